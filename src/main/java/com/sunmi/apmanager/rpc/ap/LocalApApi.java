/*
 * Sends an opcode request as an HTTPS POST to the local quick-config URL and posts each outcome
 * through BaseNotification under that opcode. An HTTP_RESP_FORBID status triggers a re-login with
 * the stored manager password, saves the new token and replays the request. If the current context
 * is the AllocationIntroduceActivity screen, the replay is replaced by an invalidEnterActivity
 * notification. A reply with ERR_UNSUPPORTED_OPCODE opens the AP upgrade dialog instead of
 * notifying listeners. postFile uploads a PNG as a multipart form through the same client, and
 * requestFail maps I/O errors to codes.
 */
package com.sunmi.apmanager.rpc.ap;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.Constants;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.receiver.MyNetworkCallback;
import com.sunmi.apmanager.utils.ApCompatibleUtils;
import com.sunmi.apmanager.utils.EncryptUtils;
import com.sunmi.apmanager.utils.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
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
import sunmi.common.rpc.sunmicall.BaseApi;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.utils.SafeUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.ToastUtils;
import sunmi.common.utils.log.LogCat;

class LocalApApi extends BaseApi {
    private static final String TAG = "LocalApApi";
    /**
     * Static, so every instance shares one client and its connection pool; it is created on the
     * first getOkHttpClient call.
     */
    private static OkHttpClient okHttpClient;

    @Override
    public void post(Context context, String sn,String msgId, int opCode, String strJson) {
        LogCat.e(TAG, "post: sn = " + sn + ", current =  " + MyNetworkCallback.CURRENT_ROUTER + ", opCode："
                + opCode + "，json = " + strJson);
        // The context is passed along because the upgrade dialog and the
        // AllocationIntroduceActivity check both need it.
        postRouter(context, msgId, strJson, opCode, sn);
    }

