/*
 * Defines the two sides of the dashboard screen. The presenter loads cards for the selected shops,
 * handles shop switching and runs a periodic refresh. The view shows the card list, the shop
 * title, and the content or error state.
 */
package com.sunmi.assistant.dashboard;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.assistant.dashboard.card.BaseDashboardCard;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BaseView;
import sunmi.common.data.model.ShopItem;

public interface DashboardContract {

    interface Presenter {

        void init();

        void load(boolean reset, BGARefreshLayout refreshLayout);

        void switchShop(@NonNull ArrayList<ShopItem> shopItems);

        void gotoShopSwitch(Fragment fragment);

        void startAutoRefresh();

        void stopAutoRefresh();
    }

    interface View extends BaseView {

        void setCards(List<BaseDashboardCard<?>> list);

        void switchShop(@NonNull ArrayList<ShopItem> shopItems);

        void showContent();

        void showError();
    }
}
