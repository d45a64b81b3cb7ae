/*
 * Loads the dashboard for the selected company and shops and turns the server's item list into
 * ordered card objects for the view. load fetches the list through the dashboard model. initCards
 * sorts items into service, plain and unsupported groups, builds the visible sequence with device,
 * demo and edit cards, and then force-refreshes every card. While started, a timer calls
 * refresh(false) every two minutes, and shop-switch and subscription notifications trigger a reset
 * load. isLoaded records whether data has been shown since the last reset or shop change, which
 * decides between a toast and the error screen on failure.
 */
package com.sunmi.assistant.dashboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.card.BaseDashboardCard;
import com.sunmi.assistant.dashboard.card.CardFactory;
import com.sunmi.assistant.dashboard.card.DashboardDemoCard;
import com.sunmi.assistant.dashboard.card.DashboardEditCard;
import com.sunmi.assistant.dashboard.data.DashboardModel;
import com.sunmi.assistant.dashboard.data.DashboardModelImpl;
import com.sunmi.assistant.dashboard.data.model.DashboardCardStatus;
import com.sunmi.assistant.dashboard.data.response.DashboardListResp;
import com.sunmi.assistant.dashboard.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import sunmi.common.base.BasePresenter;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.data.Callback;
import sunmi.common.data.model.ShopItem;
import sunmi.common.utils.IntervalTimer;
import sunmi.common.utils.ShopManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.BaseRefreshCard;
import sunmi.common.view.shop.ShopSelectNewActivity_;
import sunmi.common.view.shop.ShopUtils;

