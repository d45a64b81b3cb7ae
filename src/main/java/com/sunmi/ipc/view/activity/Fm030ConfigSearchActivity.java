/*
 * Searches the local network for cameras of the model selected by ipcType, lists them, and routes
 * to the next setup step. The route depends on the network extra and on whether the device reports
 * AP mode. Discovery, token and wired-check replies all arrive through didReceivedNotification.
 * ipcFound filters by model and deduplicates by device id in deviceFound. It then adds the device
 * to the shown list directly when ipcType is 5, or sends a token request whose reply, matched by
 * sn, adds it. Each startScan posts a five-second check that switches to the empty view or the
 * finished list.
 */
package com.sunmi.ipc.view.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sunmi.ipc.R;
import com.sunmi.ipc.config.IpcConstants;
import com.sunmi.ipc.rpc.IPCCall;
import com.sunmi.ipc.view.Fm030SearchAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.utils.SMDeviceDiscoverUtils;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SmRecyclerView;

@EActivity(resName = "activity_fm030_config_search")
public class Fm030ConfigSearchActivity extends BaseActivity {
    @ViewById
    View vContent, vEmpty, vLoading;
    @ViewById
    TextView tv1, tv2;
    @ViewById
    Button btnRefresh;
    @ViewById(resName = "tv_no_ipc")
    TextView tvNoIpc;
    @ViewById(resName = "tv_check_network")
    TextView tvCheckNetwork;
    @ViewById
    CommonBottomButton btnNext;
    @ViewById
    NestedScrollView svList;
    @ViewById
    SmRecyclerView rvList;

    /**
     * network 1 selects the wired texts and branches and 2 the wireless ones; any other value
     * falls into the wireless text branch in init.
     */
    @Extra
    int network, ipcType, source;
    @Extra
    ShopItem shop;

    //找到的IPC
    private final ArrayMap<String, SunmiDevice> deviceFound = new ArrayMap<>();
    /**
     * deviceList is what the adapter shows and what Next works from. deviceFound holds every
     * model-matching device by id, including ones still waiting for a token reply.
     */
    private final List<SunmiDevice> deviceList = new ArrayList<>();

    private Fm030SearchAdapter ipcListAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * isApMode is overwritten by every newly found device, so it reflects the most recent one.
     */
    private boolean isApMode;

