package com.sunmi.ipc.rpc;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import sunmi.common.base.BaseConfig;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.sunmicall.RequestBean;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.Utils;
import sunmi.common.utils.log.LogCat;

/**
 * Local calls to a camera on the shop LAN: a JSON request {"msg_id", "params": [{"opcode",
 * "param"}]} posted to the camera's IP. The reply is posted as BaseNotification under the opcode
 * with a ResponseBean; a failed or timed-out call posts a ResponseBean with errcode 990. Opcodes
 * 12566, 12568, 12580 and 12582 are the camera's; the others (12570-12574, 12584-12602) are
 * this app's own numbering for calls whose opcodes the code does not give.
 */
public class IPCCall {

    private static final String TAG = "IPCCall";
    private static final int ERR_TIMEOUT = 990;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final int OP_SET_WIFI = 12566;
    private static final int OP_GET_WIFI_LIST = 12568;
    private static final int OP_GET_CONNECT_AP = 12570;
    private static final int OP_SET_NIGHT_IDE_ROTATION = 12572;
    private static final int OP_GET_NIGHT_IDE_ROTATION = 12574;
    private static final int OP_GET_SD_STATUS = 12584;
    private static final int OP_SD_FORMAT = 12586;
    private static final int OP_RELAUNCH = 12588;
    private static final int OP_UPGRADE_STATUS = 12592;
    private static final int OP_SET_MD = 12594;
    private static final int OP_GET_MD = 12596;
    private static final int OP_SET_SCREEN_ADJUST = 12598;
    private static final int OP_SET_PICTURE_ADJUST = 12600;
    private static final int OP_GET_PICTURE_ADJUST = 12602;
    private static final int OP_GET_TOKEN = 12580;
    private static final int OP_GET_IS_WIRE = 12582;

    private static volatile IPCCall instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public static IPCCall getInstance() {
        if (instance == null) {
            synchronized (IPCCall.class) {
                if (instance == null) {
                    instance = new IPCCall();
                }
            }
        }
        return instance;
    }

    /**
     * The camera's identity; the reply carries result.ipc_info.sn.
     */
    public void getToken(Context context, String ip) {
        post(ip, OP_GET_TOKEN, new JSONObject());
    }

    /**
     * Whether a cable is plugged in; the reply carries result.wire (1 wired).
     */
    public void getIsWire(Context context, String ip) {
        post(ip, OP_GET_IS_WIRE, new JSONObject());
    }

    /**
     * The Wi-Fi networks the camera sees; the reply carries result.scan_results.
     */
    public void getWifiList(Context context, String ip) {
        post(ip, OP_GET_WIFI_LIST, new JSONObject());
    }

    /**
     * The Wi-Fi the camera is on; the reply carries result.ssid, its security result.key_mgmt
     * ("NONE" or "WPA-PSK") and result.connect_status (1 connected).
     */
    public void getIpcConnectApMsg(Context context, String ip) {
        post(ip, OP_GET_CONNECT_AP, new JSONObject());
    }

    /**
     * Picture settings; the reply carries result.night_mode (0 auto, 1 on, 2 off), wdr_mode and
     * led_indicator (1 on) and rotation (degrees).
     */
    public void getIpcNightIdeRotation(Context context, String ip) {
        post(ip, OP_GET_NIGHT_IDE_ROTATION, new JSONObject());
    }

    public void setIpcNightIdeRotation(Context context, String ip, int nightMode, int wdrMode, int ledIndicator,
                                       int rotation) {
        try {
            post(ip, OP_SET_NIGHT_IDE_ROTATION, new JSONObject().put("night_mode", nightMode)
                    .put("wdr_mode", wdrMode).put("led_indicator", ledIndicator).put("rotation", rotation));
        } catch (JSONException e) {
            LogCat.e(TAG, "setIpcNightIdeRotation -> params error", e);
        }
    }

    /**
     * The SD card; the reply carries result.sd_status (0 none, 1 unformatted, 2 ready, 3
     * unrecognised), total and used (MB).
     */
    public void getSdStatus(Context context, String ip) {
        post(ip, OP_GET_SD_STATUS, new JSONObject());
    }

