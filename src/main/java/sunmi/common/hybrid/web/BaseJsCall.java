/*
 * Bridge between page script and the hosting activity. The constructor registers the object on the
 * WebView as a JavaScript interface under a fixed name; script then calls invoke with a JSON
 * message carrying event, msg_id and param, and each event is validated, handled and answered
 * through onCallResponse with the original arguments and a result code. The host activity drives
 * the other direction through onPageResult and onPageBack, which call the page's invoke function.
 * The remaining annotated methods are standalone calls, several of which parse their own JSON and
 * only print parse errors.
 */
package sunmi.common.hybrid.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.commonlibrary.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaojinzi.component.impl.Router;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.hybrid.HybridUtils;
import sunmi.common.hybrid.RouterManager;
import sunmi.common.hybrid.model.ResultCode;
import sunmi.common.hybrid.web.model.EventAppInfo;
import sunmi.common.hybrid.web.model.EventPageResult;
import sunmi.common.hybrid.web.model.JsApiArgs;
import sunmi.common.hybrid.web.model.NativeApiArgs;
import sunmi.common.hybrid.web.model.NativeApiResponse;
import sunmi.common.notification.BaseNotification;
import sunmi.common.router.IpcApi;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.utils.json.JsonUtils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.utils.systembar.StatusBarUtil;

public class BaseJsCall {
    /**
     * Page URL and launch parameters given at construction; get_param returns params, and
     * open_page passes url as the current page.
     */
    protected String url;
    protected String params;

