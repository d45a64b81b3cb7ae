/*
 * Builds and drives the customer page's cards. initCards chooses cards from the shop count and the
 * condition's hasSaas and hasFs flags. It then initialises every card with this presenter, the
 * company id, the shops and a ConditionAndTime built with value 1. switchTime pushes a new date
 * type to the existing cards without rebuilding the list.
 */
package com.sunmi.business.page;

import androidx.annotation.NonNull;

import com.sunmi.business.card.BusinessNoFsCard;
import com.sunmi.business.card.BusinessNoSaasCard;
import com.sunmi.business.card.BusinessTimeCard;
import com.sunmi.business.card.CustomerBusinessTrendCard;
import com.sunmi.business.card.CustomerEnterTrendCard;
import com.sunmi.business.card.CustomerOverviewCard;
import com.sunmi.business.card.CustomerPerformanceCard;
import com.sunmi.business.card.CustomerSalesTrendCard;
import com.sunmi.business.data.model.Condition;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.util.Constants;
import com.sunmi.business.view.BusinessCardFactory;

import java.util.List;

import sunmi.common.data.model.ShopItem;
import sunmi.common.utils.CommonHelper;
import sunmi.common.view.BaseRefreshCard;

public class CustomerPresenter extends BasePagePresenter<CustomerContract.View> implements CustomerContract.Presenter {

    CustomerPresenter(CustomerContract.View view) {
        super(view);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initCards(@NonNull List<BaseRefreshCard<?, ?>> list,
                             @NonNull List<ShopItem> shops,
                             @NonNull Condition condition) {
        // Zero or one shop counts as a single shop, which selects the enter-trend card instead of
        // the performance card.
        boolean isSubShop = shops.size() <= 1;
        list.add(BusinessCardFactory.get(BusinessTimeCard.class, getType()));
        list.add(BusinessCardFactory.get(CustomerOverviewCard.class, getType()));
        if (condition.hasSaas) {
            list.add(BusinessCardFactory.get(CustomerSalesTrendCard.class, getType()));
        }
        list.add(BusinessCardFactory.get(CustomerBusinessTrendCard.class, getType()));
        if (isSubShop) {
            list.add(BusinessCardFactory.get(CustomerEnterTrendCard.class, getType()));
        } else {
            list.add(BusinessCardFactory.get(CustomerPerformanceCard.class, getType()));
        }
        if (!condition.hasFs) {
            list.add(BusinessCardFactory.get(BusinessNoFsCard.class, getType()));
        }
        // Example: with three shops, hasSaas false, hasFs false and isGooglePlay false, the list
        // is time, overview, business trend, performance, NoFs and NoSaas, six cards in all. With
        // one shop and both flags true it is time, overview, sales trend, business trend and enter
        // trend.
        if (!condition.hasSaas && !CommonHelper.isGooglePlay()) {
            list.add(BusinessCardFactory.get(BusinessNoSaasCard.class, getType()));
        }
        ConditionAndTime data = new ConditionAndTime(condition, 1);
        for (BaseRefreshCard<?, ?> card : list) {
            ((BaseRefreshCard) card).init(this, mCompanyId, shops, data);
        }
    }

    @Override
    public void switchTime(int dateType) {
        // Built from the current mCondition, so a condition set since the last rebuild is used
        // here too.
        ConditionAndTime data = new ConditionAndTime(mCondition, dateType);
        // Refreshes only the cards built so far; it does not check whether the view is attached
        // and does not rebuild the list.
        for (BaseRefreshCard card : mList) {
            card.setCondition(data);
            card.refresh(true);
        }
    }

    @Override
    public int getType() {
        return Constants.PAGE_CUSTOMER;
    }
}
