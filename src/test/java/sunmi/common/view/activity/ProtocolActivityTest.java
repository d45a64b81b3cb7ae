/*
 * Builds a bare activity with a CheckedTextView and lets ViewUtils.setPrivacy add its links. It
 * clicks the second link and then launches the started ProtocolActivity_ to see which URL its web
 * view loads.
 */
package sunmi.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckedTextView;

import com.commonlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sunmi.common.hybrid.web.SmWebView;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.ViewUtils;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    @Test
    public void privacyLinkOnASignInScreenOpensTheProtocolPage() {
        Activity signIn = Robolectric.buildActivity(Activity.class).setup().get();
        CheckedTextView ctv = new CheckedTextView(signIn);
        ctv.setText("I agree to ");
        // After this call the text must be Spanned, as the cast below requires.
        ViewUtils.setPrivacy(signIn, ctv, 0, 0, 1, true);

        // the second link is the privacy policy
        ClickableSpan[] links = ((Spanned) ctv.getText()).getSpans(0, ctv.getText().length(), ClickableSpan.class);
        // Exactly two clickable spans are expected, so the second index is meaningful.
        assertEquals(2, links.length);
        // The span's onClick is invoked directly; no touch events are simulated.
        links[1].onClick(ctv);

        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(ProtocolActivity_.class.getName(), next.getComponent().getClassName());
        // The captured intent launches the page, so its extras alone must tell the page what to
        // load.
        ProtocolActivity_ page = Robolectric.buildActivity(ProtocolActivity_.class, next).setup().get();
        SmWebView webView = page.findViewById(R.id.vWebView);
        // The loaded URL must equal what CommonHelper gives for argument 1, and that URL points at
        // the local host.
        assertEquals(CommonHelper.getProtocolUrl(1), shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1"));
    }
}
