/*
 * Receives router-state broadcasts and branches on their "type" extra. Type "1000" clears the
 * global SN, shows an offline toast and returns to the main screen, unless the receiving context's
 * string names one of four screens. Any other type opens a manager-password dialog. A confirmed
 * password of 6 to 32 characters is posted as a login request; on success the token and password
 * are stored, and the operation carried in the broadcast (op code, msgId, JSON) is replayed
 * through APCall.
 */
package com.sunmi.apmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.Constants;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.JsonUtils;
import com.sunmi.apmanager.utils.RouterDBHelper;
import com.xiaojinzi.component.impl.Router;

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

import sunmi.common.router.AppApi;
import sunmi.common.rpc.SSLSocketFactoryGenerator;
import sunmi.common.rpc.retrofit.HttpsUtils;
import sunmi.common.utils.SafeUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.ToastUtils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.dialog.InputDialog;

public class MyBroadcastReceiver extends BroadcastReceiver {

    /**
     * Context given at construction. It is used for the dialog's toasts and is passed to the
     * login, while the dialog itself is built on the context from onReceive.
     */
    private Context mContext;
    /**
     * At most one password dialog is kept; each new broadcast dismisses the old one and builds a
     * fresh one.
     */
    private InputDialog dialogPassword = null;

    public MyBroadcastReceiver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");

        if (TextUtils.equals("1000", type)) {

            // Screens are recognised by substrings of context.toString(), which for an Activity
            // normally includes its class name, so a renamed screen class would no longer match.
            boolean isRouterManager = context.toString().contains("RouterManagerActivity");
            boolean isStoreRouterManager = context.toString().contains("RouterSettingActivity");
            boolean isMain = context.toString().contains("storeFragment");
            boolean isU = context.toString().contains("UpgradeAssistantNewActivity");
            if (!isMain && !isU && !isRouterManager && !isStoreRouterManager) {
                Constants.GLOBAL_SN = "";
                ToastUtils.toastForShort(mContext, R.string.str_tip_router_offline);
                Router.withApi(AppApi.class).goToMainClearTask(context);
            }
        } else {
            String mStrJson = intent.getStringExtra("mStrJson");
            String mStrSn = intent.getStringExtra("msgId");
            int mOpCode = intent.getIntExtra("mOpCode", 0);
            // The type picks the dialog title: "0" asks for the manager password, and any other
            // value reports a wrong password.
            saveMangerPasswordDialog(context, type, mOpCode, mStrSn, mStrJson);
        }
    }

    private void saveMangerPasswordDialog(Context context, String type, int mOpCode, String mStrSn,
                                          String mStrJson) {
        // Dismissing first means repeated broadcasts never stack dialogs, so the builder below
        // always runs.
        if (dialogPassword != null) {
            dialogPassword.dismiss();
            dialogPassword = null;
        }
        if (dialogPassword == null) {
            InputDialog.Builder
                    builder = new InputDialog.Builder(context);
            int i = TextUtils.equals(type, "0") ? R.string.curr_router_manager_password
                    : R.string.curr_router_error_password;
            dialogPassword = builder.setTitle(i)
                    .setCancelButton(R.string.sm_cancel)
                    .setConfirmButton(R.string.str_confirm, (dialog, data) -> {
                        // Length is checked in characters: 5 shows the length hint, 6 or 32 go on
                        // to login, and 33 shows the hint again.
                        if (TextUtils.isEmpty(data)) {
                            ToastUtils.toastForShort(mContext, R.string.hint_input_manger_password);
                        } else if (data.length() >= 6 && data.length() <= 32) {
                            postApRouterLogin(mContext, data, mOpCode, mStrSn, mStrJson);
                        } else {
                            ToastUtils.toastForShort(mContext, R.string.textView_config_psd);
                        }
                    }).create();
            // Back cannot close the dialog; only the cancel or confirm buttons do.
            dialogPassword.setCancelable(false);
        }
        if (!dialogPassword.isShowing()) {
            dialogPassword.show();
        }
    }

    private void postApRouterLogin(Context context, String enPassword, int mOpCode, String mStrSn,
                                   String mStrJson) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient.Builder newBuild = new OkHttpClient.Builder();
        newBuild.sslSocketFactory(new SSLSocketFactoryGenerator().generate());
        newBuild.hostnameVerifier(HttpsUtils.DefaultHostnameVerifier);
        OkHttpClient mOkHttpClient = newBuild.build();

        // The password is Base64-encoded for the login JSON, while the plain value is what gets
        // saved after a successful login.
        String encodePwd = SafeUtils.encodeBase64ToString(enPassword);
        RequestBody body = RequestBody.create(JSON, JsonUtils.getLoginJson(encodePwd));
        Request request = new Request.Builder().url(Constants.QUICK_CONFIG_URL).post(body).build();

        // enqueue runs these callbacks on an OkHttp background thread. A network failure is only
        // logged and leaves the dialog open for another try.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogCat.e("MyBroadcastReceiver", "postApRouterLogin fail : e = " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                LogCat.e("MyBroadcastReceiver", "postApRouterLogin success"
                        + "，CURRENT_ROUTER = "
                        + MyNetworkCallback.CURRENT_ROUTER);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // For each entry in data, the token is saved, the password is stored for
                        // the router in CURRENT_ROUTER, the dialog is closed, and the pending
                        // operation is replayed.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject opt = (JSONObject) data.opt(i);
                            JSONObject result = opt.getJSONObject("result");
                            JSONObject account = result.getJSONObject("account");
                            String token = account.getString("token");
                            SpUtils.saveRouterToken(token);
                            RouterDBHelper.saveLocalMangerPassword(MyNetworkCallback.CURRENT_ROUTER, enPassword);
                            dialogPassword.dismiss();
                            APCall.getInstance().executePreOperate(context, mOpCode, mStrSn, mStrJson);
                        }
                    } else if (errcode == ApErrorCode.ERR_CODE_PASSWORD_ERROR) {//密碼錯誤
                        ToastUtils.toastForShort(context, R.string.tip_password_error);
                    } else if (errcode == ApErrorCode.ERR_CODE_PASSWORD_INCORRECT_MANY) {//密碼錯誤次數過多
                        // The long toast, the dismiss and the navigation to the main screen run
                        // together on the main looper.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            Toast.makeText(context, R.string.tip_password_fail_too_often, Toast.LENGTH_LONG).show();
                            dialogPassword.dismiss();
                            Router.withApi(AppApi.class).goToMainClearTask(context);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
