/*
 * Waits for each device passed in to report itself active, then binds it to the shop, and opens
 * the result screen once every device has an outcome or time runs out. init shows a hint for the
 * device type, starts polling, and arms two timers on the main-looper handler: at 60 s retries
 * stop, and at 90 s everything ends. Each device is polled once a second through getIpcStatus,
 * which hands active devices to bindIpc. Both paths end in complete(device, code), which stores
 * the code on the device and removes it from deviceMap. When deviceMap empties, or the 90 s timer
 * fires first, complete() marks any leftovers with 991, posts a list refresh and opens the result
 * screen.
 */
package com.sunmi.ipc.view.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.config.IpcConstants;
import com.sunmi.ipc.rpc.IpcCloudApi;
import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.model.DeviceIpcInfoResp;
import sunmi.common.model.SunmiDevice;
import sunmi.common.notification.BaseNotification;
import sunmi.common.router.AppApi;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_fm030_config_bind")
public class Fm030ConfigBindActivity extends BaseActivity {
    private static final int TIMEOUT_ALL = 90 * 1000; //最长 都执行完90s
    private static final int TIMEOUT_STATUS = 60 * 1000; //获取ipc是否激活 最长60s
    private static final int DELAY_NETWORK_SWITCH = 5 * 1000; //切换网络延时
    /**
     * Handler message codes; complete() removes both, so a timer still queued cannot run it again.
     */
    private static final int MSG_COMPLETE = 2; //获取状态查询完成
    private static final int MSG_RETRY_CANCEL = 1; //未获取到ipc的激活状态者

    @ViewById
    ImageView ivImage;
    @ViewById
    TextView tv2;

    @Extra
    ShopItem shop;
    @Extra
    int ipcType;
    @Extra
    int network;
    @Extra
    int source;
    /**
     * Devices to bind. The same list is handed to the result screen, so the statuses written by
     * complete(device, code) go with it. If the list is empty, nothing is polled and only the 90 s
     * timer ends the screen.
     */
    @Extra
    ArrayList<SunmiDevice> devices = new ArrayList<>();
    private CommonDialog networkErrorDialog;
    /**
     * Cleared by MSG_RETRY_CANCEL. After that, the next poll that does not report active ends the
     * device instead of scheduling another try.
     */
    boolean retryEnable = true;
    /**
     * Maps device id to device for devices still pending. Removing an entry is what marks a device
     * as done, so each device is completed once.
     */
    private final ArrayMap<String, SunmiDevice> deviceMap = new ArrayMap<>();

    /**
     * Back press is swallowed, so the screen is left only through complete() or the buttons of the
     * network dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @AfterViews
    void init() {
        // ipcType picks the picture and the count passed into the same-network tip: types 3 and 4
        // pass 2, and type 5 passes 1. Any other value leaves the layout defaults.
        if (ipcType == 3) {
            ivImage.setImageResource(R.mipmap.ic_no_ss);
            tv2.setText(getString(R.string.tip_keep_same_network, String.valueOf(2)));
        } else if (ipcType == 4) {
            ivImage.setImageResource(R.mipmap.ic_no_fs);
            tv2.setText(getString(R.string.tip_keep_same_network, String.valueOf(2)));
        } else if (ipcType == 5) {
            ivImage.setImageResource(R.mipmap.ic_no_fm030);
            tv2.setText(getString(R.string.tip_keep_same_network, String.valueOf(1)));
        }
        //等待连接上局域网
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // With no network yet, the first attempt waits 5 s for the connection to switch. If
            // the network is still down then, startGetIpcStatus shows the error dialog.
            handler.postDelayed(this::startGetIpcStatus, DELAY_NETWORK_SWITCH);
        } else {
            startGetIpcStatus();
        }
        //60秒后停止重试查询激活状态
        handler.sendEmptyMessageDelayed(MSG_RETRY_CANCEL, TIMEOUT_STATUS);
        //90秒后 无论是否结果都进入结果页
        handler.sendEmptyMessageDelayed(MSG_COMPLETE, TIMEOUT_ALL);
    }

    /**
     * Runs on the main looper, so timer messages and retry posts execute on the UI thread;
     * onDestroy empties its queue.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RETRY_CANCEL) {
                retryEnable = false;
            } else if (msg.what == MSG_COMPLETE) {
                complete();
            }
        }
    };

    /**
     * 启动轮询获取设备状态
     */
    private void startGetIpcStatus() {
        //当前网络不可用
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Polling starts only when the network is up; the dialog's retry button calls this
            // method again.
            showNetworkErrorDialog();
            return;
        }

