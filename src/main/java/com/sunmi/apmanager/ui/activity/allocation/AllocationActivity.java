/*
 * Shows a live chart of how current download traffic splits across three device classes on the
 * access point named by the sn extra, and lets the user open ratio, bandwidth and priority screens
 * or switch the allocation off. The qosObject extra, a JSON string with a "qos" object, supplies
 * the weights and down_bandwidth at start. A timer runs only between onResume and onPause and
 * requests the device list every three seconds. Each device-list reply triggers a traffic request,
 * and each traffic reply is summed per class and pushed into the local HTML page through a
 * JavaScript call. All replies come back through didReceivedNotification, filtered by isRun and by
 * sn.
 */
package com.sunmi.apmanager.ui.activity.allocation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.gson.ApDevBean;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.ui.activity.priority.PriorityDeviceActivity_;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.webview.SMWebView;
import sunmi.common.view.webview.SMWebViewClient;

/**
 * @描述 智能分配
 */
@EActivity(resName = "activity_router_allocation")
public class AllocationActivity extends BaseBroadcastActivity implements View.OnClickListener {


    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "wv_view")
    SMWebView webView;

    /**
     * Request code shared by both bandwidth screens; a RESULT_OK return with it triggers a fresh
     * getQos so qosObject and the weights are reloaded.
     */
    private final int REQUEST_CODE_PERCENT = 100;
    @Extra
    String sn = "";
    /**
     * Weight values parsed from qosObject as integers; they are handed to the ratio screen and
     * stay 0 until a parse succeeds.
     */
    private int sunmi_2;
    private int white;
    private int normal;
    @Extra
    String qosObject;
    /**
     * Devices from the latest device-list reply, each holding only type and mac; getTraffic
     * matches traffic rows against it, so getDveList fills it before it sends the traffic request.
     */
    private List<ApDevBean> list = new ArrayList<>();
    private Timer timer = null;
    private TimerTask myTask = null;
    /**
     * Download bandwidth from qosObject, used as the divisor for every share pushed to the chart.
     */
    private int down_bandwidth;

    /**
     * True only between onResume and onPause; notifications arriving at other times are dropped.
     */
    private boolean isRun;

    /**
     * A cancelled Timer cannot be scheduled again, so each start builds a new Timer and task. The
     * task fires at once and then every 3000 ms on the timer's own thread; it only sends the
     * request, and the reply is handled in didReceivedNotification.
     */
    private void startTimer() {
        timer = new Timer();
        myTask = new TimerTask() {
            @Override
            public void run() {
                APCall.getInstance().getDevList(context, sn);
            }
        };
        // 获取数据
        timer.schedule(myTask, 0, 3000);
    }

    /**
     * Cancels and nulls both so a later startTimer begins from scratch; does nothing when no timer
     * is running.
     */
    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }
    }

    @AfterViews
    void init() {
        // The title bar's left area goes through onClick to onBackPressed.
        titleBar.getLeftLayout().setOnClickListener(this);
        // showPercent reads qosObject, which the generated subclass injects before views are bound
        // and this method runs.
        showPercent();
        // Picks the English page when CommonHelper.isGooglePlay() is true and the default page
        // otherwise; both are bundled assets.
        String url = CommonHelper.isGooglePlay()
                ? "file:///android_asset/qos/qos_en.html"
                : "file:///android_asset/qos/qos.html";
        loadWebView(url);
    }

    private void androidToJs(float sunmi, float white, float normal) {
        // Floats are concatenated with Java's default formatting, so shares of 0.5, 0 and 0 become
        // "JsRefreshData(0.5,0.0,0.0)".
        String data = "JsRefreshData(" + sunmi + "," + white + "," + normal + ")";
        webView.loadUrl("javascript:" + data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRun = true;
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
        closeTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanWebView();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        cleanWebView();
        finish();
    }

    @Click(resName = "btnOperate")
    public void onOperateClick(View view) {
        dialogCloseAllocation();
    }

    @Click(resName = "silBandwidthPercent")
    public void onBandwidthPercentClick(View view) {
        // Both settings screens need the current qosObject; when it is empty a tip is shown and
        // nothing opens.
        if (getObjectIsNull()) return;
        BandwidthRatioActivity_.intent(context)
                .sn(sn)
                .qosObject(qosObject)
                .sunmi(sunmi_2)
                .white(white)
                .normal(normal)
                .startForResult(REQUEST_CODE_PERCENT);
    }

    @Click(resName = "silBandwidth")
    public void onBandwidthClick(View view) {
        if (getObjectIsNull()) return;
        BandwidthSetActivity_.intent(context)
                .sn(sn)
                .qosObject(qosObject)
                .isDefault(false)
                .startForResult(REQUEST_CODE_PERCENT);
    }

    @Click(resName = "silPriority")
    public void onPriorityClick(View view) {
        // Started without a result, so returning from the priority screen does not reload qos.
        PriorityDeviceActivity_.intent(context).sn(sn).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from one of the two bandwidth screens reloads qos; the reply
        // updates qosObject and the weights but does not redraw the chart by itself.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PERCENT) {
                APCall.getInstance().getQos(context, sn);
            }
        }
    }

    @Override
    public int[] getStickNotificationId() {
        // Notification ids this screen subscribes to; didReceivedNotification dispatches on the
        // same four.
        return new int[]{
                NotificationConstant.apGetQos,
                NotificationConstant.apSetQos,
                NotificationConstant.apDevList,
                NotificationConstant.apGetTraffic
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // args[0] is cast to ResponseBean and args[1] to a String that should contain the device
        // sn.
        if (isRun && args != null) {
            ResponseBean res = (ResponseBean) args[0];
            // The network-error tip is shown before the sn check, so it appears for replies about
            // any device.
            if (ApErrorCode.WHAT_ERROR == res.getErrCode()) {
                shortTip(R.string.toast_network_Exception);
            }
            // Replies whose second argument does not contain sn are ignored; if args[1] is missing
            // or not a String, the exception is only printed and processing continues as if it
            // matched.
            try {
                if (!((String) args[1]).contains(sn)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (id == NotificationConstant.apGetQos) {
                getQosSuccess(res);
            } else if (id == NotificationConstant.apSetQos) {
                hideLoadingDialog();
                setQosSuccess(res.getErrCode());
            } else if (id == NotificationConstant.apDevList) {
                getDveList(res);
            } else if (id == NotificationConstant.apGetTraffic) {
                getTraffic(res);
            }
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(String url) {
        // Canvas size in dp for the page: width is 96% of the screen width and height is 70% of
        // the screen width. For example, if px2dp turns a 1080-px width into 360, width becomes
        // (int)(360 * 0.96) = 345, and height is px2dp of 756.
        int qosWidth = CommonHelper.getScreenWidth(this);
        qosWidth = CommonHelper.px2dp(this, qosWidth);
        qosWidth = (int) (qosWidth * 0.96);
        int qosHeight = CommonHelper.px2dp(this, (float) (CommonHelper.getScreenWidth(this) * 0.7));
        // Copied into effectively final locals so the anonymous client below can capture them.
        int width = qosWidth;
        int height = qosHeight;
        final WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setAllowUniversalAccessFromFileURLs(false);
        // 设置WebView
        setting.setDefaultTextEncodingName("utf-8");
        setting.setSupportZoom(false);
        setting.setDomStorageEnabled(true);
        setting.setBuiltInZoomControls(true);
        setting.setUseWideViewPort(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        setting.setBlockNetworkImage(true);           // 当前网页不加载图片
        setting.setAllowFileAccess(true);
        // 设置initial-scale，自适应屏幕宽度
        setting.setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(url);

        webView.setWebViewClient(new SMWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // initCanvas is called only after the page has finished loading, so the page's
                // script exists when the call runs.
                webView.loadUrl("javascript:initCanvas(" + width + "," + height + ")");
                hideLoadingDialog();
            }

            @Override
            protected void receiverError(WebView view, WebResourceRequest request, WebResourceError error) {
                hideLoadingDialog();
            }
        });
    }

    private void showPercent() {
        // Parses the initial qosObject. Each value is a string converted with Integer.valueOf; a
        // missing key or non-integer text throws, the exception is only printed, and fields
        // assigned before the failing line keep their new values. Because down_bandwidth is parsed
        // before the three weights, a bad down_bandwidth leaves all weights at 0.
        LogCat.e(TAG, "qosObject: " + qosObject);
        if (TextUtils.isEmpty(qosObject)) return;
        try {
            JSONObject result = new JSONObject(qosObject);
            JSONObject qos = result.getJSONObject("qos");
            String sunmi = qos.getString("sunmi_weight");
            String white = qos.getString("white_weight");
            String normal = qos.getString("normal_weight");
            down_bandwidth = Integer.valueOf(qos.getString("down_bandwidth"));

            sunmi_2 = percent(sunmi);
            this.white = percent(white);
            this.normal = percent(normal);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from a fresh parse of qosObject, so the field itself is not changed. The
     * whole object is sent back with enable set to isEnable and source forced to "manual", and the
     * loading dialog is hidden when the apSetQos reply arrives.
     */
    private void OkHttpSetQos(boolean isEnable) {
        if (getObjectIsNull()) return;
        try {
            JSONObject result = new JSONObject(qosObject);
            JSONObject qos = result.getJSONObject("qos");
            qos.put("enable", isEnable);
            qos.put("source", "manual");
            result.put("qos", qos);
            showLoadingDialog();
            APCall.getInstance().setQos(context, sn, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true and shows a tip when qosObject is null or empty; callers use it as a guard
     * before anything that parses qosObject.
     */
    private boolean getObjectIsNull() {
        if (TextUtils.isEmpty(qosObject)) {
            shortTip("智能分配信息获取异常");
            return true;
        }
        return false;
    }

    private void cleanWebView() {
    }

    private int percent(String str) {
        // Integer.valueOf throws NumberFormatException for text such as "50.5" or ""; every caller
        // catches it.
        return Integer.valueOf(str);
    }


    private void setQosSuccess(int errorCode) {
        // Only error code 0 counts as closed, and then the screen finishes; any other code leaves
        // it open with a failure tip.
        if (errorCode == 0) {
            shortTip(R.string.str_close_success);
            finish();
        } else {
            shortTip(R.string.str_close_fail);
        }
    }

    private void getQosSuccess(ResponseBean res) {
        try {
            if (res.isErrCodeZero()) {
                JSONObject result = res.getResult();
                JSONObject qos = result.getJSONObject("qos");
                String sunmi = qos.getString("sunmi_weight");
                String white = qos.getString("white_weight");
                String normal = qos.getString("normal_weight");
                // The value is discarded; only the exception on a missing key matters, and it
                // stops the update before qosObject is replaced. The same holds for the enable
                // read two lines below and for a non-integer down_bandwidth.
                qos.getString("source");
                down_bandwidth = Integer.valueOf(qos.getString("down_bandwidth"));
                qos.getBoolean("enable");
                qosObject = result.toString();
                sunmi_2 = percent(sunmi);
                this.white = percent(white);
                this.normal = percent(normal);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dialogCloseAllocation() {
        // Confirming sends setQos with enable false; the reply reaches setQosSuccess, which closes
        // this screen on success.
        new CommonDialog.Builder(this)
                .setTitle(R.string.tip_set_bandwidth)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(getString(R.string.str_close), (dialog, which) -> {
                    if (getObjectIsNull()) return;
                    OkHttpSetQos(false);
                }).create().show();
    }

    /**
     * Re-parses the result through its string form, rebuilds list from scratch and chains the
     * traffic request. An empty data array draws all zeros and skips the traffic request. A row
     * missing type or mac throws, is printed, and leaves list holding only the earlier rows, with
     * no traffic request sent.
     */
    private void getDveList(ResponseBean res) {
        if (res.isErrCodeZero()) {
            try {
                JSONObject uglyJson = new JSONObject(res.getResult().toString());
                JSONArray data = uglyJson.getJSONArray("data");
                list.clear();
                if (data.length() == 0) {
                    androidToJs(0, 0, 0);
                    return;
                }
                for (int i = 0; i < data.length(); i++) {
                    JSONObject host = (JSONObject) data.opt(i);
                    ApDevBean devices = new ApDevBean();
                    String type = host.getString("type");
                    String mac = host.getString("mac");
                    devices.setType(type);
                    devices.setMac(mac);
                    list.add(devices);
                }
                APCall.getInstance().getTraffic(context, sn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @UiThread
    void getTraffic(ResponseBean res) {
        if (isFastClick(2000)) return;
        if (res.isErrCodeZero()) {
            try {
                if (TextUtils.isEmpty(res.getResult().toString())) return;
                JSONObject uglyJson = new JSONObject(res.getResult().toString());
                JSONObject trafficStats = uglyJson.getJSONObject("traffic_stats");
                JSONArray hosts = trafficStats.getJSONArray("hosts");
                //                                遍历流量设备列表
                int sunmiData = 0;
                int whiteData = 0;
                int normalData = 0;
                for (int j = 0; j < hosts.length(); j++) {
                    JSONObject traffic = (JSONObject) hosts.opt(j);
                    String mac = traffic.getString("mac");
                    int curRxBytes = traffic.getInt("cur_rx_bytes");
                    //                            判断流量设备列表跟上面获取的设备列表是否匹配
                    for (ApDevBean apDevBean : list) {
                        if (!apDevBean.getMac().equalsIgnoreCase(mac)) {
                            continue;
                        }
                        String type = apDevBean.getType();
                        if (type.contains("sunmi")) {
                            sunmiData += curRxBytes;
                            break;
                        } else if (type.contains("white")) {
                            whiteData += curRxBytes;
                            break;
                        } else if (type.contains("normal")) {
                            normalData += curRxBytes;
                            break;
                        }
                    }

                }
                // Share = bytes × 8 / 1024 / down_bandwidth. For example, 128000 bytes gives
                // 1024000 / 1024 = 1000, and with down_bandwidth 2000 the value sent is 0.5.
                float sunmiPercent = (sunmiData * 8f) / 1024 / down_bandwidth;
                float whitePercent = (whiteData * 8f) / 1024 / down_bandwidth;
                float normalPercent = (normalData * 8f) / 1024 / down_bandwidth;
                androidToJs(sunmiPercent, whitePercent, normalPercent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
