package sunmi.common.view.webview;

import android.app.Activity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the app's own pages; a failed load of the page itself (not of a
 * sub-resource) is passed to receiverError.
 */
public class SMWebViewClient extends WebViewClient {

    protected final Activity activity;

    public SMWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            receiverError(view, request, error);
        }
    }

    /**
     * The page could not be loaded.
     */
    protected void receiverError(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}
