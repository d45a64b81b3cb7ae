/*
 * Asks the presenter for the device ids the shop already has, then settles each camera. A camera
 * already listed is marked bound at once; each of the others gets a bind request, and its result
 * comes back through ipcBindSuccess or ipcBindFail. Both paths end in setStatus, which writes the
 * status into the shared list and counts down pending. The last result posts the list refresh and
 * opens the result page with that list, and a failed list fetch offers quitting or rerunning init.
 */
package com.sunmi.ipc.view.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.config.IpcConstants;
import com.sunmi.ipc.contract.IpcConfiguringContract;
import com.sunmi.ipc.presenter.IpcConfiguringPresenter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Set;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;
import sunmi.common.notification.BaseNotification;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.dialog.CommonDialog;

/**
 * Binds the SS/FS cameras to the shop in the cloud, with progress. Cameras the shop already has
 * count as bound; when every camera has its result, the result page opens.
 */
@EActivity(resName = "activity_ipc_configuring")
public class IpcConfiguringActivity extends BaseMvpActivity<IpcConfiguringPresenter>
        implements IpcConfiguringContract.View {

    @ViewById(resName = "tv_tip")
    TextView tvTip;
    @ViewById(resName = "iv_device")
    ImageView ivDevice;

    @Extra
    ShopItem shop;
    @Extra
    int deviceType;
    @Extra
    ArrayList<SunmiDevice> sunmiDevices = new ArrayList<>();
    @Extra
    int source;

    /**
     * Cameras still waiting for a result; it is set to the list size before any result is counted.
     */
    private int pending;

    @Override
    protected IpcConfiguringPresenter initPresenter() {
        return new IpcConfiguringPresenter(this);
    }

    @AfterViews
    void init() {
        if (!sunmiDevices.isEmpty()) {
            ivDevice.setImageResource(DeviceTypeUtils.getInstance().getSunmiDeviceImage(sunmiDevices.get(0).getModel()));
        }
        tvTip.setText(R.string.ipc_binding);
        // Nothing is bound until the shop's current cameras are known.
        mPresenter.getIpcList(SpUtils.getCompanyId(), shop.getShopId());
    }

    @Override
    public void getIpcListSuccess(Set<String> deviceIds) {
        pending = sunmiDevices.size();
        for (SunmiDevice device : sunmiDevices) {
            // A camera the shop already has counts as success without a bind call.
            if (deviceIds.contains(device.getDeviceid())) {
                ipcBindSuccess(device.getDeviceid());
            } else {
                mPresenter.ipcBind(shop.getShopId(), device.getDeviceid(), device.getMac(), 0, 0);
            }
        }
    }

    @Override
    public void getIpcListFail() {
        configFailDialog(R.string.tip_set_fail, R.string.str_bind_net_error);
    }

    @UiThread
    @Override
    public void ipcBindSuccess(String deviceId) {
        setStatus(deviceId, 1);
    }

    @UiThread
    @Override
    public void ipcBindFail(String deviceId, int code, String msg) {
        setStatus(deviceId, code);
    }

    private void setStatus(String deviceId, int status) {
        for (SunmiDevice device : sunmiDevices) {
            // Every camera with this id gets the status, 1 or the cloud's failure code, which the
            // result page reads.
            if (device.getDeviceid().equals(deviceId)) {
                device.setStatus(status);
            }
        }
        // Example: with two cameras, one already listed and one bound by request, pending goes 2,
        // 1, 0, and the result page opens only at 0.
        if (--pending == 0) {
            BaseNotification.newInstance().postNotificationName(IpcConstants.refreshIpcList);
            IpcConfigCompletedActivity_.intent(context).shop(shop).deviceType(deviceType)
                    .sunmiDevices(sunmiDevices).source(source).start();
            finish();
        }
    }

    @UiThread
    void configFailDialog(int title, int msg) {
        // Retry reruns init, so the list fetch and every bind start over and pending is set again.
        new CommonDialog.Builder(context).setTitle(title).setMessage(msg)
                .setCancelButton(R.string.str_quit_config, (dialog, which) -> finish())
                .setConfirmButton(R.string.str_retry, (dialog, which) -> init())
                .create().show();
    }
}
