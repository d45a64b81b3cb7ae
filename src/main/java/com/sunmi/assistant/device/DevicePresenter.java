/*
 * Loads a company's devices grouped by shop, turns them into list models for the device screen,
 * and sends clicks, renames and unbinds to type-specific APIs. load() runs as a gated chain: it
 * takes shops from ShopManager if none are set, then fetches device categories, then permissions,
 * and each callback re-enters load() until all three are present; it then shows cached devices and
 * starts a network refresh. Results land in the devices map keyed by shop id. With more than one
 * shop they become per-status company groups; otherwise they become a filtered single-shop list
 * with category filter items. Router state is patched in place from notifications in
 * didReceiveNotify, which also carries the config-check, password and version chain that ends in
 * the router manager. Shared collections are rewritten inside synchronized(this) blocks.
 */
package com.sunmi.assistant.device;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.sunmi.apmanager.constant.Constants;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.receiver.MyNetworkCallback;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.rpc.cloud.CloudApi;
import com.sunmi.apmanager.ui.activity.RouterManagerActivity_;
import com.sunmi.apmanager.utils.ApCompatibleUtils;
import com.sunmi.apmanager.utils.EncryptUtils;
import com.sunmi.apmanager.utils.RouterDBHelper;
import com.sunmi.assistant.R;
import com.sunmi.assistant.cms.data.CmsApi;
import com.sunmi.assistant.cms.model.CmsH5Param;
import com.sunmi.assistant.data.apresp.ApConfigResp;
import com.sunmi.assistant.data.apresp.ApEventResp;
import com.sunmi.assistant.data.apresp.ApLoginResp;
import com.sunmi.assistant.device.model.CompanyDeviceShopModel;
import com.sunmi.assistant.device.model.CompanyOverviewModel;
import com.sunmi.assistant.device.model.DeviceTypeFilterItem;
import com.sunmi.assistant.device.model.ShopDeviceFilterModel;
import com.sunmi.cloudprinter.rpc.IOTCloudApi;
import com.sunmi.ipc.config.IpcConstants;
import com.sunmi.ipc.rpc.IpcCloudApi;
import com.sunmi.ipc.view.activity.IpcManagerActivity_;
import com.sunmi.pos.PosManagerActivity_;
import com.sunmi.pos.data.PosApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import sunmi.common.base.BasePresenter;
import sunmi.common.constant.CommonConstants;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.constant.enums.DeviceStatus;
import sunmi.common.constant.enums.DeviceType;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModel;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.SingleCallbackAdapter;
import sunmi.common.data.model.DeviceCategory;
import sunmi.common.data.model.DeviceExtra;
import sunmi.common.data.model.DeviceShop;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.model.SunmiDevice;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.cloud.DeviceApi;
import sunmi.common.rpc.http.HttpCallback;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.IntervalTimer;
import sunmi.common.utils.PermissionManager;
import sunmi.common.utils.ShopManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.json.JsonUtils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.activity.StartConfigSMDeviceActivity_;
import sunmi.common.view.shop.ShopSelectNewActivity_;
import sunmi.common.view.shop.ShopUtils;

/**
 * Device presenter
 */
