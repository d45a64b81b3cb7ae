/*
 * WebView subclass that applies one fixed set of settings whenever it is built, through any of its
 * constructors. It turns on JavaScript and DOM and database storage, fits pages to the screen, and
 * turns zoom off. File access is allowed, but file URLs cannot reach other files or origins, mixed
 * content is blocked, and the cache is bypassed. The user agent gets a ";sunmi" suffix.
 */
package sunmi.common.hybrid.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class SmWebView extends WebView {

    public SmWebView(Context context) {
        // Chains down to the three-argument constructor so init() runs exactly once.
        this(context, null);
    }

    public SmWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SmWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // This constructor does not chain to the others, so it calls init() itself.
        init();
    }


    private void init() {
        setNetworkAvailable(true);
        setVerticalScrollBarEnabled(false);
        final WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportMultipleWindows(false);
        settings.setAllowFileAccess(true);
        settings.setNeedInitialFocus(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setGeolocationEnabled(true);
        // file: pages may load, but script in them cannot read other files or cross-origin
        // content.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Every load goes to the network instead of using cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSaveFormData(true);

        settings.setDefaultTextEncodingName("UTF-8");

        final String userAgentString = settings.getUserAgentString();
        // Appends to the default agent rather than replacing it, so pages can detect this view by
        // the ";sunmi" suffix.
        settings.setUserAgentString(userAgentString + ";sunmi");
    }
}