    protected BaseActivity activity;
    protected WebView vWebView;
    /**
     * Bound to the main looper because WebView calls must run on the UI thread, while
     * JavascriptInterface methods arrive on a background thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public BaseJsCall(@NonNull BaseActivity activity, @NonNull WebView vWebView, String url, String params) {
        this.activity = activity;
        this.vWebView = vWebView;
        this.url = url;
        this.params = params;
        // Registration makes each JavascriptInterface method below callable from script in this
        // WebView.
        this.vWebView.addJavascriptInterface(this, "SunmiJSBridge");
    }

    /**
     * Runs on the WebView's bridge thread, so work that touches views or the WebView is posted
     * through handler. Each reply echoes args so the page can match it by msg_id. Example:
     * {"event":"get_info","msg_id":"7"} passes both checks and is answered with the app info and
     * the code its generation returned.
     */
    @JavascriptInterface
    public void invoke(String params) {
        NativeApiArgs args = JsonUtils.fromJson(params, NativeApiArgs.class);
        String event = args.getEvent();
        JsonObject nParams = args.getParam();
        // Event and msg_id are checked before dispatch; a missing one is answered with code 10001
        // naming the field.
        if (TextUtils.isEmpty(event)) {
            invokeJsResponse(new NativeApiResponse(args, 10001,
                    HybridUtils.getString("Missing param: [%s]. ", "event")));
            return;
        }
        if (TextUtils.isEmpty(args.getMsgId())) {
            invokeJsResponse(new NativeApiResponse(args, 10001,
                    HybridUtils.getString("Missing param: [%s]. ", "msg_id")));
            return;
        }
        switch (event) {
            case "get_info":
                EventAppInfo eventAppInfo = new EventAppInfo();
                ResultCode result = eventAppInfo.generate(activity);
                invokeJsResponse(new NativeApiResponse(args, result, eventAppInfo));
                break;
            case "get_param":
                // Returns this page's own launch params parsed as a JSON object, not the param of
                // the call.
                JsonObject jsonParam = JsonUtils.fromJson(this.params, JsonObject.class);
                invokeJsResponse(new NativeApiResponse(args, jsonParam));
                break;
            case "open_page":
                // Events that need arguments share this check, which answers 10001 when param is
                // absent and ends the call.
                if (isParamIsEmpty(args, nParams)) {
                    return;
                }
                JsonElement openUrl = nParams.get("url");
                JsonElement openParam = nParams.get("param");
                // url must be a JSON string; a number or an object is answered with 10003.
                if (openUrl == null || !openUrl.isJsonPrimitive() || !openUrl.getAsJsonPrimitive().isString()) {
                    invokeJsResponse(new NativeApiResponse(args, 10003,
                            HybridUtils.getString("Params error: [%s]. ", "url")));
                    return;
                }
                // Any param value, object or not, is forwarded as its JSON text, and an absent one
                // as an empty string.
                result = RouterManager.get().openPageForH5(activity, vWebView, url, openUrl.getAsString(), openParam == null ? "" : openParam.toString());
                invokeJsResponse(new NativeApiResponse(args, result));
                break;
            case "finish_page":
                if (isParamIsEmpty(args, nParams)) {
                    return;
                }
                JsonElement fClose = nParams.get("close");
                JsonElement fStatus = nParams.get("status");
                JsonElement fResult = nParams.get("result");
                // Defaults to cancelled, so with no status and no result the activity result is
                // left untouched.
                int status = Activity.RESULT_CANCELED;
                Bundle bundle = null;
                if (fStatus != null) {
                    if (!fStatus.isJsonPrimitive() || !fStatus.getAsJsonPrimitive().isNumber()) {
                        invokeJsResponse(new NativeApiResponse(args, 10003,
                                HybridUtils.getString("Params error: [%s]. ", "status")));
                        return;
                    }
                    // Example: {"status":-1,"close":false} passes validation; with no result
                    // object and -1 differing from RESULT_CANCELED, setResult(-1) is called and
                    // the page stays open after the reply.
                    status = fStatus.getAsInt();
                }
                if (fResult != null) {
                    if (!fResult.isJsonObject()) {
                        invokeJsResponse(new NativeApiResponse(args, 10003,
                                HybridUtils.getString("Params error: [%s]. ", "result")));
                        return;
                    }
                    // The result object becomes the Bundle of extras attached to the returned
                    // intent.
                    bundle = JsonUtils.fromJson(fResult, Bundle.class);
                }
                if (bundle != null) {
                    Intent fIntent = new Intent();
                    fIntent.putExtras(bundle);
                    activity.setResult(status, fIntent);
                } else if (status != Activity.RESULT_CANCELED) {
                    activity.setResult(status);
                }
                boolean boolClose = true;
                if (fClose != null) {
                    if (!fClose.isJsonPrimitive() || !fClose.getAsJsonPrimitive().isBoolean()) {
                        invokeJsResponse(new NativeApiResponse(args, 10003,
                                HybridUtils.getString("Params error: [%s]. ", "close")));
                        return;
                    }
                    boolClose = fClose.getAsBoolean();
                }
                // The reply is posted before finish is called; close defaults to true when absent.
                invokeJsResponse(new NativeApiResponse(args));
                if (boolClose) {
                    activity.finish();
                }
                break;
            case "set_status_bar":
                if (isParamIsEmpty(args, nParams)) {
                    return;
                }
                JsonElement statusColor = nParams.get("color");
                if (statusColor == null || !statusColor.isJsonPrimitive() || !statusColor.getAsJsonPrimitive().isString()) {
                    invokeJsResponse(new NativeApiResponse(args, 10003,
                            HybridUtils.getString("Params error: [%s]. ", "color")));
                    return;
                }
                String color = statusColor.getAsString();
                // The colour change and its reply both run on the main thread; only "white" and
                // "black" are accepted, case-insensitively, and any other value is answered with
                // 10701.
                handler.post(() -> {
                    ResultCode res = new ResultCode();
                    if ("white".equalsIgnoreCase(color)) {
                        StatusBarUtil.setStatusBarFullTransparent(activity);
                    } else if ("black".equalsIgnoreCase(color)) {
                        StatusBarUtil.setImmersiveStatusBar(activity, true);
                    } else {
                        res.set(10701, HybridUtils.getString("Color not supported: [%s]. ", color));
                    }
                    invokeJsResponse(new NativeApiResponse(args, res));
                });
                break;
            case "copy_to_clipboard":
                if (isParamIsEmpty(args, nParams)) {
                    return;
                }
                JsonElement copy = nParams.get("content");
                if (copy == null || !copy.isJsonPrimitive() || !copy.getAsJsonPrimitive().isString()) {
                    invokeJsResponse(new NativeApiResponse(args, 10003,
                            HybridUtils.getString("Params error: [%s]. ", "content")));
                    return;
                }
                String content = copy.getAsString();
                // Copies the string to the system clipboard as a plain-text clip labelled
                // "content".
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("content", content);
                cm.setPrimaryClip(mClipData);
                invokeJsResponse(new NativeApiResponse(args));
                break;

            default:
                // Unknown events are answered with 10002 and the event name.
                invokeJsResponse(new NativeApiResponse(args, 10002,
                        HybridUtils.getString("Event not supported: [%s]. ", event)));
                break;
        }
    }

