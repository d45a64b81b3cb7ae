/*
 * Drives the screen-device list: it loads the company's shops, then the permission flags, then the
 * devices of the selected shops, and pushes filtered lists and totals to the view. load() works as
 * a staged loader. While shops or permissions is still null, it fetches that piece and the
 * callback calls load() again, so the device request runs only once both are present. Filter
 * setters and fresh device data both go through updateFilterDevices, which filters on a background
 * thread and posts the result to the main thread, where a generation counter drops outdated
 * results. Screens opened with request codes 101 and 103 report back through onActivityResult,
 * which reloads or switches shops.
 */
package com.sunmi.assistant.cms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.sunmi.assistant.cms.data.CmsApi;
import com.sunmi.assistant.cms.data.model.ScreenDeviceResp;
import com.sunmi.assistant.cms.model.CmsDevice;
import com.sunmi.assistant.cms.model.CmsDeviceCount;
import com.sunmi.assistant.cms.model.CmsDeviceShop;
import com.sunmi.assistant.cms.model.CmsDeviceShopModel;
import com.sunmi.assistant.cms.model.CmsH5Param;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.base.BasePresenter;
import sunmi.common.constant.CommonConstants;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.ShopNode;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.PermissionManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.json.JsonUtils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.shop.ShopSelectNewActivity_;
import sunmi.common.view.shop.ShopUtils;

