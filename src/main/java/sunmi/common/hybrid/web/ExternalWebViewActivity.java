/*
 * Shows a web page named by the url extra in a WebView, with a title bar, a progress bar and an
 * error view. init configures the WebView, loads the URL and starts a 15-second timer. Full
 * progress clears that timer. If the timer fires or the main frame fails to load, showError swaps
 * the WebView for the error view. The refresh button reverses that swap, reloads and restarts the
 * timer. Link clicks pass through a URL listener that hands some schemes and one host to other
 * apps and loads http links in place.
 */
package sunmi.common.hybrid.web;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.commonlibrary.R;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.utils.IntervalTimer;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_external_web_view")
public class ExternalWebViewActivity extends BaseActivity {
    /**
     * Timeout in milliseconds (15 s), used both when the timer is built and on each start.
     */
    private static final int TIMEOUT = 15 * 1000;

    @Extra
    String url;
    @ViewById
    TitleBarView vTitleBar;
    @ViewById
    WebView vWebView;
    @ViewById
    ProgressBar pbWebView;
    @ViewById
    View vError;

    /**
     * Started in init and clickRefresh, cleared when progress completes, and stopped in showError
     * and onDestroy.
     */
    private final IntervalTimer timer;

    public ExternalWebViewActivity() {
        timer = new IntervalTimer(TIMEOUT,
                ExternalWebViewActivity.this::showError);
    }

    @RouterAnno(
            host = "common",
            path = "external_web"
    )
    public static Intent start(@NonNull RouterRequest request) {
        // Router entry for host common, path external_web. The intent targets the underscored
        // subclass, which reads the url extra and binds the views.
        return new Intent(request.getRawContext(), ExternalWebViewActivity_.class);
    }

    @AfterViews
    void init() {
        // The back arrow goes through onBackPressed, so it steps back through WebView history
        // before closing the screen.
        vTitleBar.getLeftImg().setOnClickListener(v -> onBackPressed());

        initWebView();
        // initWebView runs first so that the settings and clients apply to this first load.
        vWebView.loadUrl(url);
        timer.start(TIMEOUT);
    }

    private void initWebView() {
        WebSettings mWebSettings = this.vWebView.getSettings();
        mWebSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能 (localStorage)
        mWebSettings.setDatabaseEnabled(true);// 开启 database storage API 功能
        mWebSettings.setJavaScriptEnabled(true);// 支持Js调用
        mWebSettings.setUseWideViewPort(true);// 将图片调整到适合webView的大小
        mWebSettings.setSupportZoom(false);// 不支持缩放
        mWebSettings.setBuiltInZoomControls(false);// 不使用内置的缩放控件
        mWebSettings.setSupportMultipleWindows(false);// 不支持多窗口
        mWebSettings.setAllowFileAccess(false);// 设置不可以访问文件
        mWebSettings.setNeedInitialFocus(true);// 当webview调用requestFocus时为webview设置节点
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        mWebSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        mWebSettings.setGeolocationEnabled(true);// 启用地理位置
        mWebSettings.setAllowFileAccessFromFileURLs(false);// 不允许在file:URL上下文中运行JavaScript访问其他文件网址中的内容
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);// 不允许在file：URL上下文中JavaScript从任何来源加载内容，包括其他文件 网址
        // Blocks HTTP subresources on HTTPS pages.
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        // The marker is appended to the default user agent rather than replacing it.
        String userAgent = mWebSettings.getUserAgentString();
        // 自定义userAgent(http请求，服务器会根据userAgent区分请求类型)
        mWebSettings.setUserAgentString(userAgent + ";sunmi");
        // Downloads are not handled in the WebView; the download URL is opened with ACTION_VIEW so
        // another app can take it.
        vWebView.setDownloadListener((url, userAgent1, contentDisposition, mimetype, contentLength) -> {
            // 处理下载事件
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });

        BaseChromeClient chromeClient = new BaseChromeClient(this);
        chromeClient.setTitleListener(title -> vTitleBar.setAppTitle(title));
        chromeClient.setProgressListener(new BaseChromeClient.OnProgressListener() {

            @Override
            public void onProgressChanged(int progress) {
                pbWebView.setProgress(progress);
            }

            @Override
            public void onProgressComplete() {
                // Full progress hides the bar and clears the timer, so a page that has loaded is
                // not replaced by the error view.
                pbWebView.setVisibility(View.GONE);
                timer.clear();
            }
        });
        vWebView.setWebChromeClient(chromeClient);
        BaseWebViewClient client = new BaseWebViewClient(ExternalWebViewActivity.this);
        client.setErrorListener((view, request, error) -> {
            // Only main-frame failures show the error view; failed images or iframes leave the
            // page visible.
            if (request.isForMainFrame())
                ExternalWebViewActivity.this.showError();
        });
        client.setUrlListener((view, request) -> {
            String url = request.getUrl().toString();
            // URLs with these prefixes are handed to another app. If startActivity throws, a
            // dialog offers to open an install page instead.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    new CommonDialog.Builder(context)
                            .setTitle(R.string.dialog_title_install_alipay)
                            .setConfirmButton(R.string.str_install_now, (dialog, which) -> {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                            })
                            .setCancelButton(R.string.sm_cancel)
                            .create().show();
                }
                // Returning true keeps the WebView from loading the scheme itself, whether or not
                // the other app opened.
                return true;
            } else if (url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // On a parse or launch failure, control falls through to the final return
                    // true, so the link is still not loaded.
                    e.printStackTrace();
                }
            } else if (url.startsWith("https://h5.m.taobao.com")) {
                // Links on this host open outside the app, and the WebView steps back from the
                // page that sent them.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                view.goBack();
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                // Plain http and https links load in this same WebView.
                view.loadUrl(url);
                return true;
            }
            // Any other scheme is dropped: true stops the WebView loading it, and nothing else is
            // launched.
            return true;
        });
        vWebView.setWebViewClient(client);
    }

    /**
     * 显示错误视图
     */
    private void showError() {
        // The title and progress bar are hidden along with the page, and then the timer is
        // stopped.
        vTitleBar.getAppTitle().setVisibility(View.GONE);
        vWebView.setVisibility(View.INVISIBLE);
        vError.setVisibility(View.VISIBLE);
        pbWebView.setVisibility(View.GONE);
        timer.stop();
    }

    @Click(resName = "btn_refresh")
    void clickRefresh() {
        vTitleBar.getAppTitle().setVisibility(View.VISIBLE);
        vError.setVisibility(View.GONE);
        pbWebView.setVisibility(View.VISIBLE);
        vWebView.setVisibility(View.VISIBLE);
        // Cache and history are cleared before the reload, so back after a refresh no longer steps
        // through earlier pages.
        vWebView.clearCache(true);
        vWebView.clearHistory();
        vWebView.reload();
        timer.start(TIMEOUT);
    }

    @Override
    public void onBackPressed() {
        // Back walks WebView history first and closes the activity only when no entry is left.
        if (vWebView.canGoBack()) {
            vWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pauseTimers and resumeTimers act on every WebView in the process, not only this one.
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
        // Teardown order: stop the timer, blank the page, clear history, detach the WebView from
        // its parent, and only then destroy it.
        timer.stop();
        // 避免内存泄漏
        vWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        vWebView.clearHistory();
        ((ViewGroup) vWebView.getParent()).removeView(vWebView);
        vWebView.destroy();
        super.onDestroy();
    }
}