    @UiThread
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        // Only codes 1000 to 1004 are forwarded, which covers the router request codes 1000, 1001
        // and 1003; for example 1003 passes and 999 returns early. The result code and extras
        // reach script as an on_page_result event with a fresh random id.
        if (requestCode < 1000 || requestCode > 1004) {
            return;
        }
        EventPageResult pageResult = new EventPageResult(resultCode, data == null ? null : data.getExtras());
        JsApiArgs args = new JsApiArgs(UUID.randomUUID().toString(), "on_page_result", pageResult);
        // The evaluation result is ignored.
        vWebView.evaluateJavascript(HybridUtils.getString("javascript:invoke('%s')", JsonUtils.toJson(args)),
                s -> {
                });
    }

    /**
     * Tells script that the user went back, as an on_page_back event through the same invoke entry
     * used by onPageResult.
     */
    @UiThread
    public void onPageBack() {
        JsApiArgs args = new JsApiArgs(UUID.randomUUID().toString(), "on_page_back");
        vWebView.evaluateJavascript(HybridUtils.getString("javascript:invoke('%s')", JsonUtils.toJson(args)),
                s -> {
                });
    }

    /**
     * Returns true after answering 10001 for a missing param, so callers only need to return.
     */
    private boolean isParamIsEmpty(NativeApiArgs args, JsonObject nParams) {
        if (nParams == null) {
            invokeJsResponse(new NativeApiResponse(args, 10001,
                    HybridUtils.getString("Missing param: [%s]. ", "param")));
            return true;
        }
        return false;
    }

    private void invokeJsResponse(Object r) {
        // Skips the reply when there is no WebView; otherwise the response JSON is passed to
        // onCallResponse on the main thread.
        if (vWebView == null) {
            return;
        }
        handler.post(() -> vWebView.evaluateJavascript(HybridUtils.getString("javascript:onCallResponse('%s')",
                JsonUtils.toJson(r)), s -> {
        }));
    }

    /**
     * Expects {"subscribeResult":n}; 1 marks the result OK, finishes and posts the
     * cloudStorageChange notification, while any other number just finishes. A missing or
     * non-integer field throws JSONException, which is printed and leaves the activity open.
     */
    @JavascriptInterface
    public void lastPageBack(String eventDataJson) {
        try {
            JSONObject json = new JSONObject(eventDataJson);
            int subscribeResult = json.getInt("subscribeResult");
            if (subscribeResult == 1) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                BaseNotification.newInstance().postNotificationName(CommonNotifications.cloudStorageChange);
            } else {
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes without setting a result.
     */
    @JavascriptInterface
    public void lastPageBack() {
        activity.finish();
    }

    /**
     * Unlike the set_status_bar event, any colour other than exactly "white" falls back to the
     * immersive bar instead of an error.
     */
    @JavascriptInterface
    public void setStatusBarDefaultColor(String status) {
        try {
            JSONObject json = new JSONObject(status);
            String color = json.getString("color");
            activity.runOnUiThread(() -> {
                if (TextUtils.equals(color, "white")) {
                    StatusBarUtil.setStatusBarFullTransparent(activity);
                } else {
                    StatusBarUtil.setImmersiveStatusBar(activity, true);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores params as the "args" extra of an OK result but leaves the activity open; the result
     * applies when it later finishes.
     */
    @JavascriptInterface
    public void onResult(String params) {
        Intent data = new Intent();
        data.putExtra("args", params);
        activity.setResult(Activity.RESULT_OK, data);
    }

    //处理语言中西的情况
    @JavascriptInterface
    public String handleLanguage() {
        return CommonHelper.getLanguage();
    }

    /**
     * Acts only when phoneNumber is present; ACTION_DIAL opens the dialer with the number filled
     * in and does not place the call.
     */
    @JavascriptInterface
    public void toDialPlate(String eventDataJson) {
        try {
            JSONObject jsonObject = new JSONObject(eventDataJson);
            if (jsonObject.has("phoneNumber")) {
                LogCat.e("JSCall", "toDialPlate, jsonObject = " + jsonObject);
                dialPhone(jsonObject.getString("phoneNumber"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Deprecated
    public void jumpPage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String pageUrl = object.getString("url");
            // shopId is read before either branch, so a message without it throws and nothing
            // opens, even for a web URL.
            int shopId = object.getInt("shopId");
            activity.runOnUiThread(() -> {
                // The "bindSs" value calls IpcApi.goToIpcStartConfig with the shop id; other
                // values are opened with ACTION_VIEW only for http or https, and any other scheme
                // is ignored.
                if (TextUtils.equals(pageUrl, "bindSs")) {
                    Router.withApi(IpcApi.class).goToIpcStartConfig(activity, shopId, 3, 2);
                } else {
                    Uri pageUri = Uri.parse(pageUrl);
                    String scheme = pageUri.getScheme();
                    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes first, then posts the cashVideoSubscribe notification.
     */
    @JavascriptInterface
    public void cashVideoSubscribe() {
        activity.finish();
        BaseNotification.newInstance().postNotificationName(CommonNotifications.cashVideoSubscribe);
    }

    /**
     * Copies the content field and shows a success tip; a missing field throws JSONException and
     * nothing is copied.
     */
    @JavascriptInterface
    public void copy(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String content = object.getString("content");
            if (content != null) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("content", content);
                cm.setPrimaryClip(mClipData);
                activity.shortTip(R.string.tip_copy_success);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //app通知h5获取当前网络状态
    @JavascriptInterface
    public void appNetworkAccessType() {
        // Pushes the current network type to script as a getNetworkAccessType event, shaped as
        // {"eventName":"getNetworkAccessType","params":{"networkType":...}}.
        try {
            emitJsEvent(new JSONObject()
                    .put("eventName", "getNetworkAccessType")
                    .put("params", new JSONObject().put("networkType", NetworkUtils.getNetworkType(activity)))
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dialPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }

    private void emitJsEvent(String eventResult) {
        // Uses loadUrl with a javascript: URL on the UI thread, unlike the invoke and
        // onCallResponse paths, which use evaluateJavascript.
        activity.runOnUiThread(() -> vWebView.loadUrl("javascript:emitJsEvent('" + eventResult + "')"));
    }

    /**
     * Here params is stored as a JSON string value, so script receives it as a quoted string,
     * unlike appNetworkAccessType, which nests an object.
     */
    public void emitJsEvent(String eventName, String params) {
        try {
            String eventResult = new JSONObject().put("eventName", eventName).put("params", params).toString();
            activity.runOnUiThread(() -> vWebView.loadUrl("javascript:emitJsEvent('" + eventResult + "')"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
