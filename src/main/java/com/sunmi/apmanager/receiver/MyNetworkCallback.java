/*
 * Tracks connectivity and the router found on the current network. onAvailable starts a UDP serial
 * lookup and, on a change from disconnected to connected, signals the handler; onLost signals the
 * reverse change. saveAPInfo parses a device announcement, fills the static CURRENT_* fields when
 * it comes from a router, and stores the device in the shared map. On disconnect the handler
 * clears all of that, and on connect it calls createEmqToken if the token is not yet checked.
 */
package com.sunmi.apmanager.receiver;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Message;

import com.sunmi.apmanager.utils.CommonUtils;
import com.sunmi.apmanager.utils.UDPUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseApplication;
import sunmi.common.constant.CommonConstants;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.model.SunmiDevice;
import sunmi.common.notification.BaseNotification;
import sunmi.common.utils.log.LogCat;

public class MyNetworkCallback extends ConnectivityManager.NetworkCallback {

    private static final String TAG = "MyNetworkCallback";

    /**
     * Fields of the last router announced to saveAPInfo, reset to empty or 0 on disconnect or on a
     * parse error. MyBroadcastReceiver reads CURRENT_ROUTER.
     */
    public static String CURRENT_ROUTER = "";
    public static String CURRENT_NAME = "";
    public static String CURRENT_MAC = "";
    public static int CURRENT_FACTORY = 0;

    //上次的网络状态
    private int lastStatus = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this callback, so
     * messages are handled there.
     */
    private Handler handler = new SafeHandler();

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        //网络已连接
        UDPUtils.udpGetSn.initGetRouterSn(null, BaseApplication.getContext());
        // lastStatus turns repeated onAvailable calls into one message: a change from 0 to 1 sends
        // 1, and later calls send nothing until onLost resets it. The UDP lookup above still runs
        // on every call.
        if (handler != null && lastStatus == 0) {
            lastStatus = 1;
            handler.sendEmptyMessage( lastStatus );
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        //网络已断开
        if (handler != null && lastStatus == 1) {
            // Only a change from 1 to 0 sends message 0.
            lastStatus = 0;
            handler.sendEmptyMessage( lastStatus );
        }
    }

    public static void saveAPInfo(String ret){
        LogCat.e(TAG,"udp=="+ret);
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String type = jsonObject.getString("type");
            // Only router announcements update the CURRENT_* fields, and CURRENT_FACTORY keeps its
            // value when factory is absent.
            if (type.equalsIgnoreCase("ROUTER")) {
                CURRENT_NAME = jsonObject.getString("name");
                if (jsonObject.has("factory")) {
                    CURRENT_FACTORY = jsonObject.getInt("factory");
                }
                CURRENT_ROUTER = jsonObject.getString("deviceid");
                CURRENT_MAC = jsonObject.getString("mac");
            }

            // Every type is stored, keyed by deviceid, with factory "-1" when absent. A missing
            // key throws, and the catch clears the whole map and the router fields, not just this
            // entry.
            String deviceIp = jsonObject.getString("ip");
            String deviceName = jsonObject.getString("name");
            String deviceID = jsonObject.getString("deviceid");
            String deviceMAC = jsonObject.getString("mac");
            String deviceModel = jsonObject.getString("model");
            String firmware = jsonObject.getString("firmware");
            String factory = "-1";
            if (jsonObject.has("factory")) {
                factory = jsonObject.getString("factory");
            }
            SunmiDevice sunmiDevice = new SunmiDevice();
            sunmiDevice.setIp(deviceIp);
            sunmiDevice.setName(deviceName);
            sunmiDevice.setFactory(factory);
            sunmiDevice.setDeviceid(deviceID);
            sunmiDevice.setModel(deviceModel);
            sunmiDevice.setMac(deviceMAC);
            sunmiDevice.setType(type);
            sunmiDevice.setFirmware(firmware);
            CommonConstants.SUNMI_DEVICE_MAP.put(deviceID, sunmiDevice);
        } catch (JSONException e) {
            CommonConstants.SUNMI_DEVICE_MAP.clear();
            CURRENT_ROUTER = "";
            CURRENT_NAME = "";
            CURRENT_MAC = "";
            CURRENT_FACTORY = 0;
            e.printStackTrace();
        }
    }

    static class SafeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://网络断开
                    // Resetting this makes the next connect call createEmqToken again.
                    BaseApplication.isCheckedToken = false;
                    CommonConstants.SUNMI_DEVICE_MAP.clear();
                    LogCat.e(TAG, "网络已断开");
                    CURRENT_ROUTER = "";
                    CURRENT_NAME = "";
                    CURRENT_MAC = "";
                    CURRENT_FACTORY = 0;
                    BaseNotification.newInstance().postNotificationName(CommonNotifications.netDisconnection,
                            "disconnection");
                    break;
                case 1://网络已连接
                    LogCat.e(TAG, "网络已连接");
                    if (!BaseApplication.isCheckedToken) {
                        CommonUtils.createEmqToken();
                    }
                    break;
            }
        }
    }
}
