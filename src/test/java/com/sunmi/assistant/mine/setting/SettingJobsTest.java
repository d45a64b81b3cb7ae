/*
 * Drives the account settings screens under Robolectric against a CloudServer that is started once
 * for the whole class and stopped after its last test. Before each test the server is reset, the
 * session is signed in as one user of company 1, and SpUtils records that user name and a
 * signed-in status. Each test builds its activity with setup(), types into its fields and clicks.
 * It then reads the next started activity from the application's shadow, or hands
 * CloudSession.await a condition on the latest toast, dialog or finishing state. loginCode posts
 * directly to the server's login endpoint, outside the app, to confirm which password the server
 * now accepts.
 */
package com.sunmi.assistant.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import com.sunmi.assistant.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.utils.SpUtils;

/**
 * The account settings opened from the "mine" tab, through the real screens against the cloud
 * stand-in: account security, change of password and its checks, about and the version check.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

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
    public void signIn() throws Exception {
        // Reset runs before signing in, so each test signs in against the server state that
        // reset() leaves rather than one a previous test changed.
        cloud.reset();
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        // The user name stored here is the same number that loginCode sends, so both the screens
        // and the direct login refer to one account.
        SpUtils.setUsername("13800000001");
        SpUtils.setLoginStatus(true);
    }


    @Test
    public void securityOpensChangePassword() {
        SecurityActivity_ a = Robolectric.buildActivity(SecurityActivity_.class).setup().get();
        // The click only starts an intent; next() pops it from the application's shadow, where
        // Robolectric records started activities without launching them.
        a.findViewById(R.id.sil_password).performClick();
        assertEquals(ChangePasswordActivity_.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void changePasswordSavesTheNewOne() throws Exception {
        ChangePasswordActivity_ a = Robolectric.buildActivity(ChangePasswordActivity_.class).setup().get();
        a.etOldPassword.setText("Store1234");
        a.etNewPassword.setText("NewPass5678");
        a.etConfirmPassword.setText("NewPass5678");
        // On this screen the title bar's right text is the submit action, so clicking it sends the
        // form.
        a.titleBar.getRightText().performClick();
        // The activity finishing is the sign that the change went through, and only then is the
        // toast read.
        CloudSession.await(a::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mine_tip_password_changed),
                ShadowToast.getTextOfLatestToast());
        // the new password signs in, the old one no longer does
        assertEquals(1, loginCode("NewPass5678"));
        // The old password is now answered with code 5001, which loginCode reads from the JSON
        // body.
        assertEquals(5001, loginCode("Store1234"));
    }

    @Test
    public void changePasswordRefusesAWrongCurrentPassword() {
        ChangePasswordActivity_ a = Robolectric.buildActivity(ChangePasswordActivity_.class).setup().get();
        a.etOldPassword.setText("Wrong1234");
        a.etNewPassword.setText("NewPass5678");
        a.etConfirmPassword.setText("NewPass5678");
        a.titleBar.getRightText().performClick();
        // The expected toast here is a literal string, not a string resource like the other
        // messages in this class.
        CloudSession.await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused change leaves the form open so the user can retype.
        assertFalse(a.isFinishing());
    }

    @Test
    public void changePasswordChecksTheNewOneBeforeSending() {
        ChangePasswordActivity_ a = Robolectric.buildActivity(ChangePasswordActivity_.class).setup().get();
        a.etOldPassword.setText("Store1234");
        a.etNewPassword.setText("short");
        a.etConfirmPassword.setText("short");
        // No await follows this click: the toast must already be there, so the rule check has to
        // run before any request is sent.
        a.titleBar.getRightText().performClick();
        assertEquals(a.getString(R.string.mine_tip_password_rule), ShadowToast.getTextOfLatestToast());

        a.etNewPassword.setText("NewPass5678");
        // A valid new password with a different confirmation reaches the second check, the
        // mismatch message.
        a.etConfirmPassword.setText("NewPass0000");
        a.titleBar.getRightText().performClick();
        assertEquals(a.getString(R.string.mine_tip_password_mismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void showPasswordToggleRevealsTheText() {
        ChangePasswordActivity_ a = Robolectric.buildActivity(ChangePasswordActivity_.class).setup().get();
        // The first click switches the field to HideReturnsTransformationMethod, which shows the
        // text, and the second click restores PasswordTransformationMethod.
        a.ibNewPasswordShow.performClick();
        assertTrue(a.etNewPassword.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        a.ibNewPasswordShow.performClick();
        assertTrue(a.etNewPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void aboutShowsVersionAndChecksForUpdates() {
        AboutActivity_ a = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        // The version text must be visible as soon as setup() returns, before any server call.
        assertTrue(a.findViewById(R.id.tvVersion).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.sil_version).performClick();
        // With the installed version unchanged, the server's answer leads to the latest-version
        // toast.
        CloudSession.await(() -> a.getString(R.string.mine_tip_latest_version)
                .equals(ShadowToast.getTextOfLatestToast()));

        // an older app than the cloud's latest is offered the update
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionName = "0.9.2";
        // After versionName is lowered in the package shadow, the same click has to lead to the
        // update dialog instead.
        a.findViewById(R.id.sil_version).performClick();
        // Each part is null-checked because the condition is evaluated repeatedly, including
        // before any dialog or its title view exists.
        CloudSession.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null
                && "Update required".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_title)).getText().toString()));
    }

    private static int loginCode(String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(
                System.getProperty("local.base.url", "http://127.0.0.1:18080") + "/api/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"username\":\"13800000001\",\"password\":\"" + password + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getAsJsonObject().get("code").getAsInt();
        }
    }

    /**
     * Each call pops one started intent in order and returns null when none is left, which is how
     * a test checks that a click opened nothing.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