class CmsMainPresenter extends BasePresenter<CmsMainContract.View>
        implements CmsMainContract.Presenter {
    private static final String TAG = "CmsMainPresenter";

    /**
     * Each filter is off when zero or negative. A positive value must equal the device's field,
     * with active status first mapped to 1 or 2 by convertFilterActiveStatus.
     */
    private int filterActiveStatus = 0;
    private int filterShowStatus = 0;
    private int filterDirection = 0;
    /**
     * Stays null until the shop list arrives, and load() tests it to decide whether to fetch shops
     * first. addDevice reads its size, so it needs a loaded list.
     */
    private List<ShopNode> shops;
    private List<ShopItem> shopSelected;
    /**
     * Latest device response grouped by shop. It is replaced on each successful fetch and read by
     * filterDevices off the main thread.
     */
    private List<CmsDeviceShop> devices;
    private ArrayMap<String, Boolean> permissions;
    /**
     * Raised on every filter request. It is volatile so the background filter and the main-thread
     * post both see the current value.
     */
    private volatile int filterGeneration = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CmsMainPresenter(CmsMainContract.View view) {
        super(view);
    }

    @Override
    public void load() {
        // Stage one: with no shops yet, fetch them. The callback selects all of them through
        // switchShop, which calls load() again to reach the next stage.
        if (shops == null) {
            CommonModelImpl.get().getShopList(SpUtils.getCompanyId(), true, false,
                    new Callback<List<ShopNode>>() {
                        @Override
                        public void onLoaded(List<ShopNode> result) {
                            shops = result;
                            ArrayList<ShopItem> items = new ArrayList<>(result.size());
                            for (ShopNode node : result) {
                                items.add(new ShopItem(node));
                            }
                            if (isViewAttached()) {
                                mView.setShopSingle(shops.size() == 1);
                            }
                            // Starts with every shop selected. Because shopSelected is still null
                            // here, switchShop does not skip, even for an empty list.
                            switchShop(items);
                        }

                        @Override
                        public void onFail(@Nullable List<ShopNode> data) {
                            if (isViewAttached()) {
                                mView.showError();
                            }
                        }
                    });
            return;
        }
        // Stage two: fetch the permission flags once, hand them to the view, then re-enter load()
        // to fetch devices.
        if (permissions == null) {
            List<String> codes = new ArrayList<>();
            codes.add("03.06.00.00.01");
            codes.add("03.07");
            PermissionManager.get().getPermissions(
                    SpUtils.getCompanyId(),
                    codes,
                    data -> {
                        permissions = data;
                        if (isViewAttached()) {
                            mView.setPermissions(data);
                        }
                        load();
                    });
            return;
        }
        // Final stage, which is also the path taken by every later reload: request devices for the
        // selected shop ids only.
        CmsApi.get().getList(SpUtils.getCompanyId(), ShopUtils.getShopIds(shopSelected),
                new RetrofitCallback<ScreenDeviceResp>() {
                    @Override
                    public void onSuccess(int code, String msg, ScreenDeviceResp data) {
                        devices = data.getShopList();
                        updateFilterDevices();
                    }

                    @Override
                    public void onFail(int code, String msg, ScreenDeviceResp data) {
                        if (isViewAttached()) {
                            mView.showError();
                        }
                    }
                });
    }

    private void updateFilterDevices() {
        // Filters can change before any device data exists. They are then only stored, and they
        // apply when the fetch completes.
        if (!isViewAttached() || devices == null) {
            return;
        }
        filterGeneration++;
        BackgroundExecutor.execute(this::filterDevices);
    }

    private void filterDevices() {
        // Captured when the run starts, so a run begun under an older filter state can be told
        // apart when its result is posted. For example, if a second filter tap raises the counter
        // from 5 to 6 after the first run read 5, that run finds 6 on the main thread and its
        // result is dropped.
        final int generation = filterGeneration;
        List<CmsDeviceShopModel> models = new ArrayList<>(devices.size());
        int total = 0;
        int active = 0;
        int inactive = 0;
        int show = 0;
        int hide = 0;
        int hor = 0;
        int ver = 0;
        for (CmsDeviceShop shop : devices) {
            // Without any filter, shops are listed even when they have no devices
            boolean noFilter = filterActiveStatus <= 0 && filterShowStatus <= 0 && filterDirection <= 0;
            CmsDeviceShopModel model = new CmsDeviceShopModel(shop);
            List<Object> deviceList = model.getDeviceList();
            for (CmsDevice cms : shop.getDeviceList()) {
                boolean needAdd = true;
                if (filterActiveStatus > 0 &&
                        convertFilterActiveStatus((cms.getActiveStatus())) != filterActiveStatus) {
                    needAdd = false;
                }
                if (filterShowStatus > 0 && cms.getShowStatus() != filterShowStatus) {
                    needAdd = false;
                }
                if (filterDirection > 0 && cms.getScreenDirection() != filterDirection) {
                    needAdd = false;
                }
                if (needAdd) {
                    deviceList.add(cms);
                }
                // Totals count every device in every shop regardless of filters, so the summary
                // numbers stay fixed while filters change. A direction of 2 counts as horizontal
                // and anything else as vertical. Active and show status count as 1 versus anything
                // else.
                total++;
                if (cms.getActiveStatus() == 1) {
                    active++;
                } else {
                    inactive++;
                }
                if (cms.getShowStatus() == 1) {
                    show++;
                } else {
                    hide++;
                }
                if (cms.getScreenDirection() == 2) {
                    hor++;
                } else {
                    ver++;
                }
            }
            // The count shown for a shop is the filtered number, not its full device count. For
            // example, a shop with three devices, two of them active, shows 2 under the active
            // filter.
            model.setCount(deviceList.size());
            // With any filter set, shops left with no matching devices are dropped from the list.
            if (!deviceList.isEmpty() || noFilter) {
                models.add(model);
            }
        }
        CmsDeviceCount count = new CmsDeviceCount(total, active, inactive, show, hide, hor, ver);
        // View updates must run on the main thread, so the result goes through the main-looper
        // handler.
        handler.post(() -> {
            if (isViewAttached() && generation == filterGeneration) {
                mView.setDeviceList(models, count);
            }
        });
    }

    private void switchShop(ArrayList<ShopItem> shops) {
        // Re-selecting the same shops does nothing, which avoids a second device request.
        if (Objects.equals(shopSelected, shops)) {
            return;
        }
        shopSelected = shops;
        if (isViewAttached()) {
            mView.showLoadingDialog();
            mView.setShopList(shops);
        }
        load();
    }

    @Override
    public void setFilterActiveStatus(int status) {
        filterActiveStatus = status;
        updateFilterDevices();
    }

    @Override
    public void setFilterShowStatus(int status) {
        filterShowStatus = status;
        updateFilterDevices();
    }

    @Override
    public void setFilterDirection(int direction) {
        filterDirection = direction;
        updateFilterDevices();
    }

    @Override
    public void addDevice(Context context) {
        // The shop is pre-filled only when the company has exactly one. Request code 101 brings a
        // device reload when that screen returns.
        ShopItem item = shops.size() == 1 ? new ShopItem(shops.get(0)) : null;
        CmsConfigBtStartActivity_.intent(context).shop(item).startForResult(101);
    }

    @Override
    public void clickDevice(Context context, CmsDevice device) {
        String shopName = null;
        // The device's shop name comes from the current selection. A device whose shop is not in
        // the selection means the list is stale, so the list is reloaded instead of opening the
        // page.
        for (ShopItem item : shopSelected) {
            if (item.getShopId() == device.getShopId()) {
                shopName = item.getShopName();
                break;
            }
        }
        if (shopName == null) {
            LogCat.e(TAG, "Error. Shop not match with device.");
            load();
            return;
        }
        // The page receives the company, the shop and the device serial number as one JSON string.
        CmsH5Param param = new CmsH5Param(SpUtils.getCompanyId(),
                SpUtils.getCompanyName(),
                device.getShopId(),
                shopName,
                device.getSn());
        InternalWebViewActivity_.intent(context).url(CommonConstants.H5_CMS_DEVICE)
                .params(JsonUtils.toJson(param))
                .startForResult(101);
    }

    @Override
    public void gotoShopSelect(Context context) {
        // Passes the ids of the current selection to the picker. The picker's result returns under
        // request code 103.
        ShopSelectNewActivity_.intent(context)
                .style(1)
                .shopIds(ShopUtils.getShopIds(shopSelected))
                .startForResult(103);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode,
            @Nullable Intent data) {
        // Code 103 is the shop picker, and a confirmed, non-null selection replaces the current
        // one. Code 101 covers the add-device and device pages and refetches devices whatever the
        // result code. Shops and permissions are already set, so load() goes straight to the
        // device request.
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<ShopItem> shopItems =
                        ShopUtils.getMultiSelected(context, data);
                if (shopItems != null) {
                    switchShop(shopItems);
                }
            }
        } else if (requestCode == 101) {
            load();
        }
    }

    // Any status other than active (1) is treated as inactive (2)
    private int convertFilterActiveStatus(int activeStatus) {
        if (activeStatus == 1) {
            return 1;
        }
        return 2;
    }
}
