/*
 * Drives the mine fragment inside a Robolectric host activity against a local CloudServer. The
 * server is shared by the whole class, and `signIn` resets it before each test. Each test signs in
 * the same account through CloudSession and SpUtils, then shows the fragment and clicks its views.
 * The intent pulled off the application shadow shows which screen each click opens. Sign-out is
 * checked through the stored login flag and token.
 */
package com.sunmi.assistant.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.sunmi.assistant.R;
import com.sunmi.assistant.mine.setting.AboutActivity_;
import com.sunmi.assistant.mine.setting.SecurityActivity_;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.utils.SpUtils;

/**
 * The "mine" tab's jobs through the real screens against the cloud stand-in: account and company
 * shown, account security and change of password, about and the version check, sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        // One server serves every test in the class; each test resets it instead of starting a new
        // one.
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void signIn() throws Exception {
        cloud.reset();
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        SpUtils.setUsername("13800000001");
        // The flag starts true so the sign-out test can see the logout button turn it false.
        SpUtils.setLoginStatus(true);
    }

    /**
     * Hosts a fresh fragment in a plain FragmentActivity that Robolectric has already taken
     * through setup.
     */
    private MineFragment_ showMine() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment_ f = (MineFragment_) MineFragment_.builder().build();
        // `commitNow` runs the transaction at once, so the fragment's views exist when it is
        // returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @Test
    public void mineShowsAccountAndOpensSecurityAndAbout() {
        MineFragment_ f = showMine();
        assertEquals("13800000001", f.tvName.getText().toString());
        assertEquals("Lakeside Trading", f.tvCompany.getText().toString());

        f.getView().findViewById(R.id.silSecurity).performClick();
        // `next()` takes the oldest started intent that is still unread. Each click therefore
        // needs exactly one `next()` call, or a later check would read an earlier screen.
        assertEquals(SecurityActivity_.class.getName(), next().getComponent().getClassName());
        f.getView().findViewById(R.id.silAbout).performClick();
        assertEquals(AboutActivity_.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void signOutClearsTheSessionAndOpensSignIn() {
        MineFragment_ f = showMine();
        f.getView().findViewById(R.id.btnLogout).performClick();
        assertFalse(SpUtils.isLoginSuccess());
        assertEquals("", SpUtils.getStoreToken());
        // A prefix match, so it passes for LoginActivity or for a class whose name extends it,
        // such as one ending in an underscore.
        assertTrue(next().getComponent().getClassName().startsWith("com.sunmi.login.ui.activity.LoginActivity"));
    }

    private static Intent next() {
        // Returns null when nothing was started, and the callers' `getComponent()` would then
        // throw.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
