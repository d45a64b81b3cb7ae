/*
 * Checks the router set-up start screen, opened for a shop and the W1 model: the first router tip
 * must show, and pressing start before the protocol is agreed must only raise the agree-protocol
 * toast and open no further screen.
 */
package sunmi.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.commonlibrary.R;

import sunmi.common.constant.enums.ModelType;
import sunmi.common.data.model.ShopItem;

@RunWith(RobolectricTestRunner.class)
public class StartConfigSMDeviceActivityTest {

    @Test
    public void routerTipsShownAndStartWaitsForTheAgreement() {
        Intent intent = StartConfigSMDeviceActivity_.intent(RuntimeEnvironment.getApplication())
                .shop(new ShopItem(11, "Lakeside North")).deviceType(ModelType.MODEL_W1).get();
        StartConfigSMDeviceActivity_ a = Robolectric.buildActivity(StartConfigSMDeviceActivity_.class, intent)
                .setup().get();
        assertEquals(a.getString(R.string.tip_config_router_1), a.tvTip1.getText().toString());

        a.btnStart.performClick();
        // The main looper is drained so that any work the click posted, such as the toast, has run
        // before the toast text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.tip_agree_protocol), ShadowToast.getTextOfLatestToast());
        // No started activity means the press did not move on into the configuration flow.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
