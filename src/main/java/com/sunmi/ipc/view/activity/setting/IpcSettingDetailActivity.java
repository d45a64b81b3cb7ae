/*
 * Shows a camera's model, SN, IP and MAC from the passed device, then asks the camera on the LAN
 * whether it uses a cable. The answer arrives as an OP_IS_WIRE notification, and setWired fills
 * the network item from it.
 */
package com.sunmi.ipc.view.activity.setting;

import com.sunmi.ipc.R;
import com.sunmi.ipc.rpc.IPCCall;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

/**
 * The camera's details: model, SN, IP, MAC, and whether it is on a cable (asked on the LAN).
 */
@EActivity(resName = "ipc_setting_activity_detail")
public class IpcSettingDetailActivity extends BaseActivity {

    /**
     * The same notification id the settings page uses for its cable reply.
     */
    private static final int OP_IS_WIRE = 12582;

    @ViewById(resName = "title_bar")
    TitleBarView mTitleBar;
    @ViewById(resName = "sil_camera_model")
    SettingItemLayout mCameraModel;
    @ViewById(resName = "sil_camera_sn")
    SettingItemLayout mCameraSn;
    @ViewById(resName = "sil_camera_ip")
    SettingItemLayout silCameraIp;
    @ViewById(resName = "sil_camera_mac")
    SettingItemLayout silCameraMac;
    @ViewById(resName = "sil_camera_net")
    SettingItemLayout silCameraNet;

    @Extra
    SunmiDevice mDevice;

    @AfterViews
    void init() {
        mCameraModel.setEndContent(mDevice.getModel());
        mCameraSn.setEndContent(mDevice.getDeviceid());
        silCameraIp.setEndContent(mDevice.getIp());
        silCameraMac.setEndContent(mDevice.getMac());
        // The answer arrives later through didReceivedNotification; nothing waits for it here.
        IPCCall.getInstance().getIsWire(context, mDevice.getIp());
    }

    /**
     * res: the reply's result, wire 1 for a cable; null when the camera did not answer.
     */
    @UiThread
    void setWired(JSONObject res) {
        silCameraNet.setEndContent(res == null ? R.string.ipc_setting_unknown
                : res.optInt("wire") == 1 ? R.string.ipc_setting_wired : R.string.ipc_setting_wireless);
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{OP_IS_WIRE};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // An error reply is passed on as null, so the item reads unknown rather than wireless; a
        // successful reply whose result is null also reads unknown.
        if (id == OP_IS_WIRE && args != null && args.length > 0) {
            ResponseBean res = (ResponseBean) args[0];
            setWired(res.getErrCode() == 0 ? res.getResult() : null);
        }
    }
}
