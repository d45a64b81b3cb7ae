/*
 * Sends a JSON request for the router identified by sn, either as an MQTT bypass message or as an
 * HTTPS POST to the local quick-config URL, and reports local results through BaseNotification
 * under the apJsAndAndroid id. post chooses the path through APCall.isRemoteCall. On the local
 * path, an HTTP_RESP_FORBID status starts reLoginRouter. That method posts a login request built
 * from the stored manager password, saves the returned token and replays the same request through
 * postLocalRouter. Password problems are sent out as a "com.sunmi.assistant" broadcast instead.
 * getInstance lazily creates one shared instance whose OkHttpClient serves both the request and
 * the re-login.
 */
package com.sunmi.apmanager.rpc.ap;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.Constants;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.receiver.MyNetworkCallback;
import com.sunmi.apmanager.rpc.mqtt.MQTTManager;
import com.sunmi.apmanager.utils.JsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseApplication;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.RpcErrorCode;
import sunmi.common.rpc.retrofit.HttpsUtils;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.utils.SafeUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.ToastUtils;
import sunmi.common.utils.log.LogCat;

public class APWebCall {

    private static final String TAG = "APWebCall";

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed object.
     */
    private static volatile APWebCall mInstance;

    /**
     * Built once per instance in the constructor with the SSL socket factory and hostname verifier
     * from HttpsUtils, and reused for both the request and the re-login call.
     */
    private OkHttpClient okHttpClient;

    public APWebCall() {
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
        okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .hostnameVerifier(HttpsUtils.DefaultHostnameVerifier)
                .build();
    }

    public static APWebCall getInstance() {
        if (null == mInstance) {

            synchronized (APWebCall.class) {

                // Checked again inside the lock because another thread may have created the
                // instance between the first check and acquiring the lock.
                if (null == mInstance) {

                    mInstance = new APWebCall();
                }
            }
        }

        return mInstance;
    }

    public void post(String sn, String msgId, String strJson) {
        // Remote routers go through MQTT with apJsAndAndroid as the opcode; all others are reached
        // by HTTP on the local network.
        if (APCall.isRemoteCall(sn)) {
            //远程
            postRemoteRouter(sn, msgId, strJson);
        } else {
            postLocalRouter(sn, msgId, strJson);
        }
    }

    public void postRemoteRouter(String sn, String msgId, String strJson) {
        MQTTManager.getInstance().pubByPassMessage(sn, msgId
                , NotificationConstant.apJsAndAndroid, strJson);
    }

