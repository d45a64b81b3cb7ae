package com.sunmi.ipc.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.config.IpcConstants;
import com.xiaojinzi.component.impl.RouterRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.utils.SMDeviceDiscoverUtils;
import sunmi.common.utils.ShopManager;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.bottompopmenu.BottomPopMenu;
import sunmi.common.view.bottompopmenu.PopItemAction;
import sunmi.common.view.dialog.CommonDialog;

/**
 * First screen of adding a camera: how to prepare the model (ipcType 3 SS1, 4 FS1, 5 FM030), the
 * privacy tick and the indicator-light help. Next leads FM030 to its connect instructions (wired
 * or wireless, chosen here); SS1/FS1 are looked for on the LAN and go on to their Wi-Fi set-up
 * (AP mode) or straight to binding.
 */
@EActivity(resName = "activity_ipc_start_config")
public class IpcStartConfigActivity extends BaseActivity {

    @ViewById(resName = "tv_config_tip")
    TextView tvConfigTip;
    @ViewById(resName = "tv_indicator_light")
    TextView tvIndicator;
    @ViewById(resName = "iv_ipc")
    ImageView ivIpc;
    @ViewById(resName = "ctv_privacy")
    CheckedTextView ctvPrivacy;
    @ViewById
    CommonBottomButton btnStart;

    @Extra
    ShopItem shop;
    @Extra
    int ipcType;
    @Extra
    int source;

    private static final int SEARCH_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean searching;
    private final Runnable searchTimeout = () -> {
        searching = false;
        hideLoadingDialog();
        shortTip(R.string.ipc_search_none);
    };

    /**
     * Route ipc/ipcStartConfig: the caller's int extras (shopId, ipcType, source) are added to
     * this intent.
     */
    public static Intent start(RouterRequest request) {
        return new Intent(request.getRawContext(), IpcStartConfigActivity_.class);
    }

    @AfterViews
    void init() {
        // The route passes only an int shopId; the flow needs the shop.
        if (shop == null && getIntent().hasExtra("shopId")) {
            shop = findShop(getIntent().getIntExtra("shopId", 0));
        }
        if (ipcType == 3) {
            ivIpc.setImageResource(R.mipmap.ic_no_ss);
            tvConfigTip.setText(R.string.ipc_start_tip_ss1);
        } else if (ipcType == 4) {
            ivIpc.setImageResource(R.mipmap.ic_no_fs);
            tvConfigTip.setText(R.string.ipc_start_tip_fs1);
        } else {
            ivIpc.setImageResource(R.mipmap.ic_no_fm030);
            tvConfigTip.setText(R.string.ipc_start_tip_fm030);
        }
        ctvPrivacy.setOnClickListener(v -> ctvPrivacy.toggle());
    }

    /**
     * The shop of this id from the loaded shop list; only the id when the list is not loaded.
     */
    static ShopItem findShop(int shopId) {
        List<ShopItem> shops = ShopManager.getInstance().get();
        if (shops != null) {
            for (ShopItem item : shops) {
                if (item.getShopId() == shopId) {
                    return item;
                }
            }
        }
        return new ShopItem(shopId, "");
    }

    @Click(resName = "tv_indicator_light")
    void indicatorClick() {
        new CommonDialog.Builder(this)
                .setTitle(R.string.ipc_indicator_light_tip)
                .setMessage(R.string.ipc_indicator_light_help)
                .setConfirmButton(R.string.str_confirm)
                .create().show();
    }

    @Click(resName = "btnStart")
    void nextClick() {
        if (isFastClick(500)) {
            return;
        }
        if (!ctvPrivacy.isChecked()) {
            shortTip(R.string.ipc_privacy_not_agree);
            return;
        }
        if (ipcType == 5) {
            new BottomPopMenu.Builder(this)
                    .setTitle(R.string.ipc_choose_network)
                    .addItemAction(new PopItemAction(R.string.tip_use_wired_network,
                            PopItemAction.PopItemStyle.Normal, () -> gotoConnect(1)))
                    .addItemAction(new PopItemAction(R.string.tip_use_wireless_network,
                            PopItemAction.PopItemStyle.Normal, () -> gotoConnect(2)))
                    .addItemAction(new PopItemAction(R.string.sm_cancel, PopItemAction.PopItemStyle.Cancel))
                    .create().show();
        } else {
            // SS1/FS1: the camera of this model on the LAN goes on to its own set-up
            searching = true;
            showLoadingDialog();
            SMDeviceDiscoverUtils.scanDevice(context, IpcConstants.ipcDiscovered, false);
            handler.postDelayed(searchTimeout, SEARCH_MS);
        }
    }

    private void cameraFound(SunmiDevice device) {
        DeviceTypeUtils types = DeviceTypeUtils.getInstance();
        if (!searching || !(ipcType == 3 ? types.isSS1(device.getModel()) : types.isFS1(device.getModel()))) {
            return;
        }
        searching = false;
        handler.removeCallbacks(searchTimeout);
        hideLoadingDialog();
        // A camera in AP mode first joins the shop Wi-Fi; one already on the network is bound.
        if ("AP".equals(device.getNetwork())) {
            WifiConfigActivity_.intent(this).shop(shop).deviceType(ipcType).sunmiDevice(device).source(source).start();
        } else {
            ArrayList<SunmiDevice> devices = new ArrayList<>();
            devices.add(device);
            IpcConfiguringActivity_.intent(this).shop(shop).deviceType(ipcType).sunmiDevices(devices)
                    .source(source).start();
        }
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{IpcConstants.ipcDiscovered};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == IpcConstants.ipcDiscovered && args != null && args.length > 0) {
            cameraFound((SunmiDevice) args[0]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(searchTimeout);
    }

    private void gotoConnect(int network) {
        Fm030ConfigConnectActivity_.intent(this).shop(shop).ipcType(ipcType).network(network)
                .source(source).start();
    }
}
