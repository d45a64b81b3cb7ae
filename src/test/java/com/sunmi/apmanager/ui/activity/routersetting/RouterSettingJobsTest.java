/*
 * Checks three router settings screens in Robolectric against a local CloudServer that is started
 * once for the class, with the session put on the router's LAN before each test. Each test builds
 * one screen for serial SN and acts on it as a user would. It then reads either the screen's
 * fields or the state of ApCoreRoutes.ROUTER to see that the router's answer took effect.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sunmi.common.CloudSession.await;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import com.sunmi.apmanager.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloud.ApCoreRoutes;
import cloud.CloudServer;
import sunmi.common.CloudSession;

/**
 * The router settings jobs on a router reached on the local network (the router stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class RouterSettingJobsTest {

    /**
     * Every screen is opened with this serial, and the system info test expects the values the
     * router answers for it.
     */
    static final String SN = "W10000000001";
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void localRouter() throws Exception {
        CloudSession.onRoutersLan(cloud);
    }

    @Test
    public void showSystemInfo() {
        Intent i = SystemInfoActivity_.intent(RuntimeEnvironment.getApplication()).sn(SN).modelType(1).get();
        SystemInfoActivity_ a = Robolectric.buildActivity(SystemInfoActivity_.class, i).setup().get();
        // The version is awaited as the sign that the router's answer reached the screen, and the
        // other fields are read directly after it.
        await(() -> a.tvVersion.getText().toString().equals("v2.1.0"));
        assertEquals("AA:BB:CC:00:00:01", a.tvMac.getText().toString());
        assertEquals("W1", a.tvModel.getText().toString());
        assertEquals(SN, a.tvSn.getText().toString());
    }

    @Test
    public void adminPasswordChangedOnlyWithTheRightCurrentOne() {
        // The password is kept so the test can check that the failed attempt leaves it as it was,
        // and can type it later as the correct current one.
        String current = ApCoreRoutes.ROUTER.password();
        ChangeManagePswActivity_ a = Robolectric.buildActivity(ChangeManagePswActivity_.class,
                ChangeManagePswActivity_.intent(RuntimeEnvironment.getApplication()).sn(SN).get()).setup().get();
        a.tvOriPassword.setText("Wrong1234");
        a.tvNewPassword.setText("Lakeside1");
        a.tvSureNewPassword.setText("Lakeside1");
        // past the screen's guard against double taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.findViewById(R.id.txt_right).performClick();
        // The wrong attempt ends in the tip_password_ori_success toast, and the next line checks
        // that its text mentions "wrong".
        await(() -> a.getString(R.string.tip_password_ori_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("wrong"));
        assertEquals(current, ApCoreRoutes.ROUTER.password());
        // The looper idles again so the second tap is not taken for a double tap; the new and
        // confirm fields keep the values typed above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.tvOriPassword.setText(current);
        a.findViewById(R.id.txt_right).performClick();
        // The screen finishing is the sign that the change went through on the router.
        await(a::isFinishing);
        assertEquals("Lakeside1", ApCoreRoutes.ROUTER.password());
    }

    @Test
    public void backWithoutChangesLeavesAdvancedWifi() {
        // Back used to finish before asking; unchanged settings leave at once.
        Intent i = More2G5GActivity_.intent(RuntimeEnvironment.getApplication()).sn(SN)
                .operationType("2g").jsonStr("{\"encryption\":\"psk2+ccmp\",\"channel\":\"auto\",\"htmode\":\"HT20\"}").get();
        // No field is touched, so back starts from exactly the settings passed in jsonStr.
        More2G5GActivity_ a = Robolectric.buildActivity(More2G5GActivity_.class, i).setup().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