public class DevicePresenter extends BasePresenter<DeviceContract.View>
        implements DeviceContract.Presenter {

    private static final String TAG = DevicePresenter.class.getSimpleName();

    /**
     * Keys of companyDevices; the status held by companyOverview picks which of the three groups
     * updateViewDeviceList shows in company mode.
     */
    public static final int STATUS_TOTAL = 0;

    public static final int STATUS_ONLINE = 1;

    public static final int STATUS_OFFLINE = 2;

    public static final int ACTION_DETAIL = 1;

    public static final int ACTION_MORE = 2;

    private static final int PAGE_SIZE = 999;

    /**
     * 60,000 ms, used both to build and to start the auto-refresh timer, so refresh is requested
     * about once a minute while it runs.
     */
    private static final int REFRESH_TIME_PERIOD = 60 * 1000;

    /**
     * Assigned in init; load and its helpers dereference it, so init must run before load or
     * refresh.
     */
    private CommonModel model;

    /**
     * Device lists keyed by shop id in insertion order. The company groups, the shop list, router
     * patches and the empty check are all derived from this map, and it is rewritten only inside
     * synchronized(this).
     */
    private final LinkedHashMap<Integer, List<SmDevice>> devices = new LinkedHashMap<>();

    /**
     * Totals row shown first in company mode; its status also selects which companyDevices group
     * is displayed.
     */
    private final CompanyOverviewModel companyOverview = new CompanyOverviewModel();

    /**
     * The three list objects are created once in init and then only cleared and refilled by
     * createCompanyDevices, so get() on the three status keys does not return null after init.
     */
    private final SparseArray<List<CompanyDeviceShopModel>> companyDevices = new SparseArray<>(3);

    /**
     * Stays null until the first category fetch succeeds; while null, refresh routes back to load,
     * which fetches it.
     */
    private ArrayMap<String, DeviceCategory> categories;

    /**
     * Stays null until PermissionManager answers; permissionIntercept and createCompanyDevices
     * read it for the per-type codes.
     */
    private ArrayMap<String, Boolean> permissions;

    /**
     * Set when refresh starts a request and cleared at the end of loadDevice's callback, so a
     * refresh that arrives while one is running is dropped, not queued.
     */
    private final AtomicBoolean isLoading = new AtomicBoolean(false);

    /**
     * Devices of the current shop after the type filter; only used when at most one shop is
     * selected.
     */
    private final List<SmDevice> shopDevices = new ArrayList<>();

    /**
     * Filter items for the single-shop header, rebuilt by createDeviceTypeFilters; index 0 is the
     * "all" item.
     */
    private final List<DeviceTypeFilterItem> shopDeviceTypeFilter = new ArrayList<>();

    /**
     * Currently checked filter item. It is reset to null by switchShop so that the next rebuild
     * selects "all".
     */
    private DeviceTypeFilterItem shopDeviceTypeFilterCurrent;

    /**
     * Created lazily on the first startAutoRefresh call and reused afterwards.
     */
    private IntervalTimer timer;

    /**
     * Result of isDeviceEmpty; computed on the first call and returned as is on later calls.
     */
    private Boolean isEmpty;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Device chosen in edit mode; rename, unbind and unbindAvailable act on it.
     */
    private SmDevice selected;
    /**
     * Router display names and MACs keyed by serial. They are filled from router query replies and
     * rename notices, then copied onto matching SmDevice entries.
     */
    private final ArrayMap<String, String> routerNames = new ArrayMap<>();
    private final ArrayMap<String, String> routerMacs = new ArrayMap<>();
    /**
     * A router rename is answered later by the apRename notification, so the serial and new name
     * are kept here until that handler applies them.
     */
    private String routerNewName;
    private String routerSn;
    /**
     * Router whose click started the config, password and version chain. The notification handlers
     * read it rather than receiving the device as an argument.
     */
    private SmDevice routerTarget;
    /**
     * Password typed into the retry dialog; it is saved locally only after the re-login succeeds.
     */
    private String routerPassword;

    /**
     * Current shop selection. More than one entry means company mode; otherwise the first entry is
     * the current shop.
     */
    private List<ShopItem> mShops = new ArrayList<>(0);

    public DevicePresenter(DeviceContract.View view) {
        super(view);
    }

    /**
     * Must run before anything else. It sets model and puts the three status lists that
     * createCompanyDevices and updateViewDeviceList read without null checks, then starts loading.
     */
    @Override
    public void init() {
        model = CommonModelImpl.get();
        companyDevices.put(STATUS_TOTAL, new ArrayList<>());
        companyDevices.put(STATUS_ONLINE, new ArrayList<>());
        companyDevices.put(STATUS_OFFLINE, new ArrayList<>());
        load();
    }

    /**
     * Timestamp for the timing logs; each log prints the milliseconds since the last reset.
     */
    private long time;

    /**
     * Each missing prerequisite starts an async fetch whose callback calls load again, so the
     * method is entered once per step (categories, then permissions) before reaching the cache and
     * network load. If no shops are available at all, the chain stops at the shop check.
     */
    @Override
    public void load() {
        LogCat.d(TAG, "[Load] Start.");
        time = System.currentTimeMillis();
        if (isViewAttached()) {
            mView.showDarkLoading();
        }
        // Shops are only taken from ShopManager when none are set yet; switchShop then stores them
        // and tells the view.
        if (mShops == null || mShops.isEmpty()) {
            LogCat.d(TAG, "[Load] Current shops: " + (System.currentTimeMillis() - time));
            ArrayList<ShopItem> shops = ShopManager.getInstance().get();
            if (shops == null || shops.isEmpty()) {
                return;
            }
            switchShop(shops);
        }
        if (categories == null) {
            model.getDeviceCategory(new Callback<ArrayMap<String, DeviceCategory>>() {
                @Override
                public void onLoaded(ArrayMap<String, DeviceCategory> categories) {
                    LogCat.d(TAG, "[Load] Category: " + (System.currentTimeMillis() - time));
                    DevicePresenter.this.categories = categories;
                    load();
                }

                @Override
                public void onFail(@Nullable ArrayMap<String, DeviceCategory> data) {
                    if (isViewAttached()) {
                        mView.showLoadFailedTip();
                    }
                }
            });
            return;
        }
        if (permissions == null) {
            // Requested in one batch. The first code drives mView.setPermission and the
            // placeholder row added per shop in createCompanyDevices. The others gate clicks in
            // onDeviceClick: 03.01 for IPC, 03.03 for ROUTER, 03.04 for POS, 03.05 for PRINTER and
            // 03.07 for CMS.
            List<String> codes = new ArrayList<>();
            codes.add("03.06.00.00.01");
            codes.add("03.01");
            codes.add("03.03");
            codes.add("03.04");
            codes.add("03.05");
            codes.add("03.07");
            PermissionManager.get().getPermissions(SpUtils.getCompanyId(),
                    codes, permissions -> {
                        // Stored before re-entering load, so the next pass skips this step and
                        // goes on to the device load.
                        this.permissions = permissions;
                        if (isViewAttached()) {
                            mView.setPermission(
                                    PermissionManager.hasPermission(this.permissions,
                                            "03.06.00.00.01"));
                        }
                        load();
                    });
            return;
        }

        // Cached lists are shown first so the screen fills quickly; refresh then replaces them
        // with the network result.
        loadDeviceFromLocal();
        refresh();
    }

    /**
     * Shows cached lists only while nothing has been loaded yet. The size check is repeated inside
     * the callback under the lock, because a network result may have filled devices before the
     * cache answered.
     */
    private void loadDeviceFromLocal() {
        if (devices.size() > 0) {
            return;
        }
        model.getDeviceListFromLocal(SpUtils.getCompanyId(), ShopUtils.getShopIds(mShops), null,
                new Callback<Pair<List<DeviceShop>, DeviceExtra>>() {
                    @Override
                    public void onLoaded(Pair<List<DeviceShop>, DeviceExtra> result) {
                        synchronized (DevicePresenter.this) {
                            if (devices.size() > 0) {
                                return;
                            }
                            LogCat.d(TAG, "Load devices from cache.");
                            List<DeviceShop> shopList = result.first;
                            DeviceExtra extra = result.second;
                            for (DeviceShop shop : shopList) {
                                List<SmDevice> shopDevices = shop.getDeviceList();
                                for (SmDevice device : shopDevices) {
                                    // Cached entries whose serial is a key of SUNMI_DEVICE_MAP are
                                    // marked EXCEPTION before they are stored.
                                    if (CommonConstants.SUNMI_DEVICE_MAP.containsKey(device.getSn())) {
                                        device.setStatus(DeviceStatus.EXCEPTION.ordinal());
                                    }
                                }
                                devices.put(shop.getShopId(), shopDevices);
                            }
                            // Both the company groups and the shop list are built from the cache
                            // whatever the shop count, because the mode is only chosen when the
                            // view is updated.
                            createCompanyDevices(shopList);
                            createShopDevices();
                            createDeviceTypeFilters(getCurrentShopId());
                        }

                        // The view is only updated when the list for the current mode has content.
                        // In company mode the TOTAL group is non-empty whenever the cache returned
                        // at least one shop, because every shop gets a TOTAL row even with no
                        // devices.
                        boolean hasCompanyDevice = mShops.size() > 1
                                && !companyDevices.get(STATUS_TOTAL).isEmpty();
                        boolean hasShopDevice = mShops.size() <= 1 && !shopDevices.isEmpty();
                        if (hasCompanyDevice || hasShopDevice) {
                            updateViewDeviceList();
                        }
                    }

                    @Override
                    public void onFail(@Nullable Pair<List<DeviceShop>, DeviceExtra> e) {
                    }
                });
    }

    private int page = 1;
    /**
     * Falls back to load when any prerequisite is missing; load calls refresh again once all are
     * present. compareAndSet lets only one device request run at a time, and a second call made
     * meanwhile is logged and dropped.
     */
    @Override
    public void refresh() {
        if (permissions == null || categories == null || mShops == null
                || mShops.isEmpty()) {
            load();
            return;
        }
        LogCat.d(TAG, "[Load] Refresh: " + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        if (isLoading.compareAndSet(false, true)) {
            page = 1;
            loadDevice();
        } else {
            LogCat.e(TAG, "Device is loading... skip.");
        }
    }

    /**
     * Fetches the device lists for all selected shops from the network and applies them for the
     * current mode before updating the view. isLoading is cleared for both null and non-null
     * results so that the next refresh can run.
     */
    private void loadDevice() {
        model.getDeviceList(SpUtils.getCompanyId(), ShopUtils.getShopIds(mShops),
                null, false, new SingleCallbackAdapter<Pair<List<DeviceShop>, DeviceExtra>>() {
                    @Override
                    public void onResult(@Nullable Pair<List<DeviceShop>, DeviceExtra> result) {
                        LogCat.d(TAG, "[Load] Load device: " + (System.currentTimeMillis() - time));
                        time = System.currentTimeMillis();
                        if (result == null) {
                            if (isViewAttached()) {
                                mView.showLoadFailedTip();
                            }
                        } else {
                            List<DeviceShop> shopList = result.first;
                            DeviceExtra extra = result.second;
                            // Types that failed to load are reported in a tip, while the rest of
                            // the result is still applied below.
                            showFailedDeviceTip(extra.getFailedType());
                            // The shop count picks the mode: company mode rebuilds the map and
                            // status groups, single-shop mode rebuilds one list and its type
                            // filters.
                            if (mShops.size() > 1) {
                                updateDeviceListFromCompany(shopList);
                                createCompanyDevices(shopList);
                            } else {
                                updateDeviceListFromShop(shopList);
                                createShopDevices();
                                createDeviceTypeFilters(getCurrentShopId());
                            }
                            updateViewDeviceList();
                        }
                        isLoading.set(false);
                    }
                });
    }

    /**
     * Replaces the whole map with the server's lists. Devices are pruned and patched in place
     * inside the lists returned by the server, and those lists are stored directly.
     */
    private void updateDeviceListFromCompany(List<DeviceShop> shopList) {
        synchronized (DevicePresenter.this) {
            devices.clear();
            for (DeviceShop shop : shopList) {
                int shopId = shop.getShopId();
                String shopName = shop.getShopName();
                List<SmDevice> shopDevices = shop.getDeviceList();
                ListIterator<SmDevice> iterator = shopDevices.listIterator();
                while (iterator.hasNext()) {
                    SmDevice device = iterator.next();
                    String type = device.getType();
                    // On Google Play builds, POS entries are removed before storage, so totals,
                    // groups and filters leave them out.
                    if (CommonHelper.isGooglePlay() && TextUtils.equals("POS", type)) {
                        iterator.remove();
                        continue;
                    }

                    // Routers get cached names and MACs, and may trigger a name query. The router
                    // serial held in CURRENT_ROUTER is shown as EXCEPTION whenever the cloud does
                    // not report it online.
                    if (TextUtils.equals("ROUTER", type)) {
                        updateOrRequestRouterNameAndMac(device);
                        if (TextUtils.equals(device.getSn(), MyNetworkCallback.CURRENT_ROUTER)
                                && device.getStatus() != DeviceStatus.ONLINE.ordinal()) {
                            device.setStatus(DeviceStatus.EXCEPTION.ordinal());
                        }
                    }
                }
                this.devices.put(shopId, shopDevices);
            }
        }
    }

    /**
     * Single-shop variant. The existing list object for the current shop is cleared and refilled
     * rather than replaced. If the response is empty or belongs to another shop id, the shop is
     * left with an empty list.
     */
    private void updateDeviceListFromShop(List<DeviceShop> shopList) {
        synchronized (this) {
            int shopId = getCurrentShopId();
            List<SmDevice> currentShopDevices = devices.get(shopId);
            if (currentShopDevices == null) {
                currentShopDevices = new ArrayList<>();
                devices.put(shopId, currentShopDevices);
            } else {
                currentShopDevices.clear();
            }
            if (shopList.isEmpty() || shopList.get(0).getShopId() != shopId) {
                return;
            }
            // Unlike the company variant, devices are copied one by one into the shop's own list,
            // so removals from the server list do not affect what is stored.
            List<SmDevice> newDevices = shopList.get(0).getDeviceList();
            ListIterator<SmDevice> devicesListIterator = newDevices.listIterator();
            while (devicesListIterator.hasNext()) {
                SmDevice device = devicesListIterator.next();
                String type = device.getType();
                if (CommonHelper.isGooglePlay() && TextUtils.equals("POS", type)) {
                    devicesListIterator.remove();
                    continue;
                }

                if (TextUtils.equals("ROUTER", type)) {
                    updateOrRequestRouterNameAndMac(device);
                    if (TextUtils.equals(device.getSn(), MyNetworkCallback.CURRENT_ROUTER)
                            && device.getStatus() != DeviceStatus.ONLINE.ordinal()) {
                        device.setStatus(DeviceStatus.EXCEPTION.ordinal());
                    }
                }
                currentShopDevices.add(device);
            }
        }
    }

    /**
     * Rebuilds the three status groups and the overview totals from the devices map; shopList only
     * supplies the order, ids and names. ONLINE and EXCEPTION count as normal, and every other
     * status counts as offline. Example: a shop with 2 online, 1 EXCEPTION and 1 offline device
     * adds 4 to total, 3 to online and 1 to offline, and appears in all three groups.
     */
    private void createCompanyDevices(List<DeviceShop> shopList) {
        synchronized (this) {
            companyOverview.set(0, 0, 0);
            int status;
            for (int i = 0, size = companyDevices.size(); i < size; i++) {
                status = companyDevices.keyAt(i);
                List<CompanyDeviceShopModel> models = companyDevices.get(status);
                models.clear();
            }

            int total = 0;
            int online = 0;
            int offline = 0;
            List<SmDevice> sourceList;
            List<Object> targetList;
            List<Object> normalList;
            List<Object> errorList;
            for (DeviceShop shop : shopList) {
                int id = shop.getShopId();
                String name = shop.getShopName();
                sourceList = devices.get(shop.getShopId());
                if (sourceList == null) {
                    sourceList = new ArrayList<>();
                }
                // A copy is used so that the row appended below does not enter the stored device
                // list.
                targetList = new ArrayList<>(sourceList);
                normalList = new ArrayList<>();
                errorList = new ArrayList<>();
                for (SmDevice d : sourceList) {
                    if (d.getStatus() != DeviceStatus.ONLINE.ordinal()
                            && d.getStatus() != DeviceStatus.EXCEPTION.ordinal()) {
                        errorList.add(d);
                    } else {
                        normalList.add(d);
                    }
                }

                total += targetList.size();
                online += normalList.size();
                offline += errorList.size();

                // With the first permission code, a placeholder SmDevice built from company id,
                // shop id and shop name is appended. Without it, an empty shop gets a plain Object
                // so that it still takes a row.
                if (PermissionManager.hasPermission(permissions, "03.06.00.00.01")) {
                    SmDevice device = new SmDevice();
                    device.updateInfo(SpUtils.getCompanyId(), id, name);
                    targetList.add(device);
                } else if (targetList.isEmpty()) {
                    targetList.add(new Object());
                }
                // The count is the number of real devices, without any appended row. For example,
                // 3 devices plus the placeholder gives 3, and an empty shop with its single filler
                // row gives 0.
                CompanyDeviceShopModel target = new CompanyDeviceShopModel(id, name,
                        sourceList.size(), targetList);
                companyDevices.get(STATUS_TOTAL).add(target);

                // The online and offline groups only include shops that have devices in that
                // state, and they carry no placeholder rows.
                if (!normalList.isEmpty()) {
                    target = new CompanyDeviceShopModel(id, name, normalList.size(), normalList);
                    companyDevices.get(STATUS_ONLINE).add(target);
                }

                if (!errorList.isEmpty()) {
                    target = new CompanyDeviceShopModel(id, name, errorList.size(), errorList);
                    companyDevices.get(STATUS_OFFLINE).add(target);
                }
            }
            companyOverview.set(total, online, offline);
        }
    }

    /**
     * Filter id 0 is the "all" item and keeps every device. Any other filter keeps only devices
     * whose category equals the filter's category. If the current shop has no stored list,
     * shopDevices stays empty.
     */
    private void createShopDevices() {
        synchronized (this) {
            shopDevices.clear();
            List<SmDevice> shopDevices = devices.get(getCurrentShopId());
            if (shopDevices != null) {
                if (shopDeviceTypeFilterCurrent == null
                        || shopDeviceTypeFilterCurrent.getId() == 0) {
                    this.shopDevices.addAll(shopDevices);
                } else {
                    String category = shopDeviceTypeFilterCurrent.getCategory();
                    for (SmDevice d : shopDevices) {
                        if (TextUtils.equals(d.getCategory(), category)) {
                            this.shopDevices.add(d);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the "all" item plus one item per category present, in first-seen order, each with its
     * count. Categories missing from the categories map are skipped, but they still count in
     * "all". Example: devices with categories A, B, A, where only A is known, give [all(3), A(2)]
     * with ids 0 and 1.
     */
    private void createDeviceTypeFilters(int shopId) {
        synchronized (this) {
            List<SmDevice> shopDevices = devices.get(shopId);
            this.shopDeviceTypeFilter.clear();
            shopDeviceTypeFilter.add(new DeviceTypeFilterItem(0, "all", "all",
                    shopDevices == null || shopDevices.isEmpty() ? 0 : shopDevices.size()));
            if (shopDevices == null || shopDevices.isEmpty()) {
                shopDeviceTypeFilterCurrent = shopDeviceTypeFilter.get(0);
                shopDeviceTypeFilterCurrent.setChecked(true);
                return;
            }
            LinkedHashMap<String, Integer> countMap = new LinkedHashMap<>(7);
            for (SmDevice d : shopDevices) {
                Integer count = countMap.get(d.getCategory());
                Integer newCount = count == null ? 1 : count + 1;
                countMap.put(d.getCategory(), newCount);
            }
            int index = 1;
            Set<Map.Entry<String, Integer>> entries = countMap.entrySet();
            for (Map.Entry<String, Integer> entry : entries) {
                String category = entry.getKey();
                int count = entry.getValue();
                DeviceCategory deviceCategory = categories.get(category);
                if (deviceCategory == null) {
                    continue;
                }
                String devicesType = deviceCategory.getCategoryName();
                shopDeviceTypeFilter.add(new DeviceTypeFilterItem(index, category, devicesType, count));
                index++;
            }

            // After switchShop, current is null and "all" is checked. Otherwise the previous
            // selection is matched by equals against the new items, and the matching new object
            // becomes current and checked. If nothing matches, the old object stays current and no
            // new item is checked.
            if (shopDeviceTypeFilterCurrent == null) {
                shopDeviceTypeFilterCurrent = shopDeviceTypeFilter.get(0);
                shopDeviceTypeFilterCurrent.setChecked(true);
            } else {
                for (DeviceTypeFilterItem item : shopDeviceTypeFilter) {
                    if (item.equals(shopDeviceTypeFilterCurrent)) {
                        shopDeviceTypeFilterCurrent = item;
                        shopDeviceTypeFilterCurrent.setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Company mode sends the overview row followed by the groups for the overview's current
     * status. Single-shop mode sends a filter header row followed by the filtered devices, and
     * passes the filter items to the view separately.
     */
    private void updateViewDeviceList() {
        if (!isViewAttached()) {
            return;
        }
        LogCat.d(TAG, "[Load] Set device list: " + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        List<Object> devices;
        if (mShops.size() > 1) {
            List<CompanyDeviceShopModel> statusList = companyDevices.get(companyOverview.getStatus());
            // add company overview
            devices = new ArrayList<>(statusList.size() + 1);
            devices.add(companyOverview);
            devices.addAll(statusList);
            mView.setDeviceList(companyOverview.getStatus(), devices);
        } else {
            devices = new ArrayList<>(shopDevices.size() + 1);
            devices.add(new ShopDeviceFilterModel(shopDeviceTypeFilter));
            devices.addAll(shopDevices);
            mView.setDeviceList(companyOverview.getStatus(), devices);
            mView.setDeviceTypeFilter(shopDeviceTypeFilter);
        }
    }

    /**
     * Dispatches by device type, and each branch first checks its permission code. A device
     * without a serial stands for the add-device row of its shop. IPC, printer, POS and CMS
     * screens are opened from the fragment for result with request code 101.
     */
    @Override
    public void onDeviceClick(SmDevice device) {
        if (!isViewAttached() || mView.getContext() == null) {
            LogCat.d(TAG, "Click device: view unavailable...");
            return;
        }
        LogCat.d(TAG, "Click device: " + device);
        Fragment fragment = mView.getFragment();
        if (TextUtils.isEmpty(device.getSn())) {
            mView.addDevice(new ShopItem(device.getShopId(), device.getShopName()));
            return;
        }

        if ("UNKNOWN".equals(device.getType())) {
            LogCat.e(TAG, "Device type is UNKNOWN. model:" + device.getModel() + "; category:" + device.getModelCategory());
            mView.shortTip("暂不支持该设备类型：" + device.getModel());
            return;
        }
        switch (device.getType()) {
            case "ROUTER":
                if (permissionIntercept("03.03")) {
                    return;
                }
                // Kept in a field because the connected-router path continues in notification
                // handlers (config check, password, version) that read routerTarget.
                routerTarget = device;
                // Connected router
                if (TextUtils.equals(device.getSn(), MyNetworkCallback.CURRENT_ROUTER)) {
                    mView.showDarkLoading();
                    checkRouterHasConfig(fragment.getContext(), device.getSn());
                } else if (device.getStatus() == DeviceStatus.ONLINE.ordinal()) {
                    mView.showDarkLoading();
                    checkRouterVersion(device);
                } else {
                    gotoRouterManager(device);
                }
                break;
            case "IPC":
                if (permissionIntercept("03.01")) {
                    return;
                }
                // An IPC without a uid shows the play-failure tip instead of opening the IPC
                // manager.
                if (TextUtils.isEmpty(device.getIpcUid())) {
                    mView.shortTip(R.string.tip_play_fail);
                } else {
                    IpcManagerActivity_.intent(fragment).device(createSunmiDevice(device))
                            .startForResult(101);
                }
                break;
            case "PRINTER":
                if (permissionIntercept("03.05")) {
                    return;
                }
                // A printer in UNKNOWN status is not opened, and no tip is shown.
                if (device.getStatus() != DeviceStatus.UNKNOWN.ordinal()) {
                    InternalWebViewActivity_.intent(fragment).url(CommonConstants.H5_PRINTER)
                            .params(ParamsUtils.getPrinterParams(device))
                            .startForResult(101);
                }
                break;
            case "POS":
                if (permissionIntercept("03.04")) {
                    return;
                }
                // The POS manager opens only for online devices; other states show a cannot-manage
                // tip.
                if (device.getStatus() == DeviceStatus.ONLINE.ordinal()) {
                    PosManagerActivity_.intent(fragment).device(device)
                            .startForResult(101);
                } else {
                    mView.shortTip(R.string.str_cannot_manager_device);
                }
                break;
            case "CMS":
                if (permissionIntercept("03.07")) {
                    return;
                }
                // The CMS page receives the company, shop and serial as JSON parameters.
                CmsH5Param params = new CmsH5Param(
                        SpUtils.getCompanyId(), SpUtils.getCompanyName(), device.getShopId(),
                        device.getShopName(), device.getSn());
                InternalWebViewActivity_.intent(fragment)
                        .url(CommonConstants.H5_CMS_DEVICE)
                        .params(JsonUtils.toJson(params))
                        .startForResult(101);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true, after showing the denied tip if a view is attached, when the code is not
     * granted in permissions; callers stop handling the click on true.
     */
    private boolean permissionIntercept(String permissionCode) {
        if (!PermissionManager.hasPermission(permissions, permissionCode)) {
            if (isViewAttached()) {
                mView.showPermissionDeniedTip();
            }
            return true;
        }
        return false;
    }

    /**
     * The router manager receives the device and the model type from getRouterType, and opens from
     * the fragment with request code 101.
     */
    private void gotoRouterManager(SmDevice device) {
        LogCat.d(TAG, "[Router] goto manager: " + device);
        if (!isViewAttached() || mView.getFragment() == null) {
            return;
        }
        RouterManagerActivity_.intent(mView.getFragment()).device(device)
                .modelType(getRouterType(device))
                .startForResult(101);
    }

    /**
     * Keeps a single checked device by unchecking the previous selection before checking the new
     * one; device must not be null.
     */
    @Override
    public void setSelectedDevice(SmDevice device) {
        LogCat.d(TAG, "Set device to delete: " + device + "; last: " + selected);
        if (selected != null) {
            selected.setChecked(false);
        }
        selected = device;
        selected.setChecked(true);
    }

    @Override
    public SmDevice getSelectedDevice() {
        return selected;
    }

    /**
     * Routers are renamed through the local AP call, and the reply arrives later as the apRename
     * notification, hence the stored serial and name. IPCs use the IPC cloud API and all other
     * types use the generic device API, each with its own callback.
     */
    @Override
    public void rename(String name) {
        if (selected == null || !isViewAttached() || mView.getContext() == null) {
            return;
        }
        switch (selected.getType()) {
            case "ROUTER":
                routerSn = selected.getSn();
                routerNewName = name;
                APCall.getInstance().updateRouterName(mView.getContext(), selected.getSn(),
                        selected.getMac(), name);
                break;
            case "IPC":
                renameIpc(selected, name);
                break;
            default:
                rename(selected, name);
                break;
        }
    }

    /**
     * On success, the in-memory name is updated and the list redrawn without a network reload; the
     * IPC is addressed by its cloud device id.
     */
    private void renameIpc(SmDevice device, String name) {
        IpcCloudApi.getInstance().updateBaseInfo(SpUtils.getCompanyId(), device.getShopId(),
                device.getDeviceId(), name, new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        device.setName(name);
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            mView.refreshList();
                            mView.shortTip(R.string.tip_update_success);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            mView.shortTip(R.string.tip_update_fail);
                        }
                    }
                });
    }

    /**
     * Generic rename keyed by serial and type. As with IPCs, success updates the name locally and
     * redraws the list.
     */
    private void rename(SmDevice device, String name) {
        DeviceApi.getInstance().rename(SpUtils.getCompanyId(), device.getShopId(),
                device.getSn(), name, device.getType(), new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        device.setName(name);
                        if (isViewAttached()) {
                            mView.hideLoading();
                            mView.refreshList();
                            mView.shortTip(R.string.tip_update_success);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.hideLoading();
                            mView.shortTip(R.string.tip_update_fail);
                        }
                    }
                });
    }

    /**
     * True exactly for the five types that have a branch in unbind.
     */
    @Override
    public boolean unbindAvailable() {
        if (selected == null) {
            return false;
        }
        switch (selected.getType()) {
            case "ROUTER":
            case "IPC":
            case "PRINTER":
            case "POS":
            case "CMS":
                return true;
            default:
                return false;
        }
    }

    /**
     * Each type uses its own backend. Success paths show a tip, leave edit mode, delete the device
     * and refresh; the success paths only run while a view is attached.
     */
    @Override
    public void unbind() {
        if (selected == null) {
            return;
        }
        switch (selected.getType()) {
            case "ROUTER":
                unbindRouter(selected);
                break;
            case "IPC":
                unbindIpc(selected);
                break;
            case "PRINTER":
                unbindPrinter(selected);
                break;
            case "POS":
                unbindPos(selected);
                break;
            case "CMS":
                unbindScreen(selected);
                break;
            default:
                break;
        }
    }

    private void unbindRouter(SmDevice device) {
        CloudApi.unbind(device.getSn(), new HttpCallback<String>(null) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (isViewAttached()) {
                    mView.shortTip(R.string.tip_unbind_success);
                    mView.switchEditMode(false);
                    device.delete();
                    refresh();
                }
            }

            @Override
            public void onFail(int code, String msg, String data) {
                if (isViewAttached()) {
                    mView.shortTip(R.string.tip_unbind_fail);
                }
            }
        });
    }

    /**
     * refreshIpcList is posted before the view check, so other listeners update even when this
     * view is detached. This presenter also receives it and calls refresh, and that second call is
     * dropped if the first refresh is still loading.
     */
    private void unbindIpc(SmDevice device) {
        IpcCloudApi.getInstance().unbindIpc(SpUtils.getCompanyId(), device.getShopId(),
                device.getDeviceId(), new RetrofitCallback<Object>() {

                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        BaseNotification.newInstance().postNotificationName(
                                IpcConstants.refreshIpcList);
                        if (isViewAttached()) {
                            mView.shortTip(R.string.tip_unbind_success);
                            mView.switchEditMode(false);
                            device.delete();
                            refresh();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.shortTip(R.string.tip_unbind_fail);
                        }
                    }
                });
    }

    private void unbindPrinter(SmDevice device) {
        IOTCloudApi.unbindPrinter(device.getShopId(), device.getSn(), new HttpCallback<String>(null) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (isViewAttached()) {
                    mView.shortTip(R.string.tip_unbind_success);
                    mView.switchEditMode(false);
                    device.delete();
                    refresh();
                }
            }
        });
    }

    /**
     * POS and screen unbinding share UnbindCallbackAdapter, which handles results the same way as
     * the inline router and IPC callbacks.
     */
    private void unbindPos(SmDevice device) {
        PosApi.getInstance().unbindPos(SpUtils.getCompanyId(), device.getShopId(), device.getSn(),
                new UnbindCallbackAdapter(device));
    }

    private void unbindScreen(SmDevice device) {
        CmsApi.get().unbind(SpUtils.getCompanyId(), device.getShopId(), device.getSn(),
                new UnbindCallbackAdapter(device));
    }

    /**
     * Only sends the request. The answer comes back through didReceiveNotify as apisConfig and is
     * handled by checkRouterHasConfigResult.
     */
    private void checkRouterHasConfig(Context context, String sn) {
        LogCat.d(TAG, "[Router] check config: " + sn);
        APCall.getInstance().apIsConfig(context, sn);
    }

    /**
     * When the parsed factory field equals "0", the password stored for routerTarget's serial is
     * tried next. Any other value opens the device setup flow for that router's shop. A non-zero
     * error code ends the chain without feedback.
     */
    private void checkRouterHasConfigResult(ResponseBean resp) {
        LogCat.d(TAG, "[Router] check config result: " + routerTarget);
        if (resp.isErrCodeZero()) {
            ApConfigResp result = (new Gson()).fromJson(resp.getResult().toString(),
                    ApConfigResp.class);
            if (TextUtils.equals("0",result.getSystem().getFactory())) {
                String pwd = RouterDBHelper.queryApPassword(routerTarget.getSn());
                checkRouterPassword(pwd);
            } else {
                if (isViewAttached() && mView.getContext() != null) {
                    StartConfigSMDeviceActivity_.intent(mView.getContext())
                            .shop(new ShopItem(routerTarget.getShopId(), routerTarget.getShopName()))
                            .deviceType(getRouterType(routerTarget))
                            .start();
                }
            }
        }
    }

    /**
     * The reply arrives as notification 1280 and is handled by checkRouterPasswordResult.
     */
    private void checkRouterPassword(String pwd) {
        LogCat.d(TAG, "[Router] check password.");
        if (!isViewAttached() || mView.getContext() == null) {
            return;
        }
        APCall.getInstance().checkApPassword(mView.getContext(), pwd);
    }

    /**
     * Success saves the token and continues to the version check for routerTarget. -1605 and -1601
     * open the password dialog, passing "1" for -1605 and "0" for -1601. -1606 shows a too-often
     * tip, -1604 opens the setup flow, and other codes do nothing.
     */
    private void checkRouterPasswordResult(ResponseBean resp) {
        LogCat.d(TAG, "[Router] check password result: " + routerTarget);
        int errCode = resp.getErrCode();
        if (errCode == 0) {
            ApLoginResp apLoginResp = new Gson().fromJson(resp.getResult().toString(), ApLoginResp.class);
            SpUtils.saveRouterToken(apLoginResp.getAccount().getToken());
            checkRouterVersion(null);
        } else if (-1605 == errCode
                || -1601 == errCode) {
            if (isViewAttached()) {
                mView.showRouterPasswordDialog(-1605 == errCode ? "1" : "0");
            }
        } else if (-1606 == errCode) {
            if (isViewAttached()) {
                mView.shortTip(R.string.tip_password_fail_too_often);
            }
        } else if (-1604 == errCode) {
            if (isViewAttached() && mView.getContext() != null) {
                StartConfigSMDeviceActivity_.intent(mView.getContext())
                        .shop(new ShopItem(routerTarget.getShopId(), routerTarget.getShopName()))
                        .deviceType(getRouterType(routerTarget))
                        .start();
            }
        }
    }

    /**
     * The typed password is kept so it can be saved after a successful re-login; the reply arrives
     * as notification 1282.
     */
    @Override
    public void checkRouterPasswordAgain(Context context, String inputPassword) {
        this.routerPassword = inputPassword;
        APCall.getInstance().checkLoginAgain(context, inputPassword);
    }

    /**
     * Only success saves the token and the password for routerTarget's serial, closes the dialog
     * and goes on to the version check. -1605 and -1606 show tips while the dialog stays open.
     */
    private void checkRouterPasswordAgainResult(ResponseBean resp) {
        int errCode = resp.getErrCode();
        if (errCode == 0) {
            ApLoginResp apLoginResp = new Gson().fromJson(resp.getResult().toString(), ApLoginResp.class);
            SpUtils.saveRouterToken(apLoginResp.getAccount().getToken());
            RouterDBHelper.saveLocalMangerPassword(routerTarget.getSn(), routerPassword);
            if (isViewAttached()) {
                mView.dismissRouterPasswordDialog();
            }
            checkRouterVersion(null);
        } else if (-1605 == errCode) {
            if (isViewAttached()) {
                mView.shortTip(R.string.tip_password_error);
            }
        } else if(-1606 == errCode){
            if (isViewAttached()) {
                mView.shortTip(R.string.tip_password_fail_too_often);
            }
        }
    }

    /**
     * A null device means continue with routerTarget, as the password paths do. The callback
     * stores its msg value as the firmware and opens the router manager whatever code it returns.
     */
    @Override
    public void checkRouterVersion(SmDevice device) {
        if (!isViewAttached() || mView.getContext() == null) {
            return;
        }
        SmDevice target = device == null ? routerTarget : device;
        LogCat.d(TAG, "[Router] check version: " + target);
        ApCompatibleUtils.getInstance().checkVersion(mView.getContext(), target.getSn(), (code, version, msg) -> {
            target.setFirmware(msg);
            gotoRouterManager(target);
        });
    }

    /**
     * Does nothing when the new list equals the current one. Otherwise it updates the view's shop
     * header and resets the type filter so that the next rebuild selects "all". It does not reload
     * by itself; load and the shopSwitched handler continue with the device load.
     */
    @Override
    public void switchShop(ArrayList<ShopItem> shops) {
        if (Objects.equals(mShops, shops)) {
            return;
        }
        if (isViewAttached()) {
            mView.switchShop(shops);
        }
        mShops = shops;
        shopDeviceTypeFilterCurrent = null;
    }

    /**
     * Re-renders from the status stored in companyOverview; no network request is made.
     */
    @Override
    public void switchCompanyStatus(int status) {
        updateViewDeviceList();
    }

    /**
     * Moves the checked flag to the new item and re-filters the current shop's stored devices
     * without a network call.
     */
    @Override
    public void switchShopDeviceTypeFilter(DeviceTypeFilterItem item) {
        if (shopDeviceTypeFilterCurrent != null) {
            shopDeviceTypeFilterCurrent.setChecked(false);
        }
        shopDeviceTypeFilterCurrent = item;
        shopDeviceTypeFilterCurrent.setChecked(true);
        createShopDevices();
        updateViewDeviceList();
    }

    /**
     * The shop picker returns to the fragment with request code 1000, pre-selected with the
     * current shop ids.
     */
    @Override
    public void gotoShopSwitch(Fragment fragment) {
        ShopSelectNewActivity_.intent(fragment)
                .style(1)
                .companySwitchEnable(true)
                .shopIds(ShopUtils.getShopIds(mShops))
                .startForResult(1000);
    }

    /**
     * Marks every stored device UNKNOWN, except serials that are keys of SUNMI_DEVICE_MAP, which
     * become EXCEPTION, and redraws the list without reloading.
     */
    private void updateDeviceStatusWhenNetworkUnavailable() {
        if (isViewAttached()) {
            mView.hideLoading();
        }
        synchronized (this) {
            for (Map.Entry<Integer, List<SmDevice>> entry : devices.entrySet()) {
                List<SmDevice> devices = entry.getValue();
                for (SmDevice device : devices) {
                    if (CommonConstants.SUNMI_DEVICE_MAP.containsKey(device.getSn())) {
                        device.setStatus(DeviceStatus.EXCEPTION.ordinal());
                    } else {
                        device.setStatus(DeviceStatus.UNKNOWN.ordinal());
                    }
                }
            }
        }
        if (isViewAttached()) {
            mView.refreshList();
        }
    }

    /** routers ----------------------------------------------------------------------- */
    private void updateOrRequestRouterNameAndMac(SmDevice device) {
        // 如果没有对应的名称，但是在线，则请求
        // set router name and mac address
        updateRouterNameAndMac(device);
        // A name query is sent only for an online router with a serial and no cached name. Its
        // reply comes back as apGetRouter and is applied by updateRouterInfo.
        if (isViewAttached() && !routerNames.containsKey(device.getSn()) && device.getStatus() == DeviceStatus.ONLINE.ordinal() && !TextUtils.isEmpty(device.getSn())) {
            APCall.getInstance().getRouterForName(mView.getContext(), device.getSn());
        }
    }

    /**
     * Does nothing unless a current router serial is known. Otherwise, any stored device with that
     * serial that is not online becomes EXCEPTION.
     */
    private void updateRouterStatusToException() {
        if (TextUtils.isEmpty(MyNetworkCallback.CURRENT_ROUTER)) {
            return;
        }
        synchronized (this) {
            for (Map.Entry<Integer, List<SmDevice>> entry : devices.entrySet()) {
                List<SmDevice> devices = entry.getValue();
                for (SmDevice device : devices) {
                    if (TextUtils.equals(device.getSn(), MyNetworkCallback.CURRENT_ROUTER)
                            && device.getStatus() != DeviceStatus.ONLINE.ordinal()) {
                        device.setStatus(DeviceStatus.EXCEPTION.ordinal());
                    }
                }
            }
        }
        if (isViewAttached()) {
            mView.refreshList();
        }
    }

    /**
     * Parses the pushed event, takes the op from the first param entry only, updates the matching
     * router's status, and then re-posts the online or offline notification with the serial. The
     * apStatusList op changes nothing here.
     */
    private void updateRouterStatusAndList(String apts) {
        if (TextUtils.isEmpty(apts)) {
            return;
        }
        // router status change notification
        ApEventResp apEventResp = new Gson().fromJson(apts, ApEventResp.class);
        int op = EncryptUtils.decodeOp(apEventResp.getParams().get(0).getEvent());
        if(NotificationConstant.apOnline == op){
            // router online
            String sn = apEventResp.getParams().get(0).getParam().getSn();
            updateRouterStatus(sn, DeviceStatus.ONLINE.ordinal());

            BaseNotification.newInstance().postNotificationName(NotificationConstant.apOnline, sn);
        }else if(NotificationConstant.apOffline == op){
            // router offline
            String sn = apEventResp.getParams().get(0).getParam().getSn();
            updateRouterStatus(sn, DeviceStatus.OFFLINE.ordinal());
            // broadcast a disconnect when the global router goes offline
            if(TextUtils.equals(sn, Constants.GLOBAL_SN) && isViewAttached()){
                Intent dis = new Intent();
                dis.setAction("com.sunmi.assistant");
                dis.putExtra("type","1000");
                mView.getContext().sendBroadcast(dis);
            }

            BaseNotification.newInstance().postNotificationName(NotificationConstant.apOffline, sn);
        }else if(NotificationConstant.apStatusList == op){

        }
    }

    /**
     * Sets the status on every stored entry with that serial, in any shop, then redraws the list.
     */
    public void updateRouterStatus(String routerSn, int status) {
        synchronized (this) {
            for (Map.Entry<Integer, List<SmDevice>> entry : devices.entrySet()) {
                List<SmDevice> devices = entry.getValue();
                for (SmDevice device : devices) {
                    if (TextUtils.equals(device.getSn(), routerSn)) {
                        device.setStatus(status);
                    }
                }
            }
        }
        if (isViewAttached()) {
            mView.refreshList();
        }
    }

    /**
     * Reads sonconnect.devices from the reply and caches location as the name and mac as the MAC
     * per devid, then applies them to all stored devices. A JSON error is caught and printed;
     * entries cached before the error stay in place.
     */
    private void updateRouterInfo(ResponseBean response) {
        try {
            JSONObject sonconnect = response.getResult().getJSONObject("sonconnect");
            String devices = sonconnect.getJSONArray("devices").toString();
            JSONArray devicesArr = new JSONArray(devices);

            for (int i = 0; i < devicesArr.length(); i++) {
                JSONObject jsonObject = devicesArr.getJSONObject(i);
                routerNames.put(jsonObject.getString("devid"), jsonObject.getString("location"));
                routerMacs.put(jsonObject.getString("devid"), jsonObject.getString("mac"));
            }

            updateRouterNameAndMac();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the new name and re-applies names and MACs to all stored devices, so every shop's
     * copy of that router is renamed.
     */
    private void updateRouterName(String sn, String name) {
        routerNames.put(sn, name);
        updateRouterNameAndMac();
    }

    private void updateRouterNameAndMac() {
        synchronized (this) {
            for (Map.Entry<Integer, List<SmDevice>> entry : devices.entrySet()) {
                List<SmDevice> devices = entry.getValue();
                for (SmDevice device : devices) {
                    updateRouterNameAndMac(device);
                }
            }
        }
        if (isViewAttached()) {
            mView.refreshList();
        }
    }

    /**
     * Only overwrites when a cached entry exists for the serial, so names and MACs from the cloud
     * stay otherwise.
     */
    private void updateRouterNameAndMac(SmDevice device) {
        if (routerNames.containsKey(device.getSn())) {
            device.setName(routerNames.get(device.getSn()));
        }
        if (routerMacs.containsKey(device.getSn())) {
            device.setMac(routerMacs.get(device.getSn()));
        }
    }
    /** ------------------------------------------------------------------------------ */

    private void showFailedDeviceTip(List<String> typeList) {
        // Maps each failed type code to a localized type name and shows them in one tip; a null or
        // empty list shows nothing.
        if (typeList == null || typeList.isEmpty()
                || !isViewAttached() || mView.getContext() == null) {
            return;
        }
        List<String> typeNameList = new ArrayList<>(typeList.size());
        for (String type : typeList) {
            typeNameList.add(DeviceType.getTypeName(mView.getContext(), type));
        }
        mView.showLoadDeviceFailedTip(typeNameList);
    }

    private int getRouterType(SmDevice device) {
        // Model "TW010" gives router type 2, and every other model gives 1; the router manager and
        // setup screens receive this value.
        return TextUtils.equals(device.getModel(), "TW010") ? 2 : 1;
    }

    /** Converts to the SunmiDevice model used by the IPC manager. */
    private SunmiDevice createSunmiDevice(SmDevice smDevice) {
        SunmiDevice device = new SunmiDevice();
        device.setShopId(smDevice.getShopId());
        device.setShopName(smDevice.getShopName());
        device.setType(smDevice.getType());
        device.setId(smDevice.getDeviceId());
        // The SmDevice serial goes into deviceid and the cloud deviceId into id, so the IPC screen
        // receives both identifiers.
        device.setDeviceid(smDevice.getSn());
        device.setName(smDevice.getName());
        device.setMac(smDevice.getMac());
        device.setModel(smDevice.getModel());
        device.setDisplayModel(smDevice.getDisplayModel());
        device.setFirmware(smDevice.getFirmware());
        device.setStatus(smDevice.getStatus());
        device.setImgPath(smDevice.getImgUrl());
        device.setUid(smDevice.getIpcUid());
        device.setChannelId(smDevice.getPrinterChannelId());
        return device;
    }

    /**
     * Requires a non-empty mShops. In company mode it still returns the first shop, which the
     * cache path uses when it also builds the shop list.
     */
    private int getCurrentShopId() {
        return mShops.get(0).getShopId();
    }

    /**
     * One timer is created on the first call and reused; each tick calls refresh, which skips
     * while a load is running.
     */
    @Override
    public void startAutoRefresh() {
        if (timer == null) {
            timer = new IntervalTimer(REFRESH_TIME_PERIOD, this::refresh);
        }
        timer.start(REFRESH_TIME_PERIOD);
    }

    @Override
    public void stopAutoRefresh() {
        // startAutoRefresh is the only place the timer is created; before it there is nothing to stop.
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * Company mode gives true only if every stored shop list is empty, and also when the map has
     * no entries. Single-shop mode gives true only if the current shop has a stored list that is
     * empty, so a shop not yet loaded gives false.
     */
    @Override
    public boolean isDeviceEmpty() {
        if (isEmpty != null) {
            return isEmpty;
        }
        if (mShops.size() > 1) {
            this.isEmpty = true;
            for (Map.Entry<Integer, List<SmDevice>> entry : devices.entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    this.isEmpty = false;
                }
            }
        } else {
            this.isEmpty = devices.get(getCurrentShopId()) != null && devices.get(getCurrentShopId()).isEmpty();
        }
        return this.isEmpty;
    }

    /**
     * Notifications drive reloads, offline marking and the router chain. Router replies are routed
     * here: apisConfig to checkRouterHasConfigResult, 1280 to checkRouterPasswordResult, 1282 to
     * checkRouterPasswordAgainResult, and apRename to the pending rename.
     */
    @Override
    public void didReceiveNotify(int id, Object... args) {
        if (NotificationConstant.bindRouterChanged == id
                || NotificationConstant.updateConnectComplete == id
                || CommonNotifications.netConnected == id
                || NotificationConstant.unBindRouterChanged == id
                || CommonNotifications.ipcUpgradeComplete == id
                || CommonNotifications.ipcUpgrade == id) {
            refresh();
        }else if (id ==  CommonNotifications.shopSwitched){
            // The first argument must be the new shop list. The selection is switched first so
            // that the refresh that follows loads the new shops.
            switchShop((ArrayList<ShopItem>) args[0]);
            refresh();
        } else if (CommonNotifications.netDisconnection == id
                || NotificationConstant.apStatusException == id) {
            updateDeviceStatusWhenNetworkUnavailable();
        } else if (NotificationConstant.connectedTosunmiDevice == id) {
            updateRouterStatusToException();
        } else if (NotificationConstant.apPostStatus == id) {
            if (args != null && args.length > 0) {
                updateRouterStatusAndList((String) args[0]);
            }
        }else if(NotificationConstant.apisConfig == id){ // check whether ap has configured
            if (args != null && args.length > 0) {
                checkRouterHasConfigResult((ResponseBean) args[0]);
            }
        }else if(1280 == id){ // login
            if (args != null && args.length > 0) {
                checkRouterPasswordResult((ResponseBean) args[0]);
            }
        }else if(1282 == id){ // login again
            if (args != null && args.length > 0) {
                checkRouterPasswordAgainResult((ResponseBean) args[0]);
            }
        }else if(600 == id){
            refresh();
        }else if(IpcConstants.refreshIpcList == id){
            refresh();
        }else if(NotificationConstant.apGetRouter == id){
            if (args != null && args.length > 0) {
                updateRouterInfo((ResponseBean) args[0]);
            }
        }else if(NotificationConstant.routerNameChanged == id){ // update ap list name
            if (args != null && args.length > 1) {
                updateRouterName((String) args[0], (String) args[1]);
            }
        }else if (id == NotificationConstant.apRename) {
            // Clears the loading state, then applies the stored routerSn and routerNewName only
            // when the error code is zero; other codes show the failure tip.
            ResponseBean responseBean = (ResponseBean) args[0];
            if (isViewAttached()) {
                mView.hideLoading();
            }
            if (responseBean.isErrCodeZero()) {
                updateRouterName(routerSn, routerNewName);
            } else {
                if (isViewAttached()) {
                    mView.shortTip(R.string.tip_update_fail);
                }
            }
        }
    }

    /**
     * Returns a new list with the ROUTER entries of that shop, or an empty list if the shop is
     * unknown; the SmDevice objects are the ones stored in devices.
     */
    public List<SmDevice> getShopRouters(int shopId) {
        List<SmDevice> routers = new ArrayList<>();
        List<SmDevice> devices = this.devices.get(shopId);
        if (devices != null) {
            if (!devices.isEmpty()) {
                for (SmDevice device : devices) {
                    if ("ROUTER".equals(device.getType())) {
                        routers.add(device);
                    }
                }
            }
        }
        return routers;
    }

    /**
     * Shared unbind result handling: on success, while a view is attached, it shows the tip,
     * leaves edit mode, deletes the device and refreshes; on failure it shows the failure tip.
     */
    private class UnbindCallbackAdapter extends RetrofitCallback<Object> {

        private final SmDevice device;

        public UnbindCallbackAdapter(SmDevice device) {
            this.device = device;
        }

        @Override
        public void onSuccess(int code, String msg, Object data) {
            if (isViewAttached()) {
                mView.shortTip(R.string.tip_unbind_success);
                mView.switchEditMode(false);
                device.delete();
                refresh();
            }
        }

        @Override
        public void onFail(int code, String msg, Object data) {
            if (isViewAttached()) {
                mView.shortTip(R.string.tip_unbind_fail);
            }
        }
    }
}