    /**
     * Formats the SD card; the reply comes when done.
     */
    public void sdcardFormat(Context context, String ip) {
        post(ip, OP_SD_FORMAT, new JSONObject());
    }

    /**
     * Firmware upgrade progress; the reply carries result.status (1 downloading, 2 installing, 3
     * done, 4 failed) and result.progress (percent).
     */
    public void getUpgradeStatus(Context context, String ip) {
        post(ip, OP_UPGRADE_STATUS, new JSONObject());
    }

    /**
     * Motion detection; the reply carries result.sound_level and result.active_level (0 off, 1
     * low, 2 medium, 3 high) and result.time (0 all day, 1 business hours).
     */
    public void getMdSetting(Context context, String ip) {
        post(ip, OP_GET_MD, new JSONObject());
    }

    public void setMdSetting(Context context, String ip, int soundLevel, int activeLevel, int time) {
        try {
            post(ip, OP_SET_MD, new JSONObject().put("sound_level", soundLevel).put("active_level", activeLevel)
                    .put("time", time));
        } catch (JSONException e) {
            LogCat.e(TAG, "setMdSetting -> params error", e);
        }
    }

    /**
     * People counting calibration: the zoom that makes a face fill the frame, and the door line
     * ({startX, startY, endX, endY} as fractions of the picture).
     */
    public void setScreenAdjust(Context context, String ip, int zoom, float[] doorLine) {
        try {
            post(ip, OP_SET_SCREEN_ADJUST, new JSONObject().put("zoom", zoom)
                    .put("door_line", new JSONArray(doorLine)));
        } catch (JSONException e) {
            LogCat.e(TAG, "setScreenAdjust -> params error", e);
        }
    }

    /**
     * The live picture's brightness, contrast, saturation and focus (0-100); the reply to the get
     * carries them under those names.
     */
    public void getPictureAdjust(Context context, String ip) {
        post(ip, OP_GET_PICTURE_ADJUST, new JSONObject());
    }

    public void setPictureAdjust(Context context, String ip, int brightness, int contrast, int saturation, int focus) {
        try {
            post(ip, OP_SET_PICTURE_ADJUST, new JSONObject().put("brightness", brightness).put("contrast", contrast)
                    .put("saturation", saturation).put("focus", focus));
        } catch (JSONException e) {
            LogCat.e(TAG, "setPictureAdjust -> params error", e);
        }
    }

    /**
     * Restarts the camera.
     */
    public void ipcRelaunch(Context context, String ip) {
        post(ip, OP_RELAUNCH, new JSONObject());
    }

    /**
     * Puts the camera on a Wi-Fi network (security "NONE" or "WPA-PSK").
     */
    public void setIPCWifi(Context context, String ssid, String security, String password, String ip) {
        try {
            post(ip, OP_SET_WIFI, new JSONObject().put("ssid", ssid)
                    .put("key_mgmt", security).put("password", password));
        } catch (JSONException e) {
            LogCat.e(TAG, "setIPCWifi -> params error", e);
        }
    }

    private void post(String ip, int opcode, JSONObject param) {
        String json = new RequestBean(Utils.getMsgId(), "0x" + Integer.toHexString(opcode), param).serialize();
        // The camera's address goes through the app's local setting like every other address.
        String url = BaseConfig.toLocal("http://" + ip + "/openapi/ipc");
        // The call names the camera it is for, wherever the setting sends it.
        Request request = new Request.Builder().url(url).header("Host", String.valueOf(ip))
                .post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogCat.e(TAG, "opcode " + opcode + " failed" + (e instanceof SocketTimeoutException ? " (timeout)" : ""), e);
                fail(opcode);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                if (!response.isSuccessful() || body == null || body.isEmpty()) {
                    fail(opcode);
                    return;
                }
                BaseNotification.newInstance().postNotificationName(opcode, new ResponseBean(body));
            }
        });
    }

    private static void fail(int opcode) {
        ResponseBean bean = new ResponseBean();
        bean.setErrCode(ERR_TIMEOUT);
        BaseNotification.newInstance().postNotificationName(opcode, bean);
    }
}
