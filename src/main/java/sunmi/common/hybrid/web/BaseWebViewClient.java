/*
 * A WebViewClient that passes each WebView callback to an optional listener set through one of
 * three setters, and falls back to a default when no listener is set. Link clicks go to the URL
 * listener if there is one. Otherwise they go to RouterManager, with the URL given at construction
 * passed as the current page. SSL errors are collected in a shared handler list and answered
 * together from one lazily built dialog, whose buttons proceed or cancel every queued handler and
 * then empty the list. Form resubmissions are always resent.
 */
package sunmi.common.hybrid.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BaseActivity;
import sunmi.common.hybrid.RouterManager;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.dialog.CommonDialog;

public class BaseWebViewClient extends WebViewClient {
    protected final String TAG = this.getClass().getSimpleName();
    protected BaseActivity activity;
    protected String url;
    private OnUrlLoadingListener urlListener;
    private OnPageListener pageListener;
    private OnErrorListener errorListener;
    private CommonDialog dialogSslError;
    /**
     * Handlers waiting on the SSL dialog. Errors that arrive while the dialog is open are added
     * here and answered by the same button press, which then empties the list.
     */
    private final List<SslErrorHandler> sslErrorHandlers = new ArrayList<>();

    public BaseWebViewClient(BaseActivity activity) {
        // url stays null here, so the default routing path passes null as the current page.
        this(activity, null);
    }

    public BaseWebViewClient(BaseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (urlListener != null) {
            // The listener's return value is handed straight back: true stops the WebView loading
            // the URL, and false lets it load.
            return urlListener.shouldOverrideUrlLoading(view, request);
        } else {
            // Without a listener, every navigation is handed to the router and true is returned,
            // so the WebView never loads the link itself.
            RouterManager.get().openPageByUrl(activity, view, this.url, request.getUrl().toString(), false);
            return true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (pageListener != null) {
            pageListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (pageListener != null) {
            pageListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // WebResourceError.getDescription exists only from API 23 (M), so older devices skip the
        // log but still notify the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogCat.e(TAG, "Error: " + error.getDescription().toString());
        }
        if (errorListener != null) {
            errorListener.onError(view, request, error);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Always resends, so a page reloaded after a POST submits the form again without asking
        // the user.
        resend.sendToTarget();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogCat.e(TAG, "SSL Error: " + error.toString());
        // With no live activity to host the dialog, the method returns without calling proceed or
        // cancel on the handler.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // SslErrorHandler is a Handler, so the list and dialog changes run as a runnable on that
        // handler's looper.
        handler.post(() -> {
            sslErrorHandlers.add(handler);
            // The dialog is built once and reused. Its button lambdas read the list at click time,
            // so handlers added later join the same decision.
            if (dialogSslError == null) {
                dialogSslError = new CommonDialog.Builder(activity)
                        .setTitle(R.string.str_ssl_error)
                        .setCancelButton(R.string.sm_cancel, (dialog, which) -> {
                            for (SslErrorHandler h : sslErrorHandlers) h.cancel();
                            sslErrorHandlers.clear();
                        })
                        .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                            for (SslErrorHandler h : sslErrorHandlers) h.proceed();
                            sslErrorHandlers.clear();
                        })
                        .create();
            }
            // The activity is checked again because it may be destroyed between posting and
            // running. isShowing keeps a second error from showing the dialog twice.
            if (activity != null && !activity.isDestroyed() && !dialogSslError.isShowing()) {
                dialogSslError.show();
            }
        });
    }

    public void setUrlListener(OnUrlLoadingListener urlListener) {
        this.urlListener = urlListener;
    }

    public void setPageListener(OnPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface OnPageListener {

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }

    public interface OnErrorListener {

        void onError(WebView view, WebResourceRequest request, WebResourceError error);
    }

    public interface OnUrlLoadingListener {

        boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);
    }
}
