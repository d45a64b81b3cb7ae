package com.sunmi.ipc.rpc;

import android.content.Context;

import androidx.annotation.NonNull;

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
 * with a ResponseBean; a failed or timed-out call posts a ResponseBean with errcode 990.
 */
public class IPCCall {

    private static final String TAG = "IPCCall";
    private static final int ERR_TIMEOUT = 990;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final int OP_SET_WIFI = 12566;
    private static final int OP_GET_WIFI_LIST = 12568;
    private static final int OP_GET_CONNECT_AP = 12570;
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
     * The Wi-Fi the camera is on; the reply carries result.ssid and result.connect_status (1
     * connected).
     */
    public void getIpcConnectApMsg(Context context, String ip) {
        post(ip, OP_GET_CONNECT_AP, new JSONObject());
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
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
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
