/*
 * Drives the cash-register video overview screen: it chooses a shop, builds a 15-day date strip
 * around the selected day, and loads per-shop and per-device video counts for that day into the
 * view. Data moves through a chain of asynchronous calls: switchShop clears the cached state,
 * fetches the time slots and calls refresh. That goes from getDataSourceAndService through
 * getCashVideoService, then optionally getCashGuardStatus, then getOverviewCount and finally
 * getCashVideoCount. The chain shares deviceList, saasStatus, printerSnList and the mutable
 * current day. Once the service list has loaded, an IntervalTimer keeps calling refresh(false,
 * false). A subscription notification reloads the time slots and the service list.
 */
package com.sunmi.ipc.cash;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.sunmi.ipc.R;
import com.sunmi.ipc.cash.model.CashDeviceInfo;
import com.sunmi.ipc.model.CashVideoCount;
import com.sunmi.ipc.model.CashVideoCountResp;
import com.sunmi.ipc.model.CashVideoOverview;
import com.sunmi.ipc.model.CashVideoTimeSlotBean;
import com.sunmi.ipc.rpc.IpcCloudApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.BasePresenter;
import sunmi.common.constant.CommonConstants;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModel;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.model.DeviceDataPrinterListResp;
import sunmi.common.model.ServiceResp;
import sunmi.common.model.WhiteShopInfo;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.IntervalTimer;
import sunmi.common.utils.ShopManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.activity.WhiteShopChooseActivity_;
import sunmi.common.view.shop.ShopSelectNewActivity_;
import sunmi.common.view.shop.ShopUtils;

/**
 * Acts as the notification delegate so that didReceivedNotification gets the cashVideoSubscribe
 * events registered in the constructor; onDestroy removes that registration.
 */
