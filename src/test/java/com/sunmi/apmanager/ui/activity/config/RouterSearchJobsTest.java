/*
 * Robolectric tests that drive the router search screen and the first-time setup screens. A local
 * cloud server and a LAN discovery service are started once for the whole class. Before each test
 * the shared state is reset, the router's device record is removed, a session is signed in and the
 * router password is saved. Multi-screen tests keep the Intent each screen starts and build the
 * next screen from it, destroying the previous one first. Results are checked in
 * `ApCoreRoutes.ROUTER` state or the cloud's `devices` table, polling with `await` because answers
 * arrive from other threads.
 */
package com.sunmi.apmanager.ui.activity.config;

import static com.sunmi.ipc.view.activity.IpcScreens.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.config.ApConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cloud.ApCoreRoutes;
import cloud.CloudServer;
import cloud.IpcRoutes;
import lan.LanDiscovery;
import sunmi.common.CloudSession;
import sunmi.common.utils.SpUtils;
import sunmi.common.data.model.ShopItem;
import sunmi.common.view.CommonBottomButton;

/**
 * Finding a router on the LAN (the discovery stand-in answering for the router stand-in) and
 * binding it to a shop through the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterSearchJobsTest {

    /**
     * Shared by every test in the class. It is started in `startStandIns` and emptied per test by
     * `cloud.reset()` in `signIn`.
     */
    private static CloudServer cloud;
    private static LanDiscovery lan;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by `search()`. `close()` tears it down after each test. Tests that build their own
     * controllers destroy them themselves, so this stays null for them.
     */
    private ActivityController<RouterSearchActivity_> controller;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = CloudServer.startLocal();
        lan = LanDiscovery.start();
    }

    @AfterClass
    public static void stopStandIns() {
        // Stops in the reverse order of starting.
        lan.stop();
        cloud.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Resets the cloud, router and IPC routes so one test's writes (binding, password, Wi-Fi)
        // can't leak into the next.
        cloud.reset();
        ApCoreRoutes.ROUTER.reset();
        IpcRoutes.reset();
        // a router new from its box: bound to nobody yet
        for (int i = cloud.table("devices").size() - 1; i >= 0; i--) {
            if (cloud.table("devices").get(i).toString().contains(ApCoreRoutes.ROUTER.sn())) {
                cloud.table("devices").remove(i);
            }
        }
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        // Configures the app for the `ENV_RELEASE` environment against the signed-in session.
        new ApConfig().init(app, "ENV_RELEASE");
        // logged in to the router before: the app logs in again by itself when its token is refused
        SpUtils.saveRouterMangerPassword(ApCoreRoutes.ROUTER.password());
    }

    @Test
    public void searchFindsRouterAndBindsItToTheShop() {
        // Returns once the found-router panel is visible.
        RouterSearchActivity_ a = search();
        // The tip for an unbound router, plus the name the router reports.
        assertEquals(a.getString(R.string.str_primary_search_bind), a.tvFindTip.getText().toString());
        assertEquals("Store-WiFi", a.tvFindName.getText().toString());

        // Lets two seconds of main-looper time pass before the tap, as `tap()` does with three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.btnNext.performClick();
        // The Next tap opens a password input dialog. The router's current password is typed and
        // confirmed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(ApCoreRoutes.ROUTER.password());
        dialog.findViewById(R.id.btn_input_confirm).performClick();

        // Binding is done when the cloud record for the serial carries shop 11, the shop
        // `search()` passes in.
        await(() -> boundShop() == 11);
        // A one-element array because the lambda cannot assign a local. Each poll consumes one
        // started Intent, so starts that are not MainActivity are skipped and dropped until
        // MainActivity appears.
        Intent[] main = new Intent[1];
        await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().contains("MainActivity")) {
                main[0] = next;
            }
            return main[0] != null;
        });
    }

    @Test
    public void routerBoundToAnotherAccountShowsItsOwner() {
        // Seeds a record for this router bound to shop 21 of company 2, so the search finds it
        // already owned.
        cloud.table("devices").add(JsonParser.parseString("{\"sn\":\"" + ApCoreRoutes.ROUTER.sn()
                + "\",\"shop_id\":21,\"company_id\":2,\"model\":\"W1\",\"model_category\":\"ROUTER\"}"));
        RouterSearchActivity_ a = search();
        assertEquals(a.getString(R.string.str_primary_search_other_bind), a.tvFindTip.getText().toString());
        assertEquals(View.VISIBLE, a.tvFindBindTip.getVisibility());
        // The owner's phone number is shown masked.
        assertTrue(a.tvFindBindTip.getText().toString().contains("138****0002"));
    }

    @Test
    public void firstTimeSetupWalksPasswordWanAndWifiToComplete() {
        // Puts the router in its unconfigured state, so setup begins with setting a password.
        ApCoreRoutes.ROUTER.unconfigured();
        String sn = ApCoreRoutes.ROUTER.sn();
        ShopItem shop = new ShopItem(11, "Lakeside North");
        // Entry screen for the wizard, with shop 11, model type 1, the serial and a MAC. Each
        // later screen is built from the Intent its predecessor started, so these extras travel
        // along.
        ActivityController<SetPasswordActivity_> p = Robolectric.buildActivity(SetPasswordActivity_.class,
                SetPasswordActivity_.intent(app).shop(shop).modelType(1).sn(sn).mac("AA:BB:CC:00:00:01").get()).setup();
        p.get().etPassword.setText("NewAdmin99");
        tap(p.get().cbbNext);
        Intent next = awaitStarted(ChooseNetTypeActivity_.class);
        // Setting the password marks the router configured and changes its stored password.
        assertTrue(ApCoreRoutes.ROUTER.configured());
        assertEquals("NewAdmin99", ApCoreRoutes.ROUTER.password());
        // Each screen is destroyed before the next one is built, so only one wizard screen is live
        // at a time.
        p.pause().stop().destroy();

        ActivityController<ChooseNetTypeActivity_> w = Robolectric.buildActivity(ChooseNetTypeActivity_.class, next).setup();
        ChooseNetTypeActivity_ choose = w.get();
        // Waits until the screen shows the router's current type (DHCP), so the switch to PPPoE
        // comes after the screen has loaded.
        await(() -> choose.rgNetType.getCheckedRadioButtonId() == R.id.rbDHCP);
        choose.rgNetType.check(R.id.rbPPPoE);
        tap(choose.cbbNext);
        next = awaitStarted(PPPOEConfigActivity_.class);
        w.pause().stop().destroy();

        ActivityController<PPPOEConfigActivity_> d = Robolectric.buildActivity(PPPOEConfigActivity_.class, next).setup();
        d.get().etUser.setText("isp-user");
        d.get().etPassword.setText("isp-pass");
        tap(d.get().btnNext);
        next = awaitStarted(ConfigMerchantWifiActivity_.class);
        // The PPPoE credentials are saved on the router as WAN `dial_type` `pppoe`.
        assertEquals("pppoe", ApCoreRoutes.ROUTER.state(NotificationConstant.apWanStatus).getAsJsonObject("wan").get("dial_type").getAsString());
        d.pause().stop().destroy();

        ActivityController<ConfigMerchantWifiActivity_> m = Robolectric.buildActivity(ConfigMerchantWifiActivity_.class, next).setup();
        ConfigMerchantWifiActivity_ merchant = m.get();
        // Waits for the router's existing name to load before overwriting it.
        await(() -> "Store-WiFi".equals(merchant.selName.getEditTextText()));
        // With this switch on, the single `selName`/`selPwd` pair is filled. The split-band test
        // leaves it off and fills the per-band fields.
        merchant.silDualFrequency.setChecked(true);
        merchant.selName.setEditTextText("Lakeside");
        merchant.selPwd.setEditTextText("Lakeside99");
        tap(merchant.findViewById(R.id.btnNext));
        next = awaitStarted(ConfigGuestWifiActivity_.class);
        m.pause().stop().destroy();

        ActivityController<ConfigGuestWifiActivity_> g = Robolectric.buildActivity(ConfigGuestWifiActivity_.class, next).setup();
        // The guest name is prefilled from the main name: "Lakeside" gives "Lakeside_Guest".
        assertEquals("Lakeside_Guest", g.get().selName.getEditTextText());
        g.get().selPwd.setEditTextText("Visitor99");
        tap(g.get().findViewById(R.id.btnConfirm));
        next = awaitStarted(CompleteConfigActivity_.class);
        g.pause().stop().destroy();
        // Checks that the main name went to `band_2g` and that the guest network was enabled under
        // the derived name.
        JsonObject wifi = ApCoreRoutes.ROUTER.state(NotificationConstant.apGetWifi);
        assertEquals("Lakeside", wifi.getAsJsonObject("main").getAsJsonObject("host")
                .getAsJsonObject("band_2g").get("ssid").getAsString());
        assertEquals("1", wifi.getAsJsonObject("guest").get("enable").getAsString());
        assertEquals("Lakeside_Guest", wifi.getAsJsonObject("guest").get("ssid").getAsString());

        ActivityController<CompleteConfigActivity_> c = Robolectric.buildActivity(CompleteConfigActivity_.class, next).setup();
        // The completion screen repeats the guest name.
        assertEquals("Lakeside_Guest", c.get().tvGuestName.getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void firstTimeWifiWithSplitBandsKeepsEachBand() {
        // Opens the Wi-Fi step directly with the same extras the wizard would carry, skipping the
        // earlier steps.
        ActivityController<ConfigMerchantWifiActivity_> m = Robolectric.buildActivity(ConfigMerchantWifiActivity_.class,
                ConfigMerchantWifiActivity_.intent(app).shop(new ShopItem(11, "Lakeside North")).modelType(1)
                        .sn(ApCoreRoutes.ROUTER.sn()).mac("AA:BB:CC:00:00:01").get()).setup();
        ConfigMerchantWifiActivity_ merchant = m.get();
        // Waits until the 2.4 GHz field shows the router's current name.
        await(() -> "Store-WiFi".equals(merchant.sel2gName.getEditTextText()));
        // both bands start on: the user only types their names and passwords
        merchant.sel2gName.setEditTextText("Lakeside");
        merchant.sel2gPwd.setEditTextText("Lakeside99");
        merchant.sel5gPwd.setEditTextText("Lakeside55");
        // the same name on both bands is refused
        merchant.sel5gName.setEditTextText("Lakeside");
        // Identical names on the two bands stop the step with a toast and no new screen.
        tap(merchant.findViewById(R.id.btnNext));
        assertEquals(app.getString(R.string.str_tip_mer_wifi_not_be_same), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        merchant.sel5gName.setEditTextText("Lakeside-Fast");
        tap(merchant.findViewById(R.id.btnNext));
        // With distinct names the step goes on to the guest screen.
        Intent next = awaitStarted(ConfigGuestWifiActivity_.class);
        m.pause().stop().destroy();

        ActivityController<ConfigGuestWifiActivity_> g = Robolectric.buildActivity(ConfigGuestWifiActivity_.class, next).setup();
        g.get().selPwd.setEditTextText("Visitor99");
        tap(g.get().findViewById(R.id.btnConfirm));
        awaitStarted(CompleteConfigActivity_.class);
        g.pause().stop().destroy();
        JsonObject host = ApCoreRoutes.ROUTER.state(NotificationConstant.apGetWifi).getAsJsonObject("main").getAsJsonObject("host");
        // `band_division` "1" and each band keeping its own name and enabled flag show the bands
        // were saved separately.
        assertEquals("1", host.get("band_division").getAsString());
        assertEquals("Lakeside", host.getAsJsonObject("band_2g").get("ssid").getAsString());
        assertEquals("1", host.getAsJsonObject("band_2g").get("enable").getAsString());
        assertEquals("Lakeside-Fast", host.getAsJsonObject("band_5g").get("ssid").getAsString());
        assertEquals("1", host.getAsJsonObject("band_5g").get("enable").getAsString());
    }

    @Test
    public void firstTimeWifiWithoutANameIsRefusedBeforeTheNoPasswordQuestion() {
        ActivityController<ConfigMerchantWifiActivity_> m = Robolectric.buildActivity(ConfigMerchantWifiActivity_.class,
                ConfigMerchantWifiActivity_.intent(app).shop(new ShopItem(11, "Lakeside North")).modelType(1)
                        .sn(ApCoreRoutes.ROUTER.sn()).mac("AA:BB:CC:00:00:01").get()).setup();
        ConfigMerchantWifiActivity_ merchant = m.get();
        await(() -> "Store-WiFi".equals(merchant.selName.getEditTextText()));
        // Single-name mode, so `selName` is the field checked.
        merchant.silDualFrequency.setChecked(true);
        // the name cleared and no password: the name is asked for, not whether to go without a password
        merchant.selName.setEditTextText("");
        merchant.selPwd.setEditTextText("");
        tap(merchant.findViewById(R.id.btnNext));
        // The toast carries the Wi-Fi name prompt, checked before any question about an empty
        // password.
        assertEquals(app.getString(R.string.str_wifi_name), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        m.pause().stop().destroy();
    }

    /** A tap a while after the screen opened (screens drop taps that come too quickly). */
    private static void tap(View v) {
        // Advances the main looper three seconds so the tap lands after the screen's quick-tap
        // window. A `CommonBottomButton` is clicked through its inner button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        (v instanceof CommonBottomButton ? ((CommonBottomButton) v).getButton() : v).performClick();
    }

    /**
     * Serial of the router in the cloud's `devices` table, returning its `shop_id`, or -1 when no
     * record carries that serial.
     */
    private static int boundShop() {
        for (JsonElement d : cloud.table("devices")) {
            if (ApCoreRoutes.ROUTER.sn().equals(d.getAsJsonObject().get("sn").getAsString())) {
                return d.getAsJsonObject().get("shop_id").getAsInt();
            }
        }
        return -1;
    }

    /** Opens the search for a W1 and waits until the found router's state is shown. */
    private RouterSearchActivity_ search() {
        // Opens the search for model type 1 on behalf of shop 11.
        controller = Robolectric.buildActivity(RouterSearchActivity_.class,
                RouterSearchActivity_.intent(app).shop(new ShopItem(11, "Lakeside North")).modelType(1).get()).setup();
        RouterSearchActivity_ a = controller.get();
        // no Next while the search runs
        assertFalse(a.btnNext.isShown());
        // A found router shows `rlFindRouter` and hides `rlNoRouter`.
        await(() -> a.rlFindRouter.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.rlNoRouter.getVisibility());
        return a;
    }

    @After
    public void close() {
        // Null when the test never called `search()`.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Lets the scan's 1 s delay pass, then waits for the real answers. */
    private static void await(BooleanSupplier done) {
        // Polls up to 500 rounds. Each round advances the main looper's clock by 10 ms, which lets
        // posted delays such as the scan's 1 s fire, and sleeps 10 ms of real time for network
        // threads. That gives at most about 5 s.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // Fails when the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