public class DashboardPresenter extends BasePresenter<DashboardContract.View>
        implements DashboardContract.Presenter, BaseRefreshCard.Presenter {

    private static final String TAG = "DashboardPresenter";

    // 2 minutes
    private static final int REFRESH_TIME_PERIOD = 1000 * 60 * 2;

    private int mCompanyId;

    private DashboardModel mModel;

    private ArrayList<ShopItem> mShops = new ArrayList<>(0);

    private final List<BaseDashboardCard<?>> mCards = new ArrayList<>(8);

    /**
     * Each tick refreshes the existing cards without forcing; it does not fetch a new card list.
     */
    private final IntervalTimer timer = new IntervalTimer(REFRESH_TIME_PERIOD, () -> refresh(false));

    private boolean isLoaded = false;

    public DashboardPresenter(DashboardContract.View view) {
        super(view);
    }

    @Override
    public void init() {
        // Company and model are set before load because the request uses both.
        mCompanyId = SpUtils.getCompanyId();
        mModel = DashboardModelImpl.get();
        load(true, null);
    }

    @Override
    public void load(boolean reset, BGARefreshLayout refreshLayout) {
        LogCat.d(TAG, "[load] Start to load.");
        // A reset clears isLoaded, while a pull-down refresh keeps it.
        isLoaded &= !reset;
        if (reset && isViewAttached()) {
            mView.showDarkLoading();
        }

        if (mShops.isEmpty()) {
            LogCat.d(TAG, "[load] Start to load shop selected.");
            ArrayList<ShopItem> shops = ShopManager.getInstance().get();
            // With no stored selection the load stops here and no request is sent.
            if (shops == null) {
                return;
            }
            switchShop(shops);
        }

        LogCat.d(TAG, "[load] Start to load dashboard list.");
        mModel.getDashboard(mCompanyId, ShopUtils.getShopIds(mShops), new Callback<DashboardListResp>() {
            @Override
            public void onLoaded(DashboardListResp data) {
                isLoaded = true;
                initCards(data);
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                }
            }

            @Override
            public void onFail(@Nullable DashboardListResp data) {
                // A failure that still carries data counts as loaded. If anything is loaded the
                // user gets a toast, otherwise the error screen replaces the list.
                isLoaded |= (data != null);
                if (isViewAttached()) {
                    if (isLoaded) {
                        mView.shortTip(R.string.toast_network_error);
                    } else {
                        mView.showError();
                    }
                }

                // Partial data returned with a failure is still turned into cards.
                if (data != null) {
                    initCards(data);
                }
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                }
            }
        });
    }

    private void initCards(DashboardListResp data) {
        List<DashboardCardStatus> statuses = new ArrayList<>(8);
        ArrayList<DashboardCardStatus> serviceList = new ArrayList<>(5);
        ArrayList<DashboardCardStatus> cardList = new ArrayList<>(5);
        ArrayList<DashboardCardStatus> unsupportedList = new ArrayList<>(5);

        List<DashboardListResp.Item> itemList = data.getList();

        // If no supported item has enabled permission, every item is treated as permitted in the
        // pass below.
        boolean noServicePermission = true;
        for (DashboardListResp.Item item : itemList) {
            if (!CardFactory.isCardUnsupported(item.getTag()) && item.getPermission() == Constants.PERMISSION_ENABLED) {
                noServicePermission = false;
                break;
            }
        }

        // Supported items whose service is neither unknown nor disabled become service cards.
        // Every other supported item becomes a plain card, kept regardless of permission.
        for (DashboardListResp.Item item : itemList) {
            boolean hasPermission = noServicePermission || item.getPermission() == Constants.PERMISSION_ENABLED;
            if (CardFactory.isCardUnsupported(item.getTag())) {
                if (hasPermission) {
                    unsupportedList.add(new DashboardCardStatus(item));
                }
            } else if (item.getService() != Constants.SERVICE_UNKNOWN
                    && item.getService() != Constants.SERVICE_DISABLED) {
                if (hasPermission) {
                    serviceList.add(new DashboardCardStatus(item));
                }
            } else {
                cardList.add(new DashboardCardStatus(item));
            }
        }

        // demo
        boolean hideDemo = SpUtils.isDashboardDemoHide();
        boolean hasEdit = serviceList.size() > 1;
        // Only service cards marked ACTIVE_SHOW are shown, while hasEdit counts every permitted
        // service card, shown or not.
        for (DashboardCardStatus card : serviceList) {
            if (card.getActive() == Constants.ACTIVE_SHOW) {
                statuses.add(card);
            }
        }

        if (data.getNoDevice() == 1) {
            // 无设备显示
            statuses.add(0, new DashboardCardStatus("device"));
        }
        // Example: three permitted service cards with two shown, two plain cards, demo not hidden
        // and noDevice 1 give the order device, service, service, demo, plain, plain, edit.
        if (!hideDemo) {
            if (!cardList.isEmpty()) {
                statuses.add(new DashboardCardStatus("demo"));
            }
            statuses.addAll(cardList);
        }
        if (hasEdit) {
            statuses.add(new DashboardCardStatus("edit"));
        }

        mCards.clear();
        for (DashboardCardStatus status : statuses) {
            // CardFactory may return null for a status, and such entries are skipped. Every built
            // card receives all three groups.
            BaseDashboardCard<?> card = CardFactory.get(status);
            if (card != null) {
                card.init(this, mCompanyId, mShops, status);
                card.setCardList(serviceList, cardList, unsupportedList);
                mCards.add(card);
            }
        }
        if (isViewAttached()) {
            mView.setCards(mCards);
            mView.showContent();
        }
        // A forced refresh follows each rebuild so the new cards fetch their data.
        refresh(true);
    }

    /**
     * Shortens mCards in place and pushes the result to the view. The hide flag is not written
     * here, so the next initCards reads it again from SpUtils.
     */
    public void hideDemoCards() {
        boolean hasRemoved = false;
        ListIterator<BaseDashboardCard<?>> listIterator = mCards.listIterator();
        while (listIterator.hasNext()) {
            BaseDashboardCard<?> card = listIterator.next();
            // The class must match exactly. From the demo card onward, every card is removed
            // (the plain cards) except the edit card, which initCards puts last.
            if (DashboardDemoCard.class.equals(card.getClass())) {
                hasRemoved = true;
            }
            if (hasRemoved && !DashboardEditCard.class.equals(card.getClass())) {
                listIterator.remove();
            }
        }
        if (isViewAttached()) {
            mView.setCards(mCards);
            mView.showContent();
        }
    }

    @Override
    public void switchShop(@NonNull ArrayList<ShopItem> shopItems) {
        // An equal selection is ignored, so it neither updates the title nor resets isLoaded. This
        // method does not load; callers follow it with load.
        if (Objects.equals(mShops, shopItems)) {
            return;
        }
        if (isViewAttached()) {
            mView.switchShop(shopItems);
        }
        mShops = shopItems;
        isLoaded = false;
    }

    @Override
    public void gotoShopSwitch(Fragment fragment) {
        // Opens the shop picker with the current IDs preselected. The result returns to the
        // fragment under REQUEST_SHOP_SWITCH, which broadcasts shopSwitched back to
        // didReceiveNotify.
        ShopSelectNewActivity_.intent(fragment)
                .style(1)
                .companySwitchEnable(true)
                .shopIds(ShopUtils.getShopIds(mShops))
                .startForResult(Constants.REQUEST_SHOP_SWITCH);
    }

    @Override
    public void startAutoRefresh() {
        timer.start();
    }

    @Override
    public void stopAutoRefresh() {
        timer.stop();
    }

    @Override
    public void reload() {
        load(true, null);
    }

    @Override
    public void refresh(boolean force) {
        // Each card decides what refresh(force) does; the presenter only passes the call to every
        // card.
        for (BaseDashboardCard<?> card : mCards) {
            card.refresh(force);
        }
    }

    @Override
    public void showLoading() {
        if (isViewAttached()) {
            mView.showLoadingDialog();
        }
    }

    @Override
    public void hideLoading() {
        if (isViewAttached()) {
            mView.hideLoadingDialog();
        }
    }

    @Override
    public void showFailedTip() {
        if (isViewAttached()) {
            mView.shortTip(R.string.toast_network_Exception);
        }
    }

    @Override
    public void onDestroy(@NotNull LifecycleOwner owner) {
        // Stops the timer and drops the cards when the owner is destroyed.
        timer.clear();
        mCards.clear();
    }

    @Override
    public void didReceiveNotify(int id, Object... args) {
        if (id == CommonNotifications.shopSwitched) {
            // args[0] is the new selection list. A non-null list replaces mShops and triggers a
            // reset load.
            ArrayList<ShopItem> shops = (ArrayList<ShopItem>) args[0];
            if (shops != null) {
                switchShop(shops);
                load(true, null);
            }
        } else if (id == CommonNotifications.cashVideoSubscribe) {
            load(true, null);
        }
    }
}
