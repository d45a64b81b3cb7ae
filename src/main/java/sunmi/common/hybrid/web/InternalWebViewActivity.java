/*
 * Hosts an in-app page in an SmWebView and builds BaseJsCall from the url and params extras. init
 * installs the chrome and web clients, with this activity as the page, error and custom-view
 * listener. It then loads the URL, starts a 15-second timer and shows a loading dialog. When the
 * page finishes, the dialog is hidden and the timer cleared. If the timer fires or the main frame
 * fails, the error view is shown. After each finished page, a script probe sets isPageLoaded,
 * which decides whether back goes to the page or closes the activity. Activity results reach both
 * jsCall and the chrome client; permission results reach the chrome client only.
 */
package sunmi.common.hybrid.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.hybrid.web.util.AndroidBug5497Workaround;
import sunmi.common.utils.IntervalTimer;
import sunmi.common.utils.systembar.StatusBarUtil;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_web_view_new")
public class InternalWebViewActivity extends BaseActivity implements
        BaseChromeClient.OnCustomListener,
        BaseWebViewClient.OnPageListener,
        BaseWebViewClient.OnErrorListener {

    private static final int TIMEOUT = 15 * 1000;

    @Extra
    protected String url;
    @Extra
    protected String params;
    @ViewById
    protected TitleBarView vTitleBar;
    @ViewById
    protected SmWebView vWebView;
    @ViewById
    protected View vError;
    @ViewById
    protected FrameLayout vContainer;
    /**
     * Started in init and clickRefresh, cleared in onPageFinished, and stopped in showError and
     * onDestroy.
     */
    private final IntervalTimer timer;
    protected BaseJsCall jsCall;
    private BaseChromeClient chromeClient;
    /**
     * Set asynchronously from the evaluateJavascript callback after each finished page, so it
     * stays at its previous value until the probe returns.
     */
    private boolean isPageLoaded;

    public InternalWebViewActivity() {
        timer = new IntervalTimer(TIMEOUT, InternalWebViewActivity.this::showError);
    }

    @RouterAnno(
            host = "common",
            path = "internal_web"
    )
    public static Intent start(@NonNull RouterRequest request) {
        return new Intent(request.getRawContext(), InternalWebViewActivity_.class);
    }

    @Override
    public void initStatusBar() {
        StatusBarUtil.setStatusBarFullTransparent(this);
    }

    @AfterViews
    protected void init() {
        AndroidBug5497Workaround.assistActivity(this, true);
        // Built before the clients are installed and before the load, from the same url and params
        // extras.
        initJSCall();
        initWebView();
        vWebView.loadUrl(url);
        timer.start(TIMEOUT);
        // Hidden by onPageFinished or by showError, whichever runs first.
        showLoadingDialog();
    }

    protected void initJSCall() {
        this.jsCall = new BaseJsCall(this, this.vWebView, this.url, this.params);
    }

    private void initWebView() {
        this.chromeClient = new BaseChromeClient(this);
        this.chromeClient.setCustomListener(this);
        this.vWebView.setWebChromeClient(this.chromeClient);
        // No URL listener is set, so link clicks go to the router with this url as the current
        // page.
        BaseWebViewClient client = new BaseWebViewClient(this, this.url);
        client.setPageListener(this);
        client.setErrorListener(this);
        this.vWebView.setWebViewClient(client);
        // Lets pages in this WebView set and send third-party cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.vWebView, true);
    }

    private void showError() {
        this.vWebView.setVisibility(View.INVISIBLE);
        this.vError.setVisibility(View.VISIBLE);
        timer.stop();
        hideLoadingDialog();
    }

    @Click(resName = "btn_refresh")
    protected void clickRefresh() {
        showLoadingDialog();
        this.vError.setVisibility(View.GONE);
        this.vWebView.setVisibility(View.VISIBLE);
        // The page reloads with cache and history kept; the restarted timer shows the error view
        // again if the reload stalls.
        this.vWebView.reload();
        timer.start(TIMEOUT);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // fullScreen toggles on the current orientation, so a custom view opened from portrait
        // turns landscape and full screen.
        this.fullScreen();
        this.vWebView.setVisibility(View.GONE);
        this.vContainer.setVisibility(View.VISIBLE);
        // The custom view is placed in vContainer while the WebView is hidden; onHideCustomView
        // removes it.
        this.vContainer.addView(view);
    }

    @Override
    public void onHideCustomView() {
        // The same toggle: from landscape it returns to portrait and clears the fullscreen flag.
        this.fullScreen();
        this.vWebView.setVisibility(View.VISIBLE);
        this.vContainer.setVisibility(View.GONE);
        this.vContainer.removeAllViews();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        hideLoadingDialog();
        timer.clear();
        // The script returns whether window.invoke exists. The callback gets a string, and
        // parseBoolean maps "true" to true and anything else, including null, to false.
        vWebView.evaluateJavascript("javascript:(function() {return !!window.invoke })()",
                value -> {
                    isPageLoaded = Boolean.parseBoolean(value);
                });
    }

    @Override
    public void onError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures show the error view; failed subresources leave the page as it
        // is.
        if (request.isForMainFrame())
            InternalWebViewActivity.this.showError();
    }

    private void fullScreen() {
        // Example: in portrait the screen switches to landscape and goes full screen; in landscape
        // it switches back to portrait and leaves full screen.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        // When the page has window.invoke and the WebView is visible, back goes to the page
        // through jsCall. With the error view or a custom view up, isShown is false and the
        // activity handles back.
        if (isPageLoaded && vWebView.isShown()) {
            this.jsCall.onPageBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An absent bindSs extra reads as 0 and sends nothing; the event is also skipped while
        // jsCall is still null.
        super.onNewIntent(intent);
        // 返回时若是绑定成功, 通知页面获取ipcData
        if (intent.getIntExtra("bindSs", 0) == 1 && this.jsCall != null) {
            this.jsCall.emitJsEvent("getIpcData", "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // jsCall and chromeClient stay null until init runs, hence the checks.
        if (this.jsCall != null) {
            this.jsCall.onPageResult(requestCode, resultCode, data);
        }
        if (this.chromeClient != null) {
            this.chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.chromeClient != null) {
            this.chromeClient.onPermissionResult(requestCode, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        vWebView.onResume();
        vWebView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vWebView.onPause();
        vWebView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        // Same teardown as the external page: stop the timer, blank the page, clear history,
        // detach from the parent, then destroy.
        timer.stop();
        // 避免内存泄漏
        vWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        vWebView.clearHistory();
        ((ViewGroup) vWebView.getParent()).removeView(vWebView);
        vWebView.destroy();
        super.onDestroy();
    }
}
