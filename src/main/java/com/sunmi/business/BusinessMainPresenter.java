/*
 * Loads the business screen in stages and keeps its page presenters in step. Each load() call does
 * the first unfinished stage: fetch the shop list if there are no shops, else fetch permissions if
 * none are held, else fetch the condition data. Finishing the first two stages calls load() again.
 * The condition stage fetches IPC devices and, outside Google Play builds, SaaS status, then
 * builds a Condition and pushes it to every registered page before refreshing them. Pages join the
 * shared pages array through onPageCreate. Shop switches, notifications and a two-minute timer all
 * reuse this path, and onDestroy releases the pages.
 */
package com.sunmi.business;

import android.util.ArrayMap;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.sunmi.business.data.BusinessModel;
import com.sunmi.business.data.BusinessModelImpl;
import com.sunmi.business.data.model.Condition;
import com.sunmi.business.page.BasePageContract;
import com.sunmi.business.page.CustomerFragment_;
import com.sunmi.business.page.ProfileFragment_;
import com.sunmi.business.page.RealtimeFragment_;
import com.sunmi.business.util.Constants;
import com.sunmi.business.util.PageHost;
import com.sunmi.business.view.BusinessCardFactory;
import com.sunmi.ipc.config.IpcConstants;
import com.sunmi.ipc.view.activity.IpcStartConfigActivity_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import sunmi.common.base.BasePresenter;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModel;
import sunmi.common.data.CommonModelHelper;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.join.CallResult;
import sunmi.common.data.join.Join;
import sunmi.common.data.model.DeviceExtra;
import sunmi.common.data.model.DeviceShop;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.ShopNode;
import sunmi.common.data.model.SmDevice;
import sunmi.common.model.SaasStatus;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.utils.IntervalTimer;
import sunmi.common.utils.PermissionManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.shop.ShopSelectNewActivity_;
import sunmi.common.view.shop.ShopUtils;