public class CashOverviewPresenter extends BasePresenter<CashOverviewContract.View>
        implements CashOverviewContract.Presenter, BaseNotification.NotificationCenterDelegate {

    private static final String TAG = "CashOverviewPresenter";

    private static final int REFRESH_INTERVAL = 2 * 60 * 1000; // 轮询间隔120秒
    private static final long SECONDS_OF_DAY = 24 * 60 * 60; // 单天秒数
    private static final long MILLIS_OF_DAY = SECONDS_OF_DAY * 1000; // 单天毫秒数

    /**
     * Request codes passed to startForResult, so the calling activity can tell which page returned
     * a result.
     */
    static final int REQUEST_VIDEO_LIST = 100;
    static final int REQUEST_CHOOSE_DATA_SOURCE = 101;
    static final int REQUEST_CHOOSE_SHOP = 102;

    /**
     * Rebuilt by calcCalendarList to hold exactly 15 consecutive day-start calendars, and the same
     * list instance is handed to the view each time.
     */
    private final List<Calendar> calendarList = new ArrayList<>(15);
    /**
     * Keyed by device id and filled only from service entries whose status is 1. SparseArray
     * iterates keys in ascending order, so keyAt/valueAt loops visit devices by increasing id.
     */
    private final SparseArray<CashDeviceInfo> deviceList = new SparseArray<>();
    private final CommonModel commonModel = CommonModelImpl.get();

    /**
     * After the constructor this is the start of the day three months ago plus one; for example,
     * if today is March 15 it becomes December 16 at 00:00.
     */
    private Calendar minDate = Calendar.getInstance(); // 最小展示页为三个月前
    /**
     * Mutated in place by switchDate rather than replaced, so the instance returned by getCurrent
     * always reflects the selected day.
     */
    private final Calendar current; // 当前展示页为今天
    private int shopId;
    private String shopName;
    /**
     * Stays false until the first service list response arrives; startAutoRefresh does nothing
     * before then, so no polling starts before devices are known.
     */
    private boolean init;
    /**
     * True only when init receives a WhiteShopInfo. It decides whether guard status is fetched and
     * which shop chooser opens.
     */
    private boolean hasCashGuard;
    private IntervalTimer timer;
    /**
     * Null means not fetched for the current shop; after fetching, 0 is treated as having no SaaS
     * source.
     */
    private Integer saasStatus;
    /**
     * Null means not fetched yet, while an empty list means the shop has no printers, which counts
     * as no printer source.
     */
    private List<String> printerSnList;
    /**
     * Copied from the latest shop overview response and passed to the video list page as its
     * total.
     */
    private int totalVideoCount;

    public CashOverviewPresenter(CashOverviewContract.View view) {
        super(view);

        // Order matters: first go back three months, then forward one day, then truncate to the
        // day start.
        minDate.add(Calendar.MONTH, -3);
        minDate.add(Calendar.DATE, 1);
        minDate = DateTimeUtils.getDayStart(minDate);
        // current starts as today at 00:00, so the day windows built from it cover exactly one
        // calendar day.
        current = DateTimeUtils.getDayStart(Calendar.getInstance());

        // Registered here and removed in onDestroy; didReceivedNotification reacts only to this
        // id.
        BaseNotification.newInstance().addStickObserver(this, CommonNotifications.cashVideoSubscribe);
    }

    // 初始化数据
    @Override
    public void init(WhiteShopInfo shop) {
        // Without a WhiteShopInfo, the first shop from ShopManager is used and guard features are
        // off.
        if (shop == null) {
            ShopItem shopInfo = ShopManager.getInstance().getFirst();
            shopId = shopInfo.getShopId();
            shopName = shopInfo.getShopName();
            hasCashGuard = false;
        } else {
            shopId = shop.getShopId();
            shopName = shop.getShopName();
            hasCashGuard = true;
        }

        // 初始化视图
        switchShop(shopId, shopName);
        // The calendar strip is computed synchronously here, while the data requests started by
        // switchShop complete later.
        calcCalendarList();
    }

    // 切换门店
    @Override
    public void switchShop(int shopId, String shopName) {
        if (isViewAttached()) {
            mView.showDarkLoading();
        }

        // Dropping the devices and the cached sources stops a timer tick from counting the old
        // shop's devices before the new service list arrives. It also forces both data sources to
        // be fetched again for the new shop.
        clearCache();
        this.shopId = shopId;
        this.shopName = shopName;
        // Time slots cover the whole range from minDate to tomorrow, so they are fetched only on
        // shop switch or subscription, not on date switch.
        getCashVideoTimeSlots();
        refresh(true, true);
    }

    // 切换日期
    @Override
    public void switchDate(Calendar calendar) {
        if (isViewAttached()) {
            mView.showDarkLoading();
        }

        // Only year, month and day are copied; the time fields keep the 00:00 set in the
        // constructor, so current stays a day start whatever time the argument carries.
        current.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        calcCalendarList();
        // With both flags false, counts are reloaded only when devices are already known;
        // otherwise the loading dialog is simply hidden.
        refresh(false, false);
    }

    // 刷新/重新拉取数据
    @Override
    public void refresh(boolean resetDataSource, boolean bindDataSource) {
        // With resetDataSource, the cached sources are discarded and everything is refetched. With
        // only bindDataSource, just the missing sources are fetched before the service list. With
        // neither, only the counts are reloaded. The timer always uses the last form.
        if (resetDataSource) {
            saasStatus = null;
            printerSnList = null;
            getDataSourceAndService();
        } else if (bindDataSource) {
            getDataSourceAndService();
        } else if (deviceList.size() != 0) {
            getOverviewCount();
        } else if (isViewAttached()) {
            mView.hideLoadingDialog();
        }
    }

    // 计算时间轴
    private void calcCalendarList() {
        calendarList.clear();
        Calendar calendar = (Calendar) current.clone();
        // 当前页距离今天的天数
        int dayFromNow = (int) ((System.currentTimeMillis() - current.getTimeInMillis()) / MILLIS_OF_DAY);
        // 当前页距离最小可展示页的天数
        int dayFromMin = (int) ((current.getTimeInMillis() - minDate.getTimeInMillis()) / MILLIS_OF_DAY);
        int holdIdx;
        // Example: current is three days ago, so dayFromNow is 3. holdIdx becomes 11 and the strip
        // starts 11 days before current, so its last entry is today.
        if (dayFromNow < 15) {
            // 距离今天不到15天，时间轴以今天结尾
            holdIdx = 14 - dayFromNow;
            calendar.add(Calendar.DAY_OF_MONTH, -14 + dayFromNow);
        } else if (dayFromMin < 15) {
            // 距离最小可展示页不到15天，时间轴从最小可展示页开始
            holdIdx = dayFromMin;
            calendar.add(Calendar.DAY_OF_MONTH, -dayFromMin);
        } else {
            // 其他，时间轴中间，当前页中间
            holdIdx = 7;
            calendar.add(Calendar.DAY_OF_MONTH, -7);
        }

        for (int i = 0; i < 15; i++) {
            // Each entry must be a clone because calendar keeps advancing; adding the same
            // instance would leave 15 references to one final date.
            calendarList.add((Calendar) calendar.clone());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        if (isViewAttached()) {
            mView.updateCalendarList(calendarList, holdIdx);
        }
    }

    // 拉取时间轴时间片
    private void getCashVideoTimeSlots() {
        // Times are sent in seconds, from minDate up to the value of DateTimeUtils.getTomorrow.
        long startTime = minDate.getTimeInMillis() / 1000;
        long endTime = DateTimeUtils.getTomorrow().getTime() / 1000;
        IpcCloudApi.getInstance().getCashVideoTimeSlots(SpUtils.getCompanyId(), shopId, -1,
                startTime, endTime, new RetrofitCallback<CashVideoTimeSlotBean>() {
                    @Override
                    public void onSuccess(int code, String msg, CashVideoTimeSlotBean bean) {
                        if (isViewAttached()) {
                            mView.updateCalendarTimeSlots(bean.getTimeslots());
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, CashVideoTimeSlotBean resp) {
                        if (isViewAttached()) {
                            mView.shortTip(R.string.toast_network_error);
                        }
                    }
                });
    }

    // 获取数据源信息后拉取订阅列表
    private void getDataSourceAndService() {
        // Only the sources that are still null are fetched, chained so that both finish before
        // getCashVideoService runs. A failure in either shows the error and ends the chain there.
        if (saasStatus == null && printerSnList == null) {
            getSaasSource(() -> getPrinterSource(this::getCashVideoService));
        } else if (saasStatus == null) {
            getSaasSource(this::getCashVideoService);
        } else if (printerSnList == null) {
            getPrinterSource(this::getCashVideoService);
        } else {
            getCashVideoService();
        }
    }

    /**
     * first is true for a known, non-zero SaaS state; second is true for a non-empty printer list.
     * For example, a state of 0 with no printers gives (false, false).
     */
    private Pair<Boolean, Boolean> getDataSourceResult() {
        boolean hasSaasSource = saasStatus != null && saasStatus != 0;
        boolean hasPrinterSource = printerSnList != null && !printerSnList.isEmpty();
        return new Pair<>(hasSaasSource, hasPrinterSource);
    }

    private void getSaasSource(Runnable post) {
        commonModel.getSaasState(SpUtils.getCompanyId(), shopId, false, new Callback<Integer>() {
            @Override
            public void onLoaded(Integer saasState) {
                // The callback stores the state before continuing, so getDataSourceResult reads it
                // later in the same chain.
                saasStatus = saasState;
                post.run();
            }

            @Override
            public void onFail(@Nullable Integer errorCode) {
                if (isViewAttached()) {
                    mView.showError();
                }
            }
        });
    }

    private void getPrinterSource(Runnable post) {
        SunmiStoreApi.getInstance().getDataPrinterList(SpUtils.getCompanyId(), shopId,
                new RetrofitCallback<DeviceDataPrinterListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, DeviceDataPrinterListResp resp) {
                        // A missing body or list is handled as a failure, so printerSnList stays
                        // null and is requested again on the next data-source refresh.
                        if (resp == null || resp.getList() == null) {
                            onFail(code, msg, resp);
                            return;
                        }
                        List<DeviceDataPrinterListResp.Printer> printers = resp.getList();
                        // Only serial numbers are kept; the list is replaced, not appended to.
                        printerSnList = new ArrayList<>(printers.size());
                        for (DeviceDataPrinterListResp.Printer p : printers) {
                            printerSnList.add(p.getSn());
                        }
                        post.run();
                    }

                    @Override
                    public void onFail(int code, String msg, DeviceDataPrinterListResp resp) {
                        if (isViewAttached()) {
                            mView.showError();
                        }
                    }
                });
    }

    // 拉取订阅商品
    private void getCashVideoService() {
        IpcCloudApi.getInstance().getAuditVideoServiceList(SpUtils.getCompanyId(), shopId, null,
                new RetrofitCallback<ServiceResp>() {
                    @Override
                    public void onSuccess(int code, String msg, ServiceResp resp) {
                        if (resp == null || resp.getList() == null) {
                            onFail(code, msg, resp);
                            return;
                        }
                        // Rebuilt from scratch on each response. A repeated device id keeps the
                        // last qualifying entry.
                        deviceList.clear();
                        for (ServiceResp.Info info : resp.getList()) {
                            if (info.getStatus() == 1) {
                                deviceList.put(info.getDeviceId(), new CashDeviceInfo(info));
                            }
                        }
                        // Set even when no device is subscribed, so later startAutoRefresh calls
                        // can run.
                        init = true;
                        if (deviceList.size() != 0) {
                            // The first automatic tick comes after a full interval, because this
                            // response already starts loading counts.
                            startAutoRefresh(REFRESH_INTERVAL);
                            if (hasCashGuard) {
                                getCashGuardStatus();
                            } else {
                                getOverviewCount();
                            }
                            if (isViewAttached()) {
                                Pair<Boolean, Boolean> dataSource = getDataSourceResult();
                                mView.updateDataSource(dataSource.first, dataSource.second);
                            }
                        } else {
                            // 未订阅
                            stopAutoRefresh();
                            if (isViewAttached()) {
                                mView.updateOverviewCount(new CashVideoOverview());
                                mView.showEmpty();
                            }
                            if (isViewAttached()) {
                                mView.updateDataSource(true, true);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ServiceResp resp) {
                        if (isViewAttached()) {
                            mView.showError();
                        }
                    }
                });
    }

    // 获取店铺监管状态
    private void getCashGuardStatus() {
        // Serials are gathered in ascending device-id order.
        final int size = deviceList.size();
        List<String> snArray = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            snArray.add(deviceList.valueAt(i).getDeviceSn());
        }
        IpcCloudApi.getInstance().getAuditSecurityPolicyList(SpUtils.getCompanyId(), shopId, snArray,
                new RetrofitCallback<ServiceResp>() {
                    @Override
                    public void onSuccess(int code, String msg, ServiceResp resp) {
                        // An empty body still goes on to load counts without guard flags; only a
                        // transport or server failure shows the error.
                        if (resp == null || resp.getList() == null) {
                            getOverviewCount();
                            return;
                        }
                        for (ServiceResp.Info info : resp.getList()) {
                            // Entries for device ids outside deviceList are ignored.
                            CashDeviceInfo deviceInfo = deviceList.get(info.getDeviceId());
                            if (deviceInfo != null) {
                                deviceInfo.setCashGuard(info.getStatus() == 1);
                            }
                        }
                        getOverviewCount();
                    }

                    @Override
                    public void onFail(int code, String msg, ServiceResp resp) {
                        if (isViewAttached()) {
                            mView.showError();
                        }
                    }
                });
    }

    // 获取视频数量统计
    private void getOverviewCount() {
        // The window is [day start, day start + 86400 seconds) in epoch seconds.
        long startTime = current.getTimeInMillis() / 1000;
        long endTime = startTime + SECONDS_OF_DAY;
        IpcCloudApi.getInstance().getShopCashVideoCount(SpUtils.getCompanyId(), shopId,
                startTime, endTime, new RetrofitCallback<CashVideoOverview>() {
                    @Override
                    public void onSuccess(int code, String msg, CashVideoOverview overview) {
                        if (overview == null) {
                            onFail(code, msg, null);
                            return;
                        }
                        // Stored before the per-device request; the same overview object is then
                        // filled in by getCashVideoCount before the view receives it.
                        totalVideoCount = overview.getTotalCount();
                        getCashVideoCount(overview);
                    }

                    @Override
                    public void onFail(int code, String msg, CashVideoOverview resp) {
                        if (isViewAttached()) {
                            mView.showError();
                        }
                    }
                });
    }

    // 获取视频数量统计
    private void getCashVideoCount(CashVideoOverview overview) {
        long startTime = current.getTimeInMillis() / 1000;
        long endTime = startTime + SECONDS_OF_DAY;
        final int size = deviceList.size();
        List<Integer> deviceIds = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            deviceIds.add(deviceList.keyAt(i));
        }
        IpcCloudApi.getInstance().getIpcCashVideoCount(SpUtils.getCompanyId(),
                shopId, deviceIds, startTime, endTime,
                new RetrofitCallback<CashVideoCountResp>() {
                    @Override
                    public void onSuccess(int code, String msg, CashVideoCountResp resp) {
                        // Every device id in deviceList is sent; the response is matched back by
                        // id, and ids not in deviceList are skipped.
                        if (resp == null || resp.getStatInfoList() == null) {
                            onFail(code, msg, resp);
                            return;
                        }
                        List<CashDeviceInfo> saasList = new ArrayList<>();
                        for (CashVideoCount count : resp.getStatInfoList()) {

                            CashDeviceInfo deviceInfo = deviceList.get(count.getDeviceId());
                            if (deviceInfo == null) {
                                continue;
                            }
                            deviceInfo.setServiceCount(count);
                            // An audit source id of 0 marks a device with no bound data source;
                            // such devices are collected for binding.
                            if (count.getAuditSourceId() == 0) {
                                saasList.add(deviceInfo);
                            }
                            // One guarded device is enough to mark the whole overview as guarded.
                            if (deviceInfo.isCashGuard()) {
                                overview.setCashGuard(true);
                            }
                        }
                        Pair<Boolean, Boolean> dataSource = getDataSourceResult();
                        boolean hasSource = dataSource.first || dataSource.second;
                        // True when the shop has any source or when no device lacks one. For
                        // example, no SaaS, no printers and one device with source 0 gives false.
                        overview.setHasDataSource(hasSource || saasList.isEmpty());
                        // 有数据源且有未绑定数据源的设备，则为其绑定数据源
                        if (!saasList.isEmpty() && hasSource) {
                            for (CashDeviceInfo info : saasList) {
                                info.setAuditSourceId(-1);
                                bindServiceSource(info.getDeviceId(), dataSource.first ? 1 : 2);
                            }
                        }

                        final int size = deviceList.size();
                        List<CashDeviceInfo> list = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            list.add(deviceList.valueAt(i));
                        }
                        // The view receives devices in ascending device-id order.
                        Collections.sort(list, (o1, o2) -> o1.getDeviceId() - o2.getDeviceId());
                        if (isViewAttached()) {
                            mView.updateOverviewCount(overview);
                            mView.updateListCount(list);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, CashVideoCountResp resp) {
                        if (isViewAttached()) {
                            mView.showError();
                        }
                    }
                });
    }

    /**
     * The result is only logged; this method neither refreshes data nor changes local state.
     */
    private void bindServiceSource(int deviceId, int sourceId) {
        IpcCloudApi.getInstance().bindCashSource(SpUtils.getCompanyId(), shopId, deviceId,
                sourceId, null, null, new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object resp) {
                        LogCat.i(TAG, "Bind data source to cash service Success.");
                    }

                    @Override
                    public void onFail(int code, String msg, Object resp) {
                        LogCat.e(TAG, "Bind data source to cash service Failed. code:" + code);
                    }
                });
    }

    /**
     * Does not stop the timer; a tick after this finds no devices and only hides the loading
     * dialog.
     */
    private void clearCache() {
        deviceList.clear();
        saasStatus = null;
        printerSnList = null;
    }

    // 开启自动刷新数据
    @Override
    public void startAutoRefresh(long delay) {
        // Does nothing before the first service list response.
        if (!init) {
            return;
        }
        // One timer is created lazily and reused across shop switches. Its task always calls
        // refresh(false, false), so it reads whatever shopId and current hold at that moment.
        if (timer == null) {
            timer = new IntervalTimer(REFRESH_INTERVAL, () -> refresh(false, false));
        }
        timer.start(delay);
    }

    // 停止自动刷新数据
    @Override
    public void stopAutoRefresh() {
        if (timer != null) {
            timer.stop();
        }
    }

    // 视频列表页
    @Override
    public void gotoVideoListPage(Context ctx, int type, CashDeviceInfo info) {
        // Uses the same one-day window as the count requests, so the list page matches the counts
        // shown.
        long startTime = current.getTimeInMillis() / 1000;
        long endTime = startTime + SECONDS_OF_DAY;
        final int size = deviceList.size();
        // A snapshot of the current devices in ascending id order is passed to the list page.
        ArrayList<CashDeviceInfo> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(deviceList.valueAt(i));
        }
        CashListActivity_.intent(ctx)
                .shopId(shopId)
                .deviceId(info == null ? -1 : info.getDeviceId())
                .videoType(type)
                .total(totalVideoCount)
                .startTime(startTime)
                .endTime(endTime)
                .deviceList(list)
                .startForResult(REQUEST_VIDEO_LIST);
    }

    // 去订阅
    @Override
    public void gotoSubscribe(Context ctx, String bindSn, boolean isRenew, boolean hasCashGuard) {
        // The hasCashGuard argument wins over isRenew and is the only branch that passes bindSn.
        // Otherwise renewal or a new subscription is chosen, each opening its own H5 URL.
        if (hasCashGuard) {
            InternalWebViewActivity_.intent(ctx)
                    .url(CommonConstants.H5_CASH_VIDEO_RENEW)
                    .params(ParamsUtils.getCashVideoParams(shopId, shopName, bindSn, 0, 2))
                    .start();
        } else if (isRenew) {
            InternalWebViewActivity_.intent(ctx)
                    .url(CommonConstants.H5_CASH_VIDEO_RENEW)
                    .params(ParamsUtils.getCashVideoParams(shopId, shopName, null, 0, 1))
                    .start();
        } else {
            InternalWebViewActivity_.intent(ctx)
                    .url(CommonConstants.H5_CASH_VIDEO)
                    .params(ParamsUtils.getCashVideoParams(shopId, shopName, null, 0, -1))
                    .start();
        }
    }

    // 去切换商店
    @Override
    public void gotoShopChoose(BaseActivity ctx) {
        // The field set in init chooses between the whitelisted-shop chooser and the general shop
        // selector.
        if (hasCashGuard) {
            WhiteShopChooseActivity_.intent(ctx).shopId(shopId).startForResult(REQUEST_CHOOSE_SHOP);
        } else {
            ShopSelectNewActivity_.intent(ctx).shopIds(ShopUtils.getShopIds(shopId)).startForResult(REQUEST_CHOOSE_SHOP);
        }
    }

    // 回调-商店切换
    @Override
    public void onShopChooseResult(int targetShopId, String shopName) {
        // Goes through the full switchShop path, including cache clearing and data-source
        // reloading.
        switchShop(targetShopId, shopName);
    }

    // 回调-订阅服务
    @Override
    public void onServiceSubscribeResult(Intent data) {
        // The result is a JSON string in the "args" extra; an empty or missing string is ignored.
        String result = data.getStringExtra("args");
        if (TextUtils.isEmpty(result)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            // Read before the code is checked, so a missing "data" object throws even for other
            // codes and nothing is posted.
            JSONObject data1 = json.getJSONObject("data");

            Set<String> set = new HashSet<>();

            // Only code 100 posts anything. For example, a list of {service 1, status 1, sn "A"}
            // and {service 2, status 1, sn "B"} posts the set {"A"}. An empty set is posted when
            // no entry qualifies.
            if (code == 100) {
                JSONArray list = data1.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject info = list.optJSONObject(i);
                    int service = info.getInt("service");
                    int status = info.getInt("status");
                    if (service == 1 && status == 1) {
                        set.add(info.getString("sn"));
                    }
                }
                BaseNotification.newInstance().postNotificationName(CommonNotifications.cashPreventSubscribe, set);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getShopId() {
        return shopId;
    }

    @Override
    public String getShopName() {
        return shopName;
    }

    /**
     * Returns the live instance that switchDate mutates, not a copy.
     */
    @Override
    public Calendar getCurrent() {
        return current;
    }

    @Override
    public void onDestroy(@NotNull LifecycleOwner owner) {
        // Clears the polling timer and the notification observer when the owner is destroyed.
        if (timer != null) {
            timer.clear();
        }
        BaseNotification.newInstance().removeObserver(this, CommonNotifications.cashVideoSubscribe);
    }

    /**
     * Reloads the time slots and the service list. The service list reloads the counts and reuses
     * the cached data sources, unlike switchShop, which clears them.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == CommonNotifications.cashVideoSubscribe) {
            // 订阅后刷新页面数据
            getCashVideoTimeSlots();
            getCashVideoService();
        }
    }
}