        //多个ipc并发 同时等待各自激活
        for (SunmiDevice device : devices) {
            // The device is registered before its first poll, so complete(device, code) can later
            // find and remove it.
            deviceMap.put(device.getDeviceid(), device);
            getIpcStatus(shop.getShopId(), device);
        }
    }

    /**
     * 轮询ipc的激活状态
     */
    final void getIpcStatus(int shopId, SunmiDevice unitDevice) {
        // The detail query uses only the device id; shopId is carried along for bindIpc.
        SunmiStoreApi.getInstance().getIpcDetail(0, 0, unitDevice.getDeviceid(),
                new RetrofitCallback<DeviceIpcInfoResp>() {
                    @Override
                    public void onSuccess(int code, String msg, DeviceIpcInfoResp item) {
                        //已激活 开始绑定
                        if (item.getActiveStatus() == 1) {
                            // Active: polling stops for this device, and bindIpc's callbacks
                            // complete it.
                            bindIpc(shopId, unitDevice);
                        } else {
                            if (retryEnable) { //重试
                                // Not yet active: poll again in 1 s, until retryEnable is cleared
                                // at 60 s.
                                handler.postDelayed(() -> getIpcStatus(shopId, unitDevice), 1000);
                            } else {
                                // Still inactive once retries have stopped: the device ends with
                                // status 0.
                                complete(unitDevice, 0);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String error, DeviceIpcInfoResp resp) {
                        // Code 5501 ends the device at once with that code. Any other failure is
                        // retried every second while retries are allowed, and ends with 991 after
                        // that.
                        if (errorCode == 5501) {
                            complete(unitDevice, errorCode);
                        } else if (retryEnable) {
                            handler.postDelayed(() -> getIpcStatus(shopId, unitDevice), 1000);
                        } else {
                            complete(unitDevice, 991);
                        }
                    }
                });
    }

    /**
     * 绑定
     */
    public void bindIpc(int shopId, SunmiDevice unitDevice) {
        //绑定的mac 要去掉冒号
        String mac = unitDevice.getMac().replaceAll(":", "");
        // The company id comes from SpUtils and the shop id from the caller. The MAC is the
        // colon-free form built above: a 17-character xx:xx:xx:xx:xx:xx becomes 12 characters, and
        // a MAC with no colons passes unchanged.
        IpcCloudApi.getInstance().bind(SpUtils.getCompanyId(), shopId, unitDevice.getDeviceid(), mac,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object resp) {
                        // A successful bind stores 1 as the device's status.
                        complete(unitDevice, 1);
                    }

                    @Override
                    public void onFail(int errorCode, String error, Object resp) {
                        // These five codes are stored as the device's status unchanged for the
                        // result screen; any other failure is stored as -1.
                        if (errorCode == 991 ||
                                errorCode == 5079 ||
                                errorCode == 5501 ||
                                errorCode == 5509 ||
                                errorCode == 5514) {
                            complete(unitDevice, errorCode);
                        } else {
                            complete(unitDevice, -1);
                        }
                    }
                });
    }

    /**
     * 单个设备完成
     */
    final void complete(SunmiDevice device, int errCode) {
        // A null removal means the device was already done, or complete() has cleared the map, so
        // late or repeated callbacks change nothing.
        if (deviceMap.remove(device.getDeviceid()) == null) {
            return;
        }
        // The map holds the same instances as devices, so this status is visible through the list.
        device.setStatus(errCode);
        // The last device to finish triggers the shared completion.
        if (deviceMap.isEmpty()) {
            complete();
        }
    }

    /**
     * 全部完成
     */
    private void complete() {
        // Cancelling both timers stops a pending MSG_COMPLETE from running this a second time.
        handler.removeMessages(MSG_RETRY_CANCEL);
        handler.removeMessages(MSG_COMPLETE);
        // Devices still in the map here were cut off by the 90 s timer, and each one gets 991.
        if (!deviceMap.isEmpty()) { //没激活成功
            for (SunmiDevice device : deviceMap.values()) {
                device.setStatus(991);
            }
        }
        // Emptying the map turns any callback that arrives later into a no-op in complete(device,
        // code).
        deviceMap.clear();

        // Listeners of refreshIpcList are notified before the result screen opens with the devices
        // list, which now carries each device's status.
        BaseNotification.newInstance().postNotificationName(IpcConstants.refreshIpcList);
        Fm030ConfigCompleteActivity_.intent(context).ipcType(ipcType).source(source).shop(shop)
                .devices(devices).start();
        // This screen closes, so it is not returned to from the result screen.
        finish();
    }

    /**
     * 网络不可用提示
     */
    private void showNetworkErrorDialog() {
        // The dialog is built once and reused on later network failures.
        if (networkErrorDialog == null) {
            // Cancel leaves the flow for the main screen. Retry runs startGetIpcStatus again,
            // which checks the network again.
            networkErrorDialog = new CommonDialog.Builder(context)
                    .setTitle(R.string.tip_set_fail).setMessage(R.string.str_bind_net_error)
                    .setCancelButton(R.string.str_quit_config,
                            ((dialog, which) -> Router.withApi(AppApi.class).goToMain(context)))
                    .setConfirmButton(R.string.str_retry, (dialog, which) -> startGetIpcStatus())
                    .create();
        }
        // Showing a dialog on a destroyed activity would fail, so the dialog is shown only while
        // the activity is alive.
        if (!isDestroyed()) {
            networkErrorDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending timeouts and queued retries would otherwise call complete() and start the result
        // page after this screen is gone.
        handler.removeCallbacksAndMessages(null);
        // Clearing the map as well makes any network callback still in flight end quietly in
        // complete(device, code).
        deviceMap.clear();
        super.onDestroy();
    }
}
