/*
 * Couples the business main screen's view and presenter. The view hands its presenter the starting
 * shops through init and forwards shop, page and activity-result events to it. The presenter
 * answers through View with whether any page is permitted, the pages to show, load completion or
 * failure, and the current shop list.
 */
package com.sunmi.business;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sunmi.business.page.BasePageContract;
import com.sunmi.business.util.PageHost;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.data.model.ShopItem;

public interface BusinessMainContract {

    interface Presenter extends BasePageContract.ParentPresenter {

        /**
         * An empty list makes the presenter fetch the shop list itself before loading anything
         * else.
         */
        void init(@NonNull List<ShopItem> shops);

        @Override
        void load();

        void switchShop(@NonNull ArrayList<ShopItem> shops);

        void switchPage(int pageType);

        void scrollToTop(boolean enableTransition);

        void gotoShopSwitch(Fragment fragment);

        void gotoAddFs(Fragment fragment, ShopItem shop);

        void onShopSwitchResult(@NonNull ArrayList<ShopItem> shops);

        void onShopChooseResult(Fragment fragment, ShopItem shop);

        void startAutoRefresh();

        void stopAutoRefresh();
    }

    interface View extends BasePageContract.ParentView {

        void setPermission(boolean permission);

        void setPages(List<PageHost> pages);

        void loadComplete();

        void loadFailed();

        void switchShop(@NonNull List<ShopItem> shops);
    }
}
