/*
 * Loads a company's shops and their POS devices for one remote command (reboot, shutdown or
 * scheduled power), marks which devices and shops can be picked, and turns the user's picks into a
 * command request. init stores the shop ids, the command tag and the set of already-scheduled
 * serial numbers, then calls load, so those fields must be set before load, selectSingle or
 * handleReq run. The shop list from getRemoteShopList is flagged or filtered and handed to the
 * view as one device list when exactly one shop id was given, or as a shop list otherwise. After
 * the view confirms, sendCommand either posts the JSON to the batch reboot or shutdown endpoint
 * and opens the progress screen with the returned task id, or, for scheduled power, hands the
 * chosen serials back to the view. Every view call is guarded by isViewAttached, so callbacks
 * arriving after detach touch nothing.
 */
package com.sunmi.pos;

import android.text.TextUtils;

import com.sunmi.pos.data.PosApi;
import com.sunmi.pos.data.model.PosCommandShop;
import com.sunmi.pos.data.model.RemoteDevice;
import com.sunmi.pos.data.model.RemoteShopInfo;
import com.sunmi.pos.data.request.PosCommandReq;
import com.sunmi.pos.data.response.PosCommandResp;
import com.sunmi.pos.data.response.RemoteShopResp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import sunmi.common.base.BasePresenter;
import sunmi.common.constant.enums.DeviceStatus;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.json.JsonUtils;

public class PosSelectPresenter extends BasePresenter<PosSelectContract.View> implements PosSelectContract.Presenter {

    /**
     * Shop ids the list was requested for; isSingleShop reads its size, and selectSingle files
     * every picked device under its first entry, so it must hold at least one id there.
     */
    private ArrayList<Integer> shopIds;
    /**
     * "TIMINGSWITCH" sends load down the scheduled-power path; it and "REBOOT" and "SHUTDOWN" pick
     * the confirm text and the endpoint, and any other value makes handleReq and sendCommand do
     * nothing.
     */
    private String commandTag;
    /**
     * Serials that already have a schedule; read only on the scheduled-power path, where it must
     * not be null.
     */
    private HashSet<String> snSet;

    public PosSelectPresenter(PosSelectContract.View view) {
        super(view);
    }

    /**
     * Call once before any other method; it starts the first load itself.
     */
    @Override
    public void init(ArrayList<Integer> shopIds, String commandTag, HashSet<String> snSet) {
        this.shopIds = shopIds;
        this.commandTag = commandTag;
        this.snSet = snSet;
        load();
    }

