/*
 * Drives the sign-in, register, password-reset, company-choice and company-creation flows through
 * the real login screens against a local cloud server, checking where each flow lands and what the
 * server and SpUtils then hold. The server is started once per class and reset before every test,
 * so codes and accounts never carry over. Each step taps with click, waits with await, and follows
 * navigation with awaitStarted, which takes the intent the app started; the next screen is then
 * built from that intent, since the runner only records started activities. Per the test comments,
 * phones 13800000001, 13800000002 and 13800000003 have one company, several companies and none.
 */
package com.sunmi.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.sunmi.assistant.mine.shop.ShopDetailActivity_;
import com.sunmi.assistant.mine.shop.ShopTreeActivity_;
import com.sunmi.assistant.ui.activity.MainActivity_;
import com.sunmi.login.R;
import com.sunmi.login.ui.view.ImageCaptchaDialog;
import com.xiaojinzi.component.impl.Router;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.router.AppApi;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.SettingItemLayout;

/**
 * The sign-in jobs through the real screens and presenters against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Shared by all tests; reset before each and stopped after the last.
     */
    private static CloudServer cloud;

    @Rule
    public final CloudSession.Screens screens = new CloudSession.Screens();

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void resetCloud() {
        // Clears SMS codes, captchas and account changes such as the reset password left by an
        // earlier test.
        cloud.reset();
    }

    @Test
    public void signInWithPassword() {
        // Built and set up directly; only the main screen is opened through the screens rule.
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // The account radio button is tapped before the phone and password are filled in.
        click(a, () -> a.rbAccount.performClick());
        a.etPhone.setEditTextText("13800000001");
        a.etPassword.setEditTextText("Store1234");
        click(a, () -> a.btnLogin.performClick());
        // one company with shops: straight on to main
        Intent main = awaitStarted(MainActivity_.class);
        // One company means SpUtils holds company 1 as soon as the main screen is started.
        assertEquals(1, SpUtils.getCompanyId());
        assertTrue(SpUtils.isLoginSuccess());
        screens.open(MainActivity_.class, main);
    }

    @Test
    public void signInWithSmsCode() {
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        a.etPhone.setEditTextText("13800000001");
        // The text at the right of the password field asks the server for an SMS code; the code is
        // then read back from the server.
        click(a, () -> a.etPassword.getRightTextView().performClick());
        await(() -> cloud.smsCode("13800000001") != null);
        a.etPassword.setEditTextText(cloud.smsCode("13800000001"));
        click(a, () -> a.btnLogin.performClick());
        awaitStarted(MainActivity_.class);
    }

    @Test
    public void imageCaptchaChallenge() {
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        a.etPhone.setEditTextText("13800000001");
        click(a, () -> a.etPassword.getRightTextView().performClick());
        await(() -> cloud.smsCode("13800000001") != null);
        // The first code is kept so the wait below can tell when a second, different code arrives.
        String first = cloud.smsCode("13800000001");
        // a second code within a minute needs the picture's code
        click(a, () -> a.etPassword.getRightTextView().performClick());
        await(() -> ShadowDialog.getLatestDialog() instanceof ImageCaptchaDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the tester reads the picture's code (the stand-in logs it)
        ((EditText) dialog.findViewById(R.id.et_verify_code)).setText(cloud.lastImageCaptcha());
        // A changed code proves the server accepted the picture's code and sent a new SMS.
        await(() -> !first.equals(cloud.smsCode("13800000001")));
        await(() -> !dialog.isShowing());
    }

    @Test
    public void registerNewAccount() {
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        a.etPhone.setEditTextText("13900000009");
        // unregistered (3603): the register code is sent instead
        click(a, () -> a.etPassword.getRightTextView().performClick());
        await(() -> cloud.smsCode("13900000009") != null);
        a.etPassword.setEditTextText(cloud.smsCode("13900000009"));
        click(a, () -> a.btnLogin.performClick());
        Intent set = awaitStarted(SetUserPasswordActivity_.class);
        // mType 0 is the registration path; the password-reset path below gets 1.
        assertEquals(0, set.getIntExtra("mType", -1));

        // Built from the started intent, so mType and the other extras reach the screen.
        SetUserPasswordActivity_ s = Robolectric.buildActivity(SetUserPasswordActivity_.class, set).setup().get();
        s.etPassword.setEditTextText("Fresh1234");
        click(s, () -> s.btnConfirm.performClick());
        // a new account has no company yet
        awaitStarted(LoginCreateShopActivity_.class);
        assertTrue(cloud.table("users").toString().contains("13900000009"));
    }

    @Test
    public void registerRouteOpensTheRegistrationCheck() {
        Router.withApi(AppApi.class).goToRegister(RuntimeEnvironment.getApplication());
        // The register route starts the same code screen with mType 0.
        assertEquals(0, awaitStarted(ObtainCaptchaActivity_.class).getIntExtra("mType", -1));
    }

    @Test
    public void forgotPassword() {
        // Opened straight in reset mode (mType 1) with the phone filled in, as the forgot-password
        // path would.
        ObtainCaptchaActivity_ o = Robolectric.buildActivity(ObtainCaptchaActivity_.class,
                ObtainCaptchaActivity_.intent(RuntimeEnvironment.getApplication()).mType(1)
                        .mobile("13800000001").get()).setup().get();
        click(o, () -> o.etCaptcha.getRightTextView().performClick());
        await(() -> cloud.smsCode("13800000001") != null);
        o.etCaptcha.setEditTextText(cloud.smsCode("13800000001"));
        click(o, () -> o.btnNext.performClick());
        Intent set = awaitStarted(SetUserPasswordActivity_.class);
        assertEquals(1, set.getIntExtra("mType", -1));

        SetUserPasswordActivity_ s = Robolectric.buildActivity(SetUserPasswordActivity_.class, set).setup().get();
        s.etPassword.setEditTextText("Renewed1234");
        click(s, () -> s.btnConfirm.performClick());
        Intent back = awaitStarted(LoginActivity_.class);
        // The new password leads back to login with the phone passed along as the mobile extra.
        assertEquals("13800000001", back.getStringExtra("mobile"));
        // The users table is searched as text for the new password.
        assertTrue(cloud.table("users").toString().contains("Renewed1234"));
    }

    @Test
    public void chooseOneOfSeveralCompanies() {
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        click(a, () -> a.rbAccount.performClick());
        a.etPhone.setEditTextText("13800000002");
        a.etPassword.setEditTextText("Store1234");
        click(a, () -> a.btnLogin.performClick());
        Intent choose = awaitStarted(LoginChooseShopActivity_.class);

        LoginChooseShopActivity_ c = Robolectric.buildActivity(LoginChooseShopActivity_.class, choose).setup().get();
        // Two companies must be listed before layout, or getChildAt(1) has no row.
        await(() -> c.rvChoose.getAdapter() != null && c.rvChoose.getAdapter().getItemCount() == 2);
        // Plain 1000 as a measure spec has no mode bits, so it is UNSPECIFIED with size 1000.
        c.rvChoose.measure(1000, 1000);
        c.rvChoose.layout(0, 0, 1000, 1000);
        click(c, () -> c.rvChoose.getChildAt(1).performClick());
        awaitStarted(MainActivity_.class);
        // The second row belongs to company 3, which SpUtils keeps.
        assertEquals(3, SpUtils.getCompanyId());
    }

    @Test
    public void createCompanyAndFirstShop() {
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        click(a, () -> a.rbAccount.performClick());
        a.etPhone.setEditTextText("13800000003");
        a.etPassword.setEditTextText("Store1234");
        click(a, () -> a.btnLogin.performClick());
        Intent create = awaitStarted(LoginCreateShopActivity_.class);

        LoginCreateShopActivity_ s = Robolectric.buildActivity(LoginCreateShopActivity_.class, create).setup().get();
        assertEquals("Create company and shop", s.titleBar.getAppTitle().getText().toString());
        s.selCompanyName.setEditTextText("Corner Stores");
        s.selShopName.setEditTextText("Corner One");
        // a tap in the middle of the category row opens the chooser, not a keyboard
        EditText field = s.selCategory.getEditText();
        int[] at = new int[2];
        field.getLocationInWindow(at);
        tap(s, at[0] + field.getWidth() / 2f, at[1] + field.getHeight() / 2f);
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.item_recycler_view_left) != null);
        // The field must not gain focus, so no keyboard opens.
        assertTrue(!field.hasFocus());
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Left list item 0 and right list item 1 give the category that the shop details are later
        // expected to show.
        click(s, () -> ((RecyclerView) chooser.findViewById(R.id.item_recycler_view_left)).getChildAt(0).performClick());
        click(s, () -> ((RecyclerView) chooser.findViewById(R.id.item_recycler_view_right)).getChildAt(1).performClick());
        click(s, () -> chooser.findViewById(R.id.tv_confirm).performClick());
        click(s, () -> s.btnConfirm.getButton().performClick());
        awaitStarted(MainActivity_.class);
        boolean created = false;
        // The new shop is found by its org_name anywhere in the shops table, whatever its
        // position.
        for (JsonElement shop : cloud.table("shops")) {
            created |= shop.getAsJsonObject().get("org_name").getAsString().equals("Corner One");
        }
        assertTrue(created);

        // the new shop's details show the category picked on the create screen (Food and drink, Cafe)
        ShopTreeActivity_ tree = Robolectric.buildActivity(ShopTreeActivity_.class).setup().get();
        RecyclerView rv = tree.findViewById(com.sunmi.assistant.R.id.rvShopTree);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // measure(0, 0) is UNSPECIFIED with size 0; the layout bounds alone make the first row
        // exist.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // The first row's regionSelect opens that shop's details screen.
        rv.getChildAt(0).findViewById(com.sunmi.assistant.R.id.regionSelect).performClick();
        ShopDetailActivity_ detail = Robolectric.buildActivity(ShopDetailActivity_.class,
                awaitStarted(ShopDetailActivity_.class)).setup().get();
        SettingItemLayout row = detail.findViewById(com.sunmi.assistant.R.id.silShopCategory);
        assertEquals("Food and drink Cafe", row.getEndContent().toString());
    }

    @Test
    public void malformedPhoneShowsItsMessage() {
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        click(a, () -> a.rbAccount.performClick());
        a.etPhone.setEditTextText("1380");
        a.etPassword.setEditTextText("Store1234");
        click(a, () -> a.btnLogin.performClick());
        // A four-digit phone is rejected with a toast.
        assertEquals(a.getString(R.string.tip_invalid_phone_number), ShadowToast.getTextOfLatestToast());
    }

    /** A tap, after the screens' fast-click guard time has passed. */
    private static void click(Activity a, Runnable tap) {
        // Two seconds of looper time pass before the tap, longer than the guard, so it is not
        // dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up at x, y of the screen. */
    private static void tap(Activity a, float x, float y) {
        // Taken from SystemClock, which the runner drives, so both events carry the looper's
        // current time; the up follows the down by 50 ms.
        long t = SystemClock.uptimeMillis();
        click(a, () -> {
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        });
    }

    /** Lets the main looper run while the stand-in answers, until done holds. */
    private static void await(BooleanSupplier done) {
        // Up to 300 rounds of 100 ms looper time, 30 s in all, with a 10 ms real pause so the
        // server threads can answer.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a timeout fails the test here.
        assertTrue(done.getAsBoolean());
    }

    /** The intent of the next screen of this class the app starts. */
    private static Intent awaitStarted(Class<?> screen) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            // Drains every started intent on each poll and keeps the last one of the wanted class;
            // intents for other screens are dropped.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        // Guarded by the wait above, which already fails if no matching intent came.
        assertNotNull(found[0]);
        return found[0];
    }
}
