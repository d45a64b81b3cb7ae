/*
 * Shows a bundled HTML page in a WebView and relays requests between its script and a device
 * reached through APWebCall. The page calls the "android" bridge with a JSON payload, and
 * getJSReturnResult stores the named callback, wraps the params with a message id and posts them
 * for the serial number sn. When a notification with id apJsAndAndroid arrives, its return data
 * goes through postToJs to that stored callback, and loadJs runs it on the UI thread. Only the
 * latest functionName is kept, so each reply goes to whichever callback was named last. Both back
 * paths step through the WebView history before the activity closes.
 */
package com.sunmi.apmanager.ui.activity.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APWebCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.webview.SMWebViewClient;

@EActivity(resName = "activity_router_flow_selling")
public class SouthAfricaSellingWiFiActivity extends BaseBroadcastActivity implements View.OnClickListener {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "wv_view")
    WebView webView;
    /**
     * Device serial number read from the launching intent; every post made by getJSReturnResult
     * targets it.
     */
    @Extra
    String sn;

    /**
     * Becomes true once the page asks to hide the back arrow, and is never reset.
     */
    private boolean isHideBack;

    /**
     * Set from the last WiFiSelling payload that carries a functionName key; a payload without
     * that key leaves the previous name in place.
     */
    private String getFunctionName = "";

    @AfterViews
    void init() {
        // The back arrow is handled by onClick, which steps back in web history before closing.
        titleBar.getLeftLayout().setOnClickListener(this);
        loadWebView();
    }

    //wifi线卖H5页面
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDefaultTextEncodingName("utf-8");// 设置WebView的字符编码。
        // 设置WebView是否支持使用屏幕控件或手势进行缩放
        webSettings.setSupportZoom(false);
        // 设置是否开启本地DOM存储
        webSettings.setDomStorageEnabled(true);
        // 设置WebView是否支持缩放，这个函数调用后不是真的支持缩放功能，还需要其他步骤
        webSettings.setBuiltInZoomControls(true);
        // 设置WebView是否使用宽视口
        webSettings.setUseWideViewPort(true);
        // 设置是否在WebView内加载图像
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // 设置是否阻止加载网络图片
        webSettings.setBlockNetworkImage(true);
        // 设置是否允许在WebView中访问文件
        webSettings.setAllowFileAccess(true);
        // 设置WebView是否使用预览模式加载界面
        webSettings.setLoadWithOverviewMode(true);
        //设置是否开启缓存功能（是否加载网络资源）
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page reaches these methods as window.android; they run on the WebView's bridge
        // thread, not the UI thread, which is why hideBack and loadJs are marked @UiThread.
        webView.addJavascriptInterface(new JsInterface(context), "android");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("file:///android_asset/africa/index.html");
        webView.setWebViewClient(new SMWebViewClient(this) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only the app's own pages load here, beside the "android" bridge.
                String url = request.getUrl().toString();
                // Only asset pages are loaded; any other URL is dropped, and returning true stops
                // the WebView from loading it on its own.
                if (url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Paired with onPageFinished, which hides the dialog again.
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingDialog();
            }

            @Override
            protected void receiverError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Hides the dialog on a load error, since onPageFinished may not clear it in that
                // case.
                hideLoadingDialog();
            }
        });
    }

    //js调native交互
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }


        @JavascriptInterface
        public void WiFiSelling(String jsParams) {
            // The payload is expected to be JSON with an optional functionName and a required
            // params array.
            LogCat.e(TAG, "js to android=" + jsParams );
            getJSReturnResult(jsParams);
        }

        @JavascriptInterface
        public void activityFinish() {
            LogCat.e(TAG, "js to android= activityFinish" );
            finish();
        }

        @JavascriptInterface
        public void nativeToast(String jsParams) {
            LogCat.e(TAG, "js to android= nativeToast" + jsParams );
            try {
                JSONObject jsonObject = new JSONObject(jsParams);
                // A payload without a message key shows nothing; JSON that fails to parse is only
                // logged.
                if (jsonObject.has("message"))
                    shortTip(jsonObject.getString("message"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void hideBackButton(String jsParams) {
            LogCat.e(TAG, "js to android= hideBackButton" + isHideBack );
            isHideBack = true;
            hideBack();
        }
    }

    /**
     * Runs on the UI thread because its caller, hideBackButton, runs on the bridge thread.
     */
    @UiThread
    void hideBack() {
        titleBar.setLeftImageVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A tap within 1500 ms of the previous one is ignored.
        if (isFastClick(1500)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_back_layout) {
            if(webView.canGoBack()){
                webView.goBack();
            } else{
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Guards against a press that comes before the WebView field has been assigned.
        if (webView == null) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // Clears the WebView cache before the activity closes on the last page.
        webView.clearCache(true);
        super.onBackPressed();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        if(args == null)
            return;

        // The first argument is cast to ResponseBean, whatever the notification id.
        ResponseBean responseBean = (ResponseBean) args[0];
        if(NotificationConstant.apJsAndAndroid == id) {
            String returnData = responseBean.getReturnData();
            LogCat.e(TAG, "getReturn =" + returnData);
            // Empty return data is not forwarded to the page.
            if (TextUtils.isEmpty(returnData))
                return;
            postToJs(returnData);
        }
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.apJsAndAndroid,
        };
    }

    /**
     * 将android返回结果给js
     * @param data
     */
    private void postToJs(String data){
        LogCat.e(TAG, "getFunctionName=" + getFunctionName);
        // data is passed as an escaped JS string literal
        loadJs(getFunctionName + "(" + JSONObject.quote(data) + ")");
    }

    @UiThread
    void loadJs(String data){
        // The result of the script is ignored.
        webView.evaluateJavascript("javascript:" + data, s -> {

        });
    }

    /**
     * Builds {"msg_id": <id>, "params": [...]}; a JSONException is only logged and the partly
     * filled object is still returned.
     */
    private String getParams(JSONArray params){
        JSONObject object = new JSONObject();
        try {
            object.put("msg_id", msgId());
            object.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 将js数据返回到服务器
     * @param datas
     */
    private void getJSReturnResult(String datas){
        try {
            JSONObject object = new JSONObject(datas);
            if(object.has("functionName")) {
                getFunctionName = object.getString("functionName");
            }
            // getJSONArray throws when params is missing, so nothing is posted, but functionName
            // has already been updated.
            JSONArray params = object.getJSONArray("params");
            // msgId() runs here and again inside getParams, so the two ids can differ if the clock
            // moves between the calls.
            APWebCall.getInstance().post(sn, msgId(), getParams(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String msgId(){
        // Concatenates the stored UID with the current epoch milliseconds, so a UID of "42" at
        // 1000 ms gives "421000".
        return SpUtils.getUID() + System.currentTimeMillis();
    }
}