    @Override
    public void load() {
        if (isViewAttached()) {
            mView.showLoadingDialog();
        }
        PosApi.getInstance().getRemoteShopList(SpUtils.getCompanyId(), shopIds, commandTag, new RetrofitCallback<RemoteShopResp>() {
            @Override
            public void onSuccess(int code, String msg, RemoteShopResp data) {
                // A missing body or shop list is routed to onFail, so the view shows the network
                // error instead of an empty list.
                if (null == data || null == data.getShopList()) {
                    onFail(code, msg, data);
                    return;
                }
                // TextUtils.equals tolerates a null tag, which falls through to handleData.
                if (TextUtils.equals(commandTag, "TIMINGSWITCH")) {
                    handleScheduledPowerData(data);
                } else {
                    handleData(data);
                }
            }

            @Override
            public void onFail(int errCode, String msg, RemoteShopResp errData) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.networkError();
                }
            }
        });
    }

    /**
     * Flags a shop selectable when at least one of its devices passes isSelectable, and the
     * response when any shop is; no device is removed. Example: shop A with one offline device and
     * shop B with one online supported device gives A false, B true, response true.
     */
    private void handleData(RemoteShopResp data) {
        boolean isSelectable = false;
        for (RemoteShopInfo remoteShopInfo : data.getShopList()) {
            boolean isShopSelectable = false;
            for (RemoteDevice remoteDevice : remoteShopInfo.getDeviceList()) {
                if (isSelectable(remoteDevice)) {
                    isShopSelectable = true;
                    // One selectable device settles the shop, so the rest are not checked.
                    break;
                }
            }
            remoteShopInfo.setSelectable(isShopSelectable);
            if (remoteShopInfo.isSelectable()) {
                isSelectable = true;
            }
        }
        data.setSelectable(isSelectable);
        if (isViewAttached()) {
            mView.hideLoadingDialog();
            // With one shop id but an empty list, the multi-shop call gets the empty list rather
            // than indexing element 0.
            if (isSingleShop() && data.getShopList().size() > 0) {
                mView.getSingleDataSuccess(data.getShopList().get(0).getDeviceList(), data.getShopList().get(0).isSelectable());
            } else {
                mView.getMostDataSuccess(data.getShopList(), data.isSelectable());
            }
        }
    }

    /**
     * 定时开关机下，已设置的设备需要默认选中
     *
     * @param data data
     */
    private void handleScheduledPowerData(RemoteShopResp data) {
        boolean isSelectable = false;
        for (RemoteShopInfo remoteShopInfo : data.getShopList()) {
            // Each shop's device list is replaced with this filtered copy, so dropped devices are
            // gone from the data the view receives.
            ArrayList<RemoteDevice> deviceList = new ArrayList<>();
            boolean isShopSelectable = false;
            for (RemoteDevice remoteDevice : remoteShopInfo.getDeviceList()) {
                // 如果设备已设置，则需要选中
                if (snSet.contains(remoteDevice.getSn())) {
                    remoteDevice.setChecked(true);
                }
                // 只保留已设置的设备和 isConfig 为 2 的设备
                if (remoteDevice.getIsConfig() == 2 || snSet.contains(remoteDevice.getSn())) {
                    // Kept devices are forced online, so isSelectable then depends only on
                    // isSupport == 1; for example an offline device with isConfig 2 and isSupport
                    // 1 stays and makes its shop selectable.
                    remoteDevice.setActiveStatus(DeviceStatus.ONLINE.ordinal());
                    if (isSelectable(remoteDevice)) {
                        isShopSelectable = true;
                    }
                    deviceList.add(remoteDevice);
                }
            }
            // A shop whose devices all drop out stays in the list with an empty device list and
            // selectable false.
            remoteShopInfo.setDeviceList(deviceList);
            remoteShopInfo.setSelectable(isShopSelectable);
            if (remoteShopInfo.isSelectable()) {
                isSelectable = true;
            }
        }
        data.setSelectable(isSelectable);
        if (isViewAttached()) {
            mView.hideLoadingDialog();
            if (isSingleShop() && data.getShopList().size() > 0) {
                mView.getSingleDataSuccess(data.getShopList().get(0).getDeviceList(), data.getShopList().get(0).isSelectable());
            } else {
                mView.getMostDataSuccess(data.getShopList(), data.isSelectable());
            }
        }
    }

    /**
     * Builds one command entry per shop with at least one checked device; shops with nothing
     * checked are left out of both the request and the confirm list. snList gathers every checked
     * serial across shops, and its size is the count shown. Example: shop 1 with a and b checked
     * and shop 2 with none gives one entry (1, [a, b]) and a count of 2.
     */
    @Override
    public void selectMost(List<RemoteShopInfo> data) {
        List<PosCommandShop> shopItems = new ArrayList<>();
        ArrayList<RemoteShopInfo> shopInfos = new ArrayList<>();
        ArrayList<String> snList = new ArrayList<>();
        for (RemoteShopInfo shopInfo : data) {
            List<String> snList1 = new ArrayList<>();
            ArrayList<RemoteDevice> devices = new ArrayList<>();
            for (RemoteDevice device : shopInfo.getDeviceList()) {
                if (device.isChecked()) {
                    snList1.add(device.getSn());
                    devices.add(device);
                    snList.add(device.getSn());
                }
            }
            if (!snList1.isEmpty()) {
                PosCommandShop shopItem = new PosCommandShop(shopInfo.getShopId(), snList1);
                shopItems.add(shopItem);
                shopInfos.add(new RemoteShopInfo(shopInfo.getShopId(), devices));
            }
        }
        handleReq(shopItems, shopInfos, snList.size(), snList);
    }

    /**
     * Files all checked devices under shopIds.get(0); unlike selectMost, an entry is still built
     * when nothing is checked, with empty lists and a count of 0.
     */
    @Override
    public void selectSingle(List<RemoteDevice> devices) {
        List<PosCommandShop> shopItems = new ArrayList<>();
        ArrayList<String> snList = new ArrayList<>();
        ArrayList<RemoteDevice> snSelectList = new ArrayList<>();
        ArrayList<RemoteShopInfo> shopInfos = new ArrayList<>();
        for (RemoteDevice device : devices) {
            if (device.isChecked()) {
                snList.add(device.getSn());
                snSelectList.add(device);
            }
        }
        PosCommandShop shopItem = new PosCommandShop(shopIds.get(0), snList);
        shopItems.add(shopItem);
        shopInfos.add(new RemoteShopInfo(shopIds.get(0), snSelectList));
        handleReq(shopItems, shopInfos, snSelectList.size(), snList);
    }

    /**
     * Wraps the shop entries and company id in a PosCommandReq, serializes it to JSON and shows
     * the confirm dialog for the current tag; nothing is sent yet, as the view later passes that
     * JSON back to sendCommand.
     */
    private void handleReq(List<PosCommandShop> shopItems, ArrayList<RemoteShopInfo> shopInfos, int selectSnSize, ArrayList<String> snList) {
        PosCommandReq req = new PosCommandReq(SpUtils.getCompanyId(), shopItems);
        if (isViewAttached()) {
            // commandTag must be non-null here, since a switch on a null String throws
            // NullPointerException.
            switch (commandTag) {
                case "REBOOT":
                    mView.showConfirmDialog(R.string.pos_confirm_reboot_format, shopInfos, selectSnSize, JsonUtils.toJson(req), snList);
                    return;
                case "SHUTDOWN":
                    mView.showConfirmDialog(R.string.pos_confirm_shutdown_format, shopInfos, selectSnSize, JsonUtils.toJson(req), snList);
                    return;
                case "TIMINGSWITCH":
                    mView.showConfirmDialog(R.string.pos_confirm_power_format, shopInfos, selectSnSize, JsonUtils.toJson(req), snList);
                    return;
                default:
            }
        }
    }

    /**
     * For scheduled power no request is made; only snList goes back to the view through
     * selectDevice.
     */
    @Override
    public void sendCommand(String jsonData, ArrayList<RemoteShopInfo> shopInfos, ArrayList<String> snList) {
        switch (commandTag) {
            case "REBOOT":
                batchReboot(jsonData, shopInfos, snList);
                break;
            case "SHUTDOWN":
                batchShutDown(jsonData, shopInfos, snList);
                break;
            case "TIMINGSWITCH":
                if (isViewAttached()) {
                    mView.selectDevice(snList);
                }
                break;
            default:
        }
    }

    private void batchReboot(String jsonData, ArrayList<RemoteShopInfo> shopInfos, ArrayList<String> snList) {
        if (isViewAttached()) {
            // The dark loading is hidden on both success and failure.
            mView.showDarkLoading();
        }
        PosApi.getInstance().batchReboot(jsonData, new RetrofitCallback<PosCommandResp>() {
            @Override
            public void onSuccess(int code, String msg, PosCommandResp data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    // Opens the batch progress screen for result under request code 101, carrying
                    // the tag, shop infos, serials and the task id from the response.
                    PosBatchOperationActivity_.intent(mView.getContext())
                            .commandTag(commandTag)
                            .shopInfos(shopInfos)
                            .snList(snList)
                            .taskId(data.getTaskId())
                            .startForResult(101);
                }
            }

            @Override
            public void onFail(int errCode, String msg, PosCommandResp errData) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    // On failure only a short network tip is shown and no progress screen opens.
                    mView.shortTip(R.string.network_error_tip);
                }
            }
        });
    }

    /**
     * Same flow as batchReboot, but against the shutdown endpoint.
     */
    private void batchShutDown(String jsonData, ArrayList<RemoteShopInfo> shopInfos, ArrayList<String> snList) {
        if (isViewAttached()) {
            mView.showDarkLoading();
        }
        PosApi.getInstance().batchShutdown(jsonData, new RetrofitCallback<PosCommandResp>() {
            @Override
            public void onSuccess(int code, String msg, PosCommandResp data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    PosBatchOperationActivity_.intent(mView.getContext())
                            .commandTag(commandTag)
                            .shopInfos(shopInfos)
                            .snList(snList)
                            .taskId(data.getTaskId())
                            .startForResult(101);
                }
            }

            @Override
            public void onFail(int errCode, String msg, PosCommandResp errData) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.shortTip(R.string.network_error_tip);
                }
            }
        });
    }

    /**
     * Selectable only when isSupport is 1 and activeStatus equals the ordinal of
     * DeviceStatus.ONLINE, so the status value is tied to that enum's declaration order.
     */
    @Override
    public boolean isSelectable(RemoteDevice item) {
        return item.getIsSupport() == 1 && item.getActiveStatus() == DeviceStatus.ONLINE.ordinal();
    }

    /**
     * True only for exactly one id; it decides whether loaded data goes to getSingleDataSuccess or
     * getMostDataSuccess.
     */
    @Override
    public boolean isSingleShop() {
        return shopIds.size() == 1;
    }

}