    private void postRouter(final Context context,final String msgId, final String strJson, final int opCode, final String sn) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);
        Request request = new Request.Builder()
                .url(Constants.QUICK_CONFIG_URL)
                .header("XSRF-TOKEN", SpUtils.getTokenRouter())
                .post(requestBody).build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogCat.e(TAG, "opcode = " + opCode + ", execute fail: e = " + e);
                // Network-level failures go to requestFail, which maps timeouts to their own error
                // code.
                requestFail(e, opCode);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.code() == RpcErrorCode.HTTP_RESP_FORBID) {//重新登录
                    LogCat.e(TAG, "local execute token expired!");
                    response.close();
                    // The same JSON, opcode, msgId and sn are kept so that the request can be
                    // replayed once a new token is saved.
                    reLoginRouter(context, strJson, opCode, msgId, sn);
                } else if (response.code() == 200) {

                    //发送结果到界面
                    String result = response.body().string();
                    LogCat.e(TAG, "local execute success: opCode = " + opCode + ", result = " + result);
                    if (!TextUtils.isEmpty(result)) {
                        ResponseBean responseBean = new ResponseBean(result);
                        // An old AP firmware rejects the opcode; the method returns after showing
                        // the upgrade dialog, so no notification is posted for opCode.
                        if (responseBean.getErrCode() == ApErrorCode.ERR_UNSUPPORTED_OPCODE) {
                            //AP旧固件版本，需要提升版本
                            ApCompatibleUtils.showApUpgradeDialog(context);
                            return;
                        }
                        // CURRENT_ROUTER is passed as an extra argument, so listeners can tell
                        // which router the reply belongs to.
                        BaseNotification.newInstance().postNotificationName(opCode, responseBean
                                , MyNetworkCallback.CURRENT_ROUTER);

                    }
                } else {
                    LogCat.e(TAG, "local execute exception! code = " + response.code());
                    response.close();
                    // Any other status gives listeners a bean holding only WHAT_ERROR under the
                    // request's opcode.
                    ResponseBean attendanceFail = new ResponseBean();
                    attendanceFail.setErrCode(ApErrorCode.WHAT_ERROR);
                    BaseNotification.newInstance().postNotificationName(opCode, attendanceFail);
                }
            }
        });
    }

    /**
     * Example: a SocketTimeoutException posts errCode 991 under opCode, while a refused connection
     * posts WHAT_ERROR; the toast appears only when there is no network.
     */
    private void requestFail(@NonNull IOException e, int opCode) {
        errorTip(BaseApplication.getContext());
        ResponseBean responseBean = new ResponseBean();
        //过滤接口访问超时情况
        if (e instanceof SocketTimeoutException) {
            responseBean.setErrCode(991);
        } else {
            responseBean.setErrCode(ApErrorCode.WHAT_ERROR);
        }
        BaseNotification.newInstance().postNotificationName(opCode, responseBean);
    }

    /**
     * 重新登录路由器
     */
    private void reLoginRouter(final Context context, final String mStrJson, final int mOpCode, final String msgId,
                               final String sn) {
        // The login body holds the Base64 form of the saved manager password; the XSRF-TOKEN
        // header is left out because the token is being renewed.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , JsonUtils.getLoginJson(SafeUtils.encodeBase64ToString(SpUtils.getRouterMangerPassword())));
        Request request = new Request.Builder()
                .url(Constants.QUICK_CONFIG_URL)
                .post(requestBody)
                .build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogCat.e(TAG, "reLoginRouter fail: e = " + e);
                // A network failure during login is reported just like a failure of the original
                // request, under the same opcode.
                requestFail(e, mOpCode);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String result = response.body().string();
                LogCat.e(TAG, "reLoginRouter success");

                try {
                    JSONObject resp_login = new JSONObject(result);

                    int errCode = resp_login.getInt("errcode");
                    if (errCode == 0) {
                        JSONArray array_data = resp_login.getJSONArray("data");
                        for (int i = 0; i < array_data.length(); i++) {
                            JSONObject object = (JSONObject) array_data.opt(i);
                            JSONObject object_result = object.getJSONObject("result");
                            JSONObject object_account = object_result.getJSONObject("account");
                            SpUtils.saveRouterToken(object_account.getString("token"));
                            LogCat.e(TAG, "reLoginRouter success: mOpCode = " + mOpCode + ", mRequest=" + mStrJson);
                            // The token is already saved at this point; on the
                            // AllocationIntroduceActivity screen the replay is skipped and only
                            // invalidEnterActivity is posted.
                            if (noticeActivity(context)) return;
                            // Replays the original request with the new token; each entry in data
                            // leads to one replay.
                            postRouter(context, msgId, mStrJson, mOpCode, sn);
                        }

                    } else if (errCode == ApErrorCode.ERR_CODE_PASSWORD_INVALID) {
                        //账户登录缺少密码
                        LogCat.e(TAG, "reLoginRouter success: 账户登录缺少密码");
                        // Type "0" means the login lacked a password and type "1" that the
                        // password was wrong; the receiver gets everything it needs to resend.
                        sendBroadcast("0", mStrJson, mOpCode, msgId);
                    } else if (errCode == ApErrorCode.ERR_CODE_PASSWORD_ERROR) {
                        LogCat.e(TAG, "reLoginRouter success: 账户密码错误");
                        sendBroadcast("1", mStrJson, mOpCode, msgId);
                    } else {
                        // Any other errcode is reported under the original opcode as WHAT_ERROR.
                        ResponseBean responseBean = new ResponseBean();
                        responseBean.setErrCode(ApErrorCode.WHAT_ERROR);
                        BaseNotification.newInstance().postNotificationName(mOpCode, responseBean);
                    }
                } catch (JSONException e) {
                    // A malformed login reply is only printed; no notification is posted for
                    // mOpCode.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lazily builds the shared client with the SSL socket factory and hostname verifier from
     * HttpsUtils; later calls return the same object.
     */
    private OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
            okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                    .hostnameVerifier(HttpsUtils.DefaultHostnameVerifier)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Sends the "com.sunmi.assistant" broadcast through the application context, carrying the
     * login failure type and the data needed to retry.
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
     * Shows the low-network toast only when NetworkUtils reports no connection.
     */
    private void errorTip(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.toastForShort(context, R.string.network_wifi_low);
        }
    }

    /**
     * @return true 当前界面在AllocationIntroduceActivity
     */
    private boolean noticeActivity(Context context) {
        // Matches on the context's toString text, so it detects the screen only when that text
        // contains the activity's class name.
        if(context != null && context.toString().contains("AllocationIntroduceActivity")){
            BaseNotification.newInstance().postNotificationName(NotificationConstant.invalidEnterActivity
                    ,"invalidEnterActivity");
            return true;
        }
        return false;
    }

    /**
     * 网络图片更新上传
     */
    void postFile(Context context, final int opcode, String filePath, final String fileName) {
        File file = new File(filePath);
        // The opcode field is encoded by EncryptUtils.encodeOp, and the file is sent as image/png
        // under the caller's fileName.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("opcode", EncryptUtils.encodeOp(opcode))
                .addFormDataPart("file", fileName,
                        RequestBody.create(MediaType.parse("image/png"), file))
                .build();

        Request request = new Request.Builder()
                .url(Constants.QUICK_CONFIG_URL)
                .header("XSRF-TOKEN", SpUtils.getTokenRouter())
                .post(body)
                .build();

        getOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The status code is not checked here; any non-empty body is parsed and posted
                // under opcode together with CURRENT_ROUTER.
                String result = response.body().string();
                LogCat.e(TAG, "postFile success: opCode = " + opcode + ", result = " + result);
                if(!TextUtils.isEmpty(result)){
                    ResponseBean responseBean = new ResponseBean(result);
                    BaseNotification.newInstance().postNotificationName(opcode, responseBean
                            , MyNetworkCallback.CURRENT_ROUTER);
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Upload failures go through requestFail, so timeouts produce 991 and other I/O
                // errors produce WHAT_ERROR.
                requestFail(e, opcode);
            }
        });
    }
}
