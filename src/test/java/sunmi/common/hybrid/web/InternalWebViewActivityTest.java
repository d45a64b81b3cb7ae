/*
 * Drives the generated InternalWebViewActivity_ under Robolectric. Each test builds the launch
 * intent with the generated builder and runs the activity through setup. It then checks the title
 * bar, the web view's last requested URL, and the loading dialog and error view.
 */
package sunmi.common.hybrid.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.commonlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sunmi.common.view.TitleBarView;

@RunWith(RobolectricTestRunner.class)
public class InternalWebViewActivityTest {

    @Test
    public void loadsThePageWithItsParams() {
        String url = "http://127.0.0.1:1/h5/index.html";
        // The builder carries url and params in the intent; the last assertion below reads params
        // straight back off the activity.
        Intent intent = InternalWebViewActivity_.intent(RuntimeEnvironment.getApplication())
                .url(url).params("{\"shop_id\":11}").get();
        InternalWebViewActivity_ activity = Robolectric.buildActivity(InternalWebViewActivity_.class, intent)
                .setup().get();

        // The cast fails if vTitleBar is some other view type, and assertNotNull fails if the view
        // is missing.
        assertNotNull((TitleBarView) activity.findViewById(R.id.vTitleBar));
        SmWebView webView = activity.findViewById(R.id.vWebView);
        // Robolectric's web view only records loadUrl, so this proves the exact URL was requested,
        // not that a page rendered.
        assertEquals(url, Shadows.shadowOf(webView).getLastLoadedUrl());
        assertEquals("{\"shop_id\":11}", activity.params);
    }

    @Test
    public void aPageThatNeverLoadsShowsTheErrorWithoutTheLoadingDialog() {
        Intent intent = InternalWebViewActivity_.intent(RuntimeEnvironment.getApplication())
                .url("http://127.0.0.1:1/h5/slow.html").get();
        InternalWebViewActivity_ activity = Robolectric.buildActivity(InternalWebViewActivity_.class, intent)
                .setup().get();
        // Read right after setup, so this is the dialog shown while the page is loading.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);

        // the 15 s timeout passes with no page finished
        Shadows.shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // Sixteen seconds of looper time is one second past the timeout, so its callback has
        // already run. The dialog must be dismissed as well as the error view shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vError).getVisibility());
        assertFalse(loading.isShowing());
    }
}
