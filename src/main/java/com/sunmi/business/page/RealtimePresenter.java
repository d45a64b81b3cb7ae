/*
 * Presenter for the realtime business page that decides which cards appear and in what order,
 * based on the number of shops and the data flags in the Condition. It then initializes each card
 * with itself, the company id, the shops and the condition. It also listens to the order-import
 * card and records whether that card is shown or dismissed. That record feeds back into whether
 * the card is included the next time cards are built.
 */
package com.sunmi.business.page;

import androidx.annotation.NonNull;

import com.sunmi.business.card.BusinessNoFsCard;
import com.sunmi.business.card.BusinessNoSaasCard;
import com.sunmi.business.card.RealtimeBusinessTrendCard;
import com.sunmi.business.card.RealtimeEnterTrendCard;
import com.sunmi.business.card.RealtimeOrderImportCard;
import com.sunmi.business.card.RealtimeOverviewCard;
import com.sunmi.business.card.RealtimeSalesTrendCard;
import com.sunmi.business.data.model.Condition;
import com.sunmi.business.util.Constants;
import com.sunmi.business.view.BusinessCardFactory;

import java.util.List;

import sunmi.common.data.model.ShopItem;
import sunmi.common.utils.CommonHelper;
import sunmi.common.view.BaseRefreshCard;

public class RealtimePresenter extends BasePagePresenter<RealtimeContract.View>
        implements RealtimeContract.Presenter, RealtimeOrderImportCard.OnImportStateChangeListener {

    private static final int IMPORT_STATE_SHOW = 0;
    private static final int IMPORT_STATE_DISMISS = 1;

    /**
     * Starts as dismissed and is changed only by onImportStateChange.
     */
    private int mImportState = IMPORT_STATE_DISMISS;

    RealtimePresenter(RealtimeContract.View view) {
        super(view);
    }

    @Override
    public void onImportStateChange(int state) {
        // A state of 10 records a dismissal and scrolls the page back to the top; every other
        // value records the card as shown.
        if (state == 10) {
            mImportState = IMPORT_STATE_DISMISS;
            scrollToTop(true);
        } else {
            mImportState = IMPORT_STATE_SHOW;
        }
    }

    @Override
    protected void initCards(
            @NonNull List<BaseRefreshCard<?, ?>> cards,
            @NonNull List<ShopItem> shopItems,
            @NonNull Condition condition) {

        // Zero or one shop counts as a single shop, which enables the enter-trend and order-import
        // cards.
        boolean singleShop = shopItems.size() <= 1;
        int type = getType();
        cards.add(BusinessCardFactory.get(RealtimeOverviewCard.class, type));
        if (condition.hasSaas) {
            cards.add(BusinessCardFactory.get(RealtimeSalesTrendCard.class, type));
        }
        cards.add(BusinessCardFactory.get(RealtimeBusinessTrendCard.class, type));
        if (singleShop) {
            cards.add(BusinessCardFactory.get(RealtimeEnterTrendCard.class, type));
        }
        boolean noOrderImport = !mCondition.hasImport || mImportState == IMPORT_STATE_SHOW;
        // Example: with one shop, SaaS data, a false mCondition.hasImport and
        // CommonHelper.isGooglePlay() false, the import card is added, with this presenter as its
        // listener so that dismissals update mImportState.
        if (singleShop && condition.hasSaas && noOrderImport && !CommonHelper.isGooglePlay()) {
            RealtimeOrderImportCard card = BusinessCardFactory.get(RealtimeOrderImportCard.class, type);
            card.setListener(this);
            cards.add(card);
        }
        // Placeholder cards for missing data sources are added last, after the data cards.
        if (!condition.hasFs) {
            cards.add(BusinessCardFactory.get(BusinessNoFsCard.class, type));
        }
        if (!condition.hasSaas && !CommonHelper.isGooglePlay()) {
            cards.add(BusinessCardFactory.get(BusinessNoSaasCard.class, type));
        }

        // Every card added above receives, in list order, the same presenter, company id, shop
        // list and condition; the raw cast bypasses the wildcard generics so that init can be
        // called.
        for (BaseRefreshCard<?, ?> card : cards) {
            ((BaseRefreshCard) card).init(this, mCompanyId, shopItems, condition);
        }
    }

    @Override
    protected void init() {
        // no op
    }

    @Override
    public int getType() {
        return Constants.PAGE_REALTIME;
    }
}
