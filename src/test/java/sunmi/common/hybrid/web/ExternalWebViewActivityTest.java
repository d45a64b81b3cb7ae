/*
 * Opens the external web page screen on a local URL and checks that the WebView is given that URL
 * and that a received title becomes the title bar text. It then advances the main looper past the
 * load timeout, checks that the error view appears, and checks that the refresh button hides it
 * again.
 */
package sunmi.common.hybrid.web;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.commonlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import sunmi.common.view.TitleBarView;

@RunWith(RobolectricTestRunner.class)
public class ExternalWebViewActivityTest {

    @Test
    public void showsThePageWithItsTitleOrTheErrorAfterTheTimeout() {
        // Robolectric's WebView fetches nothing, so the test itself drives the title callback and
        // the timeout.
        String url = "http://127.0.0.1:1/help.html";
        Intent intent = ExternalWebViewActivity_.intent(RuntimeEnvironment.getApplication()).url(url).get();
        ActivityController<ExternalWebViewActivity_> c = Robolectric.buildActivity(ExternalWebViewActivity_.class, intent).setup();
        ExternalWebViewActivity_ a = c.get();
        WebView web = a.findViewById(R.id.vWebView);
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());

        // Calls the chrome client that the screen installed directly, as a loading page would.
        Shadows.shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Shop help");
        assertEquals("Shop help", ((TitleBarView) a.findViewById(R.id.vTitleBar)).getAppTitle().getText().toString());

        // no answer within 15 s: the error view with its refresh button
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(View.VISIBLE, a.findViewById(R.id.vError).getVisibility());
        a.findViewById(R.id.btn_refresh).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.vError).getVisibility());
        // The controller is torn down here so that the screen's delayed work does not outlive the
        // test.
        c.pause().stop().destroy();
    }
}