    @AfterViews
    void init() {
        // The empty-state icon follows ipcType, and types other than 3, 4 and 5 keep the layout's
        // default icon.
        if (ipcType == 3) {
            tvNoIpc.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_no_ss, 0, 0);
        } else if (ipcType == 4) {
            tvNoIpc.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_no_fs, 0, 0);
        } else if (ipcType == 5) {
            tvNoIpc.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_no_fm030, 0, 0);
        }
        if (network == 1) {
            tvCheckNetwork.setText(R.string.tip_check_ipc_wired);
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.GONE);
        } else {
            tvCheckNetwork.setText(R.string.tip_check_ipc_wireless);
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.VISIBLE);
        }
        rvList.init(R.drawable.shap_line_divider);
        initList();
        startScan();
    }

    void initList() {
        // Selecting a device enables Next at once, while deselecting rescans the list because
        // another device may still be selected.
        ipcListAdapter = new Fm030SearchAdapter(context, deviceList, device -> {
            if (device.isSelected()) {
                btnNext.setEnabled(true);
            } else {
                updateBtnNext();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rvList.setLayoutManager(manager);
        rvList.setAdapter(ipcListAdapter);
    }

    private void startScan() {
        vContent.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.GONE);
        vEmpty.setVisibility(View.GONE);
        btnNext.setEnabled(false);
        // Scan results come back asynchronously as ipcDiscovered notifications, not as a return
        // value.
        SMDeviceDiscoverUtils.scanDevice(context, IpcConstants.ipcDiscovered, false);
        // The check reads deviceList five seconds after this scan started. It shows the empty view
        // if nothing has been added by then, or else hides the loading indicator and offers
        // refresh.
        handler.postDelayed(() -> {
            if (deviceList.size() <= 0) {
                vContent.setVisibility(View.GONE);
                vEmpty.setVisibility(View.VISIBLE);
                // A wired FM030 search that finds nothing turns Next into manual binding, and
                // clickNext detects this case by the empty list.
                if (ipcType == 5 && network == 1) {
                    btnNext.setText(R.string.ipc_bind_manually);
                    btnNext.setEnabled(true);
                }
            } else {
                if (network == 2) {
                    tv2.setVisibility(View.VISIBLE);
                }
                vLoading.setVisibility(View.GONE);
                btnRefresh.setVisibility(View.VISIBLE);
                updateBtnNext();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks keeps the delayed scan check from touching views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //发现IPC
    private synchronized void ipcFound(SunmiDevice device) {
        // Only devices whose model matches ipcType pass this check. For any ipcType outside 3, 4
        // and 5, every device is dropped.
        switch (ipcType) {
            case 3: {
                if (!DeviceTypeUtils.getInstance().isSS1(device.getModel())) {
                    return;
                }
                break;
            }
            case 4: {
                if (!DeviceTypeUtils.getInstance().isFS1(device.getModel())) {
                    return;
                }
                break;
            }
            case 5: {
                if (!DeviceTypeUtils.getInstance().isFM030(device.getModel())) {
                    return;
                }
                break;
            }
            default: {
                return;
            }
        }
        // The first sighting of a device id wins, and repeated discovery packets for it are
        // ignored.
        if (deviceFound.containsKey(device.getDeviceid())) {
            return;
        }
        // New devices start selected, so a single found device can be bound without a tap.
        device.setSelected(true);
        deviceFound.put(device.getDeviceid(), device);
        isApMode = TextUtils.equals("AP", device.getNetwork());
        // Type 5 devices are listed immediately, while other types are listed only after their
        // token reply arrives with a matching sn.
        if (ipcType == 5) {
            addDevice(device);
        } else {
            getToken(device);
        }
    }

    private void getToken(SunmiDevice device) {
        IPCCall.getInstance().getToken(context, device.getIp());
    }

    /**
     * Next is enabled only while at least one listed device is selected, and an empty list
     * disables it.
     */
    private void updateBtnNext() {
        boolean isSelected = false;
        for (SunmiDevice device : deviceList) {
            if (device.isSelected()) {
                isSelected = true;
                break;
            }
        }
        btnNext.setEnabled(isSelected);
    }

    /**
     * The subclass routes this call through the UI-thread executor, so the list and adapter change
     * on the main thread. A device id already present is skipped.
     */
    @UiThread
    void addDevice(SunmiDevice device) {
        for (SunmiDevice sd : deviceList) {
            if (TextUtils.equals(sd.getDeviceid(), device.getDeviceid())) {
                return;
            }
        }
        deviceList.add(device);
        ipcListAdapter.notifyDataSetChanged();
        updateBtnNext();
        // Scrolling to the bottom keeps the newest device in view.
        svList.fullScroll(View.FOCUS_DOWN);
    }

    @Click(resName = {"btnRefresh", "btn_retry"})
    void clickRefresh() {
        // Both collections are cleared so that devices seen before are accepted again by ipcFound
        // and addDevice.
        deviceFound.clear();
        deviceList.clear();
        ipcListAdapter.notifyDataSetChanged();
        vLoading.setVisibility(View.VISIBLE);
        btnRefresh.setVisibility(View.GONE);
        startScan();
    }

    @Click(resName = "btnNext")
    void clickNext() {
        // Taps within 500 ms of the previous one are ignored, so the target screen is not opened
        // twice.
        if (isFastClick(500)) {
            return;
        }
        // This matches the state set by the scan check when a wired FM030 search found nothing.
        if (ipcType == 5 && network == 1 && deviceList.isEmpty()) {
            Fm030ConfigBindManuallyActivity_.intent(this).ipcType(ipcType).network(network)
                    .shop(shop).source(source).start();
            return;
        }
        if (network == 2 && isApMode) {
            //通过Wi-Fi配网，并且是AP模式
            gotoFm030WifiConfigActivity();
        } else if (network == 2) {
            //通过Wi-Fi配网，非AP模式，直接绑定
            network = 1;
            // network was rewritten to 1 above. The bind screen receives 1, and network is then
            // set back to 2 for later taps here.
            gotoFm030BindActivity();
            network = 2;
        } else if (network == 1 && isApMode) {
            //通过有线，并且为AP模式，则需要校验是否为有线连接
            showDarkLoading();
            // The answer arrives as notification 12582, which hides the loading dialog and may
            // call showChooseError. Only the first listed device is checked.
            IPCCall.getInstance().getIsWire(this, deviceList.get(0).getIp());
        } else {
            //通过有线，不为AP模式，直接绑定
            gotoFm030BindActivity();
        }
    }

    /**
     * This only shows a tip and never navigates, and it stays silent unless the device is in AP
     * mode on the wired path. isWired comes from a wire value of 1 in the reply.
     */
    void showChooseError(boolean isWired) {
        if (isApMode && network == 1) {
            if (isWired) {
                //设备为AP模式，且已有线连接
                shortTip(R.string.ipc_config_error_choose_ap_mode_with_wired);
            } else {
                //设备为AP模式，且未有线连接
                shortTip(R.string.ipc_config_error_choose_ap_mode_without_wired);
            }
        }
    }

    /**
     * These ids are the notifications this screen receives in didReceivedNotification.
     */
    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                IpcConstants.ipcDiscovered, //发现IPC
                12580, //获取token
                12582, //校验是否有线
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Notifications without arguments are dropped, and each handled id reads its payload from
        // args[0].
        if (args == null) {
            return;
        }
        if (id == IpcConstants.ipcDiscovered) {
            ipcFound((SunmiDevice) args[0]);
        } else if (id == 12580) {
            ResponseBean ret = (ResponseBean) args[0];
            try {
                // Error code 990 only hides the loading dialog, and the device stays out of the
                // list.
                if (990 == ret.getErrCode()) {
                    hideLoadingDialog();
                    return;
                }
                // The reply's sn is looked up in deviceFound, which is keyed by device id. A
                // device is therefore listed only when those two values are equal.
                if (ret.getResult() != null && ret.getResult().has("ipc_info")) {
                    JSONObject info = ret.getResult().getJSONObject("ipc_info");
                    if (info.has("sn")) {
                        String sn = info.getString("sn");
                        SunmiDevice device = deviceFound.get(sn);
                        if (device != null) {
                            addDevice(device);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == 12582) {
            hideLoadingDialog();
            ResponseBean ret = (ResponseBean) args[0];
            try {
                // Any reply other than 990 goes to showChooseError. A 990 reply, or one whose JSON
                // lacks the wire value, falls through to the network-error tip.
                if (ret.getErrCode() != 990) {
                    showChooseError(ret.getResult().getInt("wire") == 1);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shortTip(R.string.toast_network_error);
        }
    }

    /**
     * Wi-Fi configuration always uses the first listed device, whether or not it is selected.
     */
    private void gotoFm030WifiConfigActivity() {
        hideLoadingDialog();
        if (deviceList.isEmpty()) {
            return;
        }
        Fm030ConfigWifiActivity_.intent(context).ipcType(ipcType).source(source)
                .shop(shop).device(deviceList.get(0)).start();
    }

    private void gotoFm030BindActivity() {
        hideLoadingDialog();
        // This local list shadows the field and collects only selected devices, and nothing is
        // started when none are selected.
        ArrayList<SunmiDevice> deviceList = new ArrayList<>(1);
        for (SunmiDevice device : this.deviceList) {
            if (device.isSelected()) {
                deviceList.add(device);
            }
        }
        if (deviceList.isEmpty()) {
            return;
        }
        Fm030ConfigBindActivity_.intent(context).ipcType(ipcType).network(network).source(source).shop(shop).devices(deviceList).start();
    }
}
