/*
 * Builds and drives the profile page's cards. initCards always adds five cards, plus the NoFs card
 * when the condition's hasFs is false, so the list has five or six cards. Every card is
 * initialised with a ConditionAndTime built with value 1. switchTime later pushes a new date type
 * to those same cards and reloads each one.
 */
package com.sunmi.business.page;

import androidx.annotation.NonNull;

import com.sunmi.business.card.BusinessNoFsCard;
import com.sunmi.business.card.BusinessTimeCard;
import com.sunmi.business.card.ProfileCustomerDistCard;
import com.sunmi.business.card.ProfileEnterTimeDistCard;
import com.sunmi.business.card.ProfileFrequencyDistCard;
import com.sunmi.business.card.ProfileOverviewCard;
import com.sunmi.business.data.model.Condition;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.util.Constants;
import com.sunmi.business.view.BusinessCardFactory;

import java.util.List;

import sunmi.common.data.model.ShopItem;
import sunmi.common.view.BaseRefreshCard;

public class ProfilePresenter extends BasePagePresenter<ProfileContract.View> implements ProfileContract.Presenter {

    ProfilePresenter(ProfileContract.View view) {
        super(view);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initCards(@NonNull List<BaseRefreshCard<?, ?>> list,
                             @NonNull List<ShopItem> shops,
                             @NonNull Condition condition) {
        list.add(BusinessCardFactory.get(BusinessTimeCard.class, getType()));
        list.add(BusinessCardFactory.get(ProfileOverviewCard.class, getType()));
        list.add(BusinessCardFactory.get(ProfileCustomerDistCard.class, getType()));
        list.add(BusinessCardFactory.get(ProfileEnterTimeDistCard.class, getType()));
        list.add(BusinessCardFactory.get(ProfileFrequencyDistCard.class, getType()));
        // Example: with hasFs false the list is time, overview, customer distribution, enter-time
        // distribution, frequency distribution and NoFs.
        if (!condition.hasFs) {
            list.add(BusinessCardFactory.get(BusinessNoFsCard.class, getType()));
        }
        ConditionAndTime data = new ConditionAndTime(condition, 1);
        for (BaseRefreshCard<?, ?> card : list) {
            ((BaseRefreshCard) card).init(this, mCompanyId, shops, data);
        }
    }

    @Override
    public void switchTime(int dateType) {
        ConditionAndTime data = new ConditionAndTime(mCondition, dateType);
        // Updates and reloads the existing cards in place; the list is rebuilt only through
        // refresh after shops or condition change.
        for (BaseRefreshCard card : mList) {
            card.setCondition(data);
            card.refresh(true);
        }
    }

    @Override
    public int getType() {
        return Constants.PAGE_PROFILE;
    }
}
