/*
 * Bridges the page's JavaScript to native code. The page registers or drops opcode listeners
 * through the MqttRequestListener, and its requests go to APCall with the decoded opcode. Results
 * come back through postToJs, which calls the page's responseMqtt function on the UI thread with
 * the stored type and sn. jumpPage opens one of two native screens for the device's sn.
 * setListener must be called before the page registers, since the listener is used without a null
 * check.
 */
package com.sunmi.apmanager.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.RouterAddSaasActivity_;
import com.sunmi.apmanager.ui.activity.routersetting.MerchantWifiActivity_;
import com.sunmi.apmanager.utils.EncryptUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.SmDevice;
import sunmi.common.hybrid.web.BaseJsCall;
import sunmi.common.utils.log.LogCat;

public class ApJSCall extends BaseJsCall {
    private final String TAG = getClass().getSimpleName();

    public static final String EVENT_NAME_NOTIFICATION = "webviewNotification";

    private static final String MERCHANT_WIFI_SETTING = "mainRouterSetting";    //商家 wifi 配网
    private static final String NET_HEALTHY_SET_SASS_LIST = "netHealthySetSassList";    //网络健康度配置 saas 列表

    private MqttRequestListener listener;

    /**
     * Set by the latest requestMqtt call and echoed by every later postToJs, so overlapping
     * requests both report the last type and sn.
     */
    private int requestType;
    private String mSn = "";
    protected SmDevice device;

    public ApJSCall(@NonNull BaseActivity activity, @NonNull WebView vWebView, String url, String params, SmDevice device) {
        super(activity, vWebView, url, params);
        this.device = device;
    }

    public void setListener(MqttRequestListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void registerMqttRequest(String params) {
        LogCat.e(TAG, "111111 registerMqttRequest=" + params);
        mqttRequestManager(params, true);
    }

    @JavascriptInterface
    public void unRegisterMqttRequest(String params) {
        LogCat.e(TAG, "111111 unRegisterMqttRequest=" + params);
        mqttRequestManager(params, false);
    }

    @JavascriptInterface
    public void requestMqtt(String params) {
        getJsReturnResult(params);
    }

    @Override
    @JavascriptInterface
    public void jumpPage(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // A missing url throws JSONException, which the catch swallows, and an unmatched url
            // opens nothing.
            String url = jsonObject.getString("url");
            if (TextUtils.equals(NET_HEALTHY_SET_SASS_LIST,url)){//网络健康页saas列表
                RouterAddSaasActivity_.intent(activity).sn(device.getSn()).start().withAnimation(R.anim.activity_open_down_up,R.anim.activity_close_up_down);
            }else if (TextUtils.equals(MERCHANT_WIFI_SETTING,url)){//商家 wifi maintab 列表
                MerchantWifiActivity_.intent(activity).sn(device.getSn()).start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * h5 注册或取消监听
     * @param params
     * @param isRegister
     */
    private void mqttRequestManager(String params, boolean isRegister){
        try {
            JSONObject jsonObject = new JSONObject(params);
            // Both keys are required; a missing one throws JSONException and nothing is
            // registered. The opcode arrives as a string and becomes an int through
            // EncryptUtils.decodeOp.
            int type = jsonObject.getInt("type");
            String opcode = jsonObject.getString("opcode");
            if (isRegister){//注册
                listener.addStickObserver(type, EncryptUtils.decodeOp(opcode));
            }else {//取消注册
                listener.removeObserver(type, EncryptUtils.decodeOp(opcode));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //普通mqtt请求
    private void getJsReturnResult(String params){
        try {
            JSONObject jObj = new JSONObject(params);
            requestType = jObj.getInt("type");//当前接口请求类型
            mSn = jObj.getString("sn");
            LogCat.d(TAG, "H5 request MQTT sn:" + mSn);
            JSONArray apiObjArr = jObj.getJSONArray("params");
            // param comes from the first element, while the loop leaves opPost holding the last
            // element's opcode; for a one-element array both come from the same entry. An empty
            // array throws JSONException here.
            JSONObject paramObj = apiObjArr.getJSONObject(0).getJSONObject("param");
            String opPost = "";
            for (int i = 0; i < apiObjArr.length(); i++) {
                JSONObject tmpObj = (JSONObject)apiObjArr.opt(i);
                opPost = tmpObj.getString("opcode");
            }
            APCall.getInstance().postToJs(activity,mSn, EncryptUtils.decodeOp(opPost), paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 将接口返回 数据 给h5
    public void postToJs(String resStr) {
        try {
            JSONObject retObj = new JSONObject();
            retObj.put("type", requestType);
            retObj.put("sn", mSn);

            // resStr must be JSON object text; anything else throws JSONException and nothing
            // reaches the page.
            retObj.put("response", new JSONObject(resStr));
            // escape for the single-quoted JS string literal
            String jsArg = retObj.toString().replace("\\", "\\\\").replace("'", "\\'");
            // postToJs may be called off the UI thread, and WebView methods belong on it, so
            // loadUrl is posted there.
            activity.runOnUiThread(() ->
                    vWebView.loadUrl("javascript:responseMqtt('" + jsArg + "')"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by APWebViewActivity; the opcodes passed here are already decoded to ints.
     */
    public interface MqttRequestListener {
        /**
         * 注册 监听
         *
         * @param type
         * @param opcode
         */
        void addStickObserver(int type, int opcode);

        /**
         * 取消注册
         *
         * @param type
         * @param opcode
         */
        void removeObserver(int type, int opcode);
    }


}