public class BusinessMainPresenter extends BasePresenter<BusinessMainContract.View>
        implements BusinessMainContract.Presenter {

    /**
     * 2 × 60 × 1000 = 120000 ms, two minutes between timer refreshes.
     */
    private static final int REFRESH_TIME_PERIOD = 2 * 60 * 1000;
    /**
     * Request codes for the shop picker started by gotoShopSwitch and by gotoAddFs when no shop is
     * given.
     */
    public static final int REQUEST_CHOOSE_SHOP = 100;
    public static final int REQUEST_CHOOSE_SHOP_FOR_ADD_FS = 101;

    private static final String TAG = BusinessMainPresenter.class.getSimpleName();
    private static final String BIZ_TAG = "Business";

    /**
     * Stays null until the permission stage finishes; load() uses null to pick that stage, and
     * nothing here resets it.
     */
    private ArrayMap<String, Boolean> permissions;
    private BusinessModel mBusinessModel;
    private CommonModel mCommonModel;
    private List<ShopItem> mShops;
    private Condition mCondition;

    /**
     * Page presenters keyed by page type; only onPageCreate adds entries.
     */
    private final SparseArray<BasePageContract.PagePresenter> pages = new SparseArray<>(3);
    /**
     * PAGE_NONE until setupPages picks the first permitted page, and again after onDestroy.
     */
    private int pageType = Constants.PAGE_NONE;
    private IntervalTimer timer;

    private int mCompanyId;

    BusinessMainPresenter(BusinessMainContract.View view) {
        super(view);
    }

    @Override
    public void init(@NonNull List<ShopItem> shops) {
        LogCat.d(BIZ_TAG, "Presenter init. " + this);
        mCommonModel = CommonModelImpl.get();
        mBusinessModel = BusinessModelImpl.get();
        mCompanyId = SpUtils.getCompanyId();
        mShops = shops;

        // The loading dialog is shown only here, while load() shows the dark loading state on
        // every call.
        if (isViewAttached()) mView.showLoadingDialog();
        load();
    }

    @Override
    public void load() {
        if (isViewAttached()) mView.showDarkLoading();
        if (mShops.isEmpty()) {
            LogCat.i(BIZ_TAG, "Start load shop list...");
            mCommonModel.getShopList(mCompanyId, true,
                    false, new Callback<List<ShopNode>>() {
                        @Override
                        public void onLoaded(List<ShopNode> data) {
                            // Replaces mShops with a fresh list built from the fetched nodes.
                            mShops = new ArrayList<>(data.size());
                            for (ShopNode node : data) {
                                mShops.add(new ShopItem(node.getOrgId(), node.getOrgName()));
                            }
                            if (isViewAttached()) mView.switchShop(mShops);
                            // The return is needed because calling load() with no shops would
                            // fetch the shop list again without end.
                            if (mShops.isEmpty()) {
                                if (isViewAttached()) mView.loadComplete();
                                return;
                            }
                            // Shops now exist, so this call moves on to the permission stage, or
                            // to the condition stage if permissions are already held.
                            load();
                        }

                        @Override
                        public void onFail(@Nullable List<ShopNode> data) {
                            if (isViewAttached()) mView.loadFailed();
                        }
                    });
        } else if (permissions == null) {
            // These are the same three codes setupPages checks to add its three pages. The
            // callback stores the map and calls setupPages, whose own load() call then reaches the
            // condition stage.
            LogCat.i(BIZ_TAG, "Start load permissions...");
            List<String> list = new ArrayList<>();
            list.add("01.02.01.00.01");
            list.add("01.02.02.01.01");
            list.add("01.02.03.01.01");
            PermissionManager.get().getPermissions(mCompanyId, list,
                    permissions -> {
                        this.permissions = permissions;
                        setupPages();
                    });
        } else {
            LogCat.i(BIZ_TAG, "Start load condition...");
            // The device list is limited to the "IPC" type and covers every current shop id.
            Join<Pair<List<DeviceShop>, DeviceExtra>> j1 = CommonModelHelper.join(callback
                    -> mCommonModel.getDeviceList(mCompanyId, ShopUtils.getShopIds(mShops),
                    Collections.singletonList("IPC"), false, callback));

            // isAbroad -> Search IPC only
            if (CommonHelper.isGooglePlay()) {
                // Google Play builds skip the SaaS request, so handleResult gets a null second
                // result.
                j1.start(result -> handleResult(result, null));
            } else j1.<SparseArray<List<SaasStatus>>>with(callback
                    -> mCommonModel.getSaasStatus(mCompanyId, ShopUtils.getShopIds(mShops),
                    false, false, callback)).start(this::handleResult);
        }
    }

    @SuppressWarnings("all")
    private void handleResult(CallResult<Pair<List<DeviceShop>, DeviceExtra>> result,
                              CallResult<SparseArray<List<SaasStatus>>> result2) {
        // A null payload counts as failure and stops with loadFailed. Non-null payloads from a
        // call that did not succeed still go on, with only a network-error tip. For example, a
        // device list that loads while SaaS status returns null fails the whole load.
        Pair<List<DeviceShop>, DeviceExtra> list = result.getResult();
        SparseArray<List<SaasStatus>> saas = null == result2 ? null : result2.getResult();
        boolean success = null == result2 ? result.isSuccess() : result.isSuccess() && result2.isSuccess();
        boolean fail = null == result2 ? null == list : null == list || null == saas;
        if (fail) {
            if (isViewAttached()) mView.loadFailed();
            return;
        } else {
            if (isViewAttached() && !success) mView.shortTip(R.string.toast_network_error);
        }

        boolean isFs = false;
        // The labelled break leaves both loops at the first FS1 model, since one is enough to set
        // isFs.
        outside:
        for (DeviceShop deviceShop : list.first) {
            for (SmDevice smDevice : deviceShop.getDeviceList()) {
                String model = smDevice.getModel();
                if (DeviceTypeUtils.getInstance().isFS1(model)) {
                    isFs = true;
                    break outside;
                }
            }
        }

        int status = getSaasStatusResult(saas);
        // Status 0 gives Condition(false, false, isFs), status 1 gives (true, false, isFs), and
        // status 2 gives (true, true, isFs).
        mCondition = new Condition(status != 0, status == 2, isFs);
        if (isViewAttached()) mView.loadComplete();
        LogCat.d(BIZ_TAG, "Load success. " + mCondition);

        // Only pages already registered get the condition here; getCondition returns the stored
        // value to any caller later.
        for (int i = 0, s = pages.size(); i < s; i++) {
            BasePageContract.PagePresenter p = pages.valueAt(i);
            p.setCondition(mCondition);
        }

        refresh(true);
    }

    /**
     * Returns 0 for null or all-empty lists, 1 once any list is non-empty, and 2 as soon as any
     * entry has import status 2. For example, [[], [status 1]] gives 1, and adding a status-2
     * entry anywhere gives 2.
     */
    private int getSaasStatusResult(SparseArray<List<SaasStatus>> saasStatus) {
        int result = 0;
        if (saasStatus == null) return result;

        for (int i = 0, s = saasStatus.size(); i < s; i++) {
            List<SaasStatus> list = saasStatus.valueAt(i);
            if (!list.isEmpty()) {
                result = 1;
                for (SaasStatus status : list) {
                    if (status.getImportStatus() == 2) {
                        return 2;
                    }
                }
            }
        }
        return result;
    }

    private void setupPages() {
        // Drops the registered page presenters; only onPageCreate fills the array again.
        pages.clear();
        List<PageHost> list = new ArrayList<>();
        if (PermissionManager.hasPermission(permissions, "01.02.01.00.01")) {
            RealtimeFragment_ fragment = new RealtimeFragment_();
            list.add(new PageHost(R.string.business_page_realtime, 0, fragment, Constants.PAGE_REALTIME));
        }
        if (PermissionManager.hasPermission(permissions, "01.02.02.01.01")) {
            CustomerFragment_ fragment = new CustomerFragment_();
            list.add(new PageHost(R.string.business_page_customer, 0, fragment, Constants.PAGE_CUSTOMER));
        }
        if (PermissionManager.hasPermission(permissions, "01.02.03.01.01")) {
            ProfileFragment_ fragment = new ProfileFragment_();
            list.add(new PageHost(R.string.business_page_profile, 0, fragment, Constants.PAGE_PROFILE));
        }

        // Reports false when no page is permitted, and the return that follows skips load(), so no
        // condition is fetched.
        if (isViewAttached()) mView.setPermission(!list.isEmpty());
        if (list.isEmpty()) return;

        // The first permitted page in the order realtime, customer, profile becomes the current
        // one.
        pageType = list.get(0).getType();
        if (isViewAttached()) mView.setPages(list);
        load();
    }

    private void refresh(boolean first) {
        LogCat.d(BIZ_TAG, "Start refresh...");
        for (int i = 0, s = pages.size(); i < s; i++) {
            BasePageContract.PagePresenter p = pages.valueAt(i);
            p.refresh(first);
        }
    }

    @Override
    public void switchShop(@NonNull ArrayList<ShopItem> shops) {
        // The view is told first, then mShops and every page get the new list, and load() fetches
        // the condition for it. Shops and permissions are then set, so load() goes straight to
        // that stage.
        if (isViewAttached()) mView.switchShop(shops);

        mShops = shops;
        for (int i = 0, s = pages.size(); i < s; i++) {
            BasePageContract.PagePresenter p = pages.valueAt(i);
            p.setShops(mShops);
        }
        load();
    }

    @Override
    public void switchPage(int pageType) {
        LogCat.i(BIZ_TAG, "Switch page: " + pageType);
        // Scrolling runs before pageType changes, so it acts on the page being left.
        scrollToTop(true);
        this.pageType = pageType;
    }

    @Override
    public void scrollToTop(boolean enableTransition) {
        BasePageContract.PagePresenter page = getCurrentPage();
        if (page != null) page.scrollToTop(enableTransition);
    }

    @Override
    public void gotoShopSwitch(Fragment fragment) {
        ShopSelectNewActivity_.intent(fragment)
                .companySwitchEnable(CommonHelper.isGooglePlay())
                .style(1)
                .shopIds(ShopUtils.getShopIds(mShops))
                .startForResult(REQUEST_CHOOSE_SHOP);
    }

    @Override
    public void gotoAddFs(Fragment fragment, ShopItem shop) {
        if (shop != null) {
            IpcStartConfigActivity_.intent(fragment)
                    .shop(shop)
                    .ipcType(4)
                    .source(1)
                    .start();
        } else {
            ShopSelectNewActivity_.intent(fragment)
                    .startForResult(REQUEST_CHOOSE_SHOP_FOR_ADD_FS);
        }
    }

    @Override
    public void onShopSwitchResult(@NonNull ArrayList<ShopItem> shops) {
        switchShop(shops);
    }

    @Override
    public void onShopChooseResult(Fragment fragment, ShopItem shop) {
        gotoAddFs(fragment, shop);
    }

    @Override
    public void startAutoRefresh() {
        // The timer is created once and reused; each tick calls refresh(false) on every page.
        if (timer == null) timer = new IntervalTimer(REFRESH_TIME_PERIOD, () -> refresh(false));
        timer.start();
    }

    @Override
    public void stopAutoRefresh() {
        if (timer != null) timer.stop();
    }

    @Nullable
    private BasePageContract.PagePresenter getCurrentPage() {
        // Null when no page of this type has registered, as with PAGE_NONE before setupPages.
        BasePageContract.PagePresenter page = pages.get(pageType);
        if (page == null) LogCat.e(TAG, "Page type of " + pageType + " is ERROR.");
        return page;
    }

    // Pages lifecycle callback
    @Override
    public void onPageCreate(BasePageContract.PagePresenter page) {
        int type = page.getType();
        LogCat.i(BIZ_TAG, "Create page: " + type);
        // A later page with the same type replaces the earlier entry.
        pages.put(type, page);
    }

    // Pages callback
    @Override
    @NonNull
    public List<ShopItem> getShops() {
        return mShops;
    }

    @Override
    public Condition getCondition() {
        // Null until the first handleResult that does not fail.
        return mCondition;
    }

    @Override
    public void onDestroy(@NotNull LifecycleOwner owner) {
        LogCat.i(BIZ_TAG, "Business detached.");
        // Stopping the timer first keeps refresh ticks from reaching pages that are being
        // released.
        stopAutoRefresh();
        for (int i = 0, s = pages.size(); i < s; i++) {
            BasePageContract.PagePresenter p = pages.valueAt(i);
            p.release();
        }
        pages.clear();
        pageType = Constants.PAGE_NONE;
        BusinessCardFactory.clear();
    }

    @Override
    public void didReceiveNotify(int notifyId, Object... args) {
        // These notices rerun load(); with shops and permissions held, only the condition is
        // fetched again.
        if (notifyId == CommonNotifications.shopSaasDock
                || notifyId == IpcConstants.refreshIpcList) {
            load();
        } else if (notifyId == CommonNotifications.shopSwitched) {
            // Unchecked cast of the first argument; a null list is ignored.
            final ArrayList<ShopItem> list = (ArrayList<ShopItem>) args[0];
            if (list != null) switchShop(list);
        }
    }
}