    public void postLocalRouter(String sn, String msgId, String strJson) {

        //发送请求
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);
        Request.Builder builder = new Request.Builder()
                .url(Constants.QUICK_CONFIG_URL)
                .post(requestBody);
        // Sends the stored router token; once it is stale the router answers HTTP_RESP_FORBID,
        // which leads to reLoginRouter below.
        builder.addHeader("XSRF-TOKEN", SpUtils.getTokenRouter());
        // enqueue runs asynchronously and the callbacks run on an OkHttp thread, so results reach
        // the screens only through notifications.
        okHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogCat.e(TAG, "execute fail: e = " + e);
                // errorTip shows a toast only when no network is available, but notification 997
                // is posted on every failure.
                errorTip(BaseApplication.getContext());
                BaseNotification.newInstance().postNotificationName(997, "onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == RpcErrorCode.HTTP_RESP_FORBID) {
                    // The body is closed without being read because the request will be replayed
                    // after a new login.
                    response.close();
                    //重新登录
                    LogCat.e(TAG, "local execute token expired!");
                    // The original JSON, msgId and sn are handed over so that the identical
                    // request can be sent again once a fresh token is saved.
                    reLoginRouter(strJson, NotificationConstant.apJsAndAndroid, msgId, sn);
                } else if (response.code() == 200) {

                    //发送结果到界面
                    String result = response.body().string();
                    LogCat.e(TAG, "local execute success: result = " + result);
                    // An empty body posts nothing, so listeners get no notification for that
                    // request.
                    if (!TextUtils.isEmpty(result)) {
                        ResponseBean responseBean = new ResponseBean(result);
                        
                        BaseNotification.newInstance().postNotificationName(NotificationConstant.apJsAndAndroid
                                , responseBean,MyNetworkCallback.CURRENT_ROUTER);
                    }
                } else {

                    LogCat.e(TAG, "local execute exception! code = " + response.code());
                    response.close();
                    // Any status other than HTTP_RESP_FORBID or 200 is reported to listeners as a
                    // bean with only WHAT_ERROR set.
                    ResponseBean attendanceFail = new ResponseBean();
                    attendanceFail.setErrCode(ApErrorCode.WHAT_ERROR);
                    BaseNotification.newInstance().postNotificationName(NotificationConstant.apJsAndAndroid
                            , attendanceFail);
                }

            }
        });
    }

    /**
     * 重新登录路由器
     */
    private void reLoginRouter(final String mStrJson, final int mOpCode, final String msgId, final String sn) {

        // The login body carries the Base64 form of the saved manager password, and no XSRF-TOKEN
        // header is sent because the old token is the one being replaced.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , JsonUtils.getLoginJson(SafeUtils.encodeBase64ToString(SpUtils.getRouterMangerPassword())));
        Request request = new Request.Builder()
                .url(Constants.QUICK_CONFIG_URL)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogCat.e(TAG, "reLoginRouter fail: e = " + e);
                postReLoginFail();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = response.body().string();
                LogCat.e(TAG, "reLoginRouter success");

                try {
                    JSONObject resp_login = new JSONObject(result);

                    // getInt and the lookups below throw JSONException when a key is missing, and
                    // the catch turns that into postReLoginFail.
                    int errCode = resp_login.getInt("errcode");
                    if (errCode == 0) {
                        JSONArray array_data = resp_login.getJSONArray("data");
                        // For each entry in data, the token from result.account is saved and the
                        // request is replayed; with one entry, the request is sent again exactly
                        // once.
                        for (int i = 0; i < array_data.length(); i++) {
                            JSONObject object = (JSONObject) array_data.opt(i);
                            JSONObject object_result = object.getJSONObject("result");
                            JSONObject object_account = object_result.getJSONObject("account");
                            SpUtils.saveRouterToken(object_account.getString("token"));
                            LogCat.e(TAG, "reLoginRouter success: mOpCode = " + mOpCode + ", mRequest=" + mStrJson);
                            postLocalRouter(sn, msgId, mStrJson);
                        }

                    } else if (errCode == ApErrorCode.ERR_CODE_PASSWORD_INVALID) {
                        //账户登录缺少密码
                        LogCat.e(TAG, "reLoginRouter success: 账户登录缺少密码");
                        // Type "0" marks a missing password and type "1" a wrong one; the receiver
                        // also gets the original JSON, opcode and msgId, which lets it retry.
                        sendBroadcast("0", mStrJson, mOpCode, msgId);
                    } else if (errCode == ApErrorCode.ERR_CODE_PASSWORD_ERROR) {
                        LogCat.e(TAG, "reLoginRouter success: 账户密码错误");
                        sendBroadcast("1", mStrJson, mOpCode, msgId);
                    } else {
                        // Any other errcode is reported through the same WHAT_ERROR notification
                        // that a failed call produces.
                        postReLoginFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    postReLoginFail();
                }
            }
        });
    }

    /**
     * Builds a bean holding only WHAT_ERROR and posts it under apJsAndAndroid, the id that
     * listeners for this call observe.
     */
    private void postReLoginFail() {
        ResponseBean reLoginFail = new ResponseBean();
        reLoginFail.setErrCode(ApErrorCode.WHAT_ERROR);
        BaseNotification.newInstance().postNotificationName(NotificationConstant.apJsAndAndroid
                , reLoginFail);
    }

    /**
     * Sends an app-wide broadcast with the "com.sunmi.assistant" action, using the application
     * context, so it works from the OkHttp callback thread.
     */
    private void sendBroadcast(String type, String mStrJson, int mOpCode, String msgId) {
        Intent intent = new Intent();
        intent.setAction("com.sunmi.assistant");
        intent.putExtra("type", type);
        intent.putExtra("mStrJson", mStrJson);
        intent.putExtra("mOpCode", mOpCode);
        intent.putExtra("msgId", msgId);
        BaseApplication.getContext().sendBroadcast(intent);
    }


    /**
     * Shows the low-network toast only when NetworkUtils reports no connection; otherwise the
     * failure stays silent for the user.
     */
    private void errorTip(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.toastForShort(context, R.string.network_wifi_low);
        }
    }
}
