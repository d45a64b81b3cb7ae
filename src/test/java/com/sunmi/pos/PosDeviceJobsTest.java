/*
 * Drives the POS dashboard and the screens it opens through Robolectric, against a local
 * CloudServer that is started once for the class and reset before each test, together with
 * PosRoutes and a fresh sign-in. Most tests build the dashboard with dashboard(), tap a menu or
 * title-bar item, and then use next() to turn the intent the previous screen started into a built
 * activity. Screens are therefore chained by hand, each built from exactly the intent its caller
 * produced. Dialog steps go through latestDialog() and pickTime(), which press buttons inside the
 * newest showing dialog. Results are checked both on screen and in what the cloud tables or
 * PosRoutes recorded: device rows, done commands and saved strategies.
 */
package com.sunmi.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.datelibrary.view.DatePicker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonArray;
import com.sunmi.pos.scheduledpower.ScheduledPowerSettingActivity_;
import com.sunmi.pos.traffic.AppTrafficActivity_;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import cloud.CloudServer;
import cloud.PosRoutes;
import sunmi.common.CloudSession;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;
import sunmi.common.hybrid.RouterManager;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

/**
 * The POS jobs reached from the dashboard: apps, traffic, settings (rename, details, warranty,
 * unbind), batch reboot and scheduled power, through the real screens against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PosDeviceJobsTest {

    /**
     * The unbind test expects a different serial at index 0 of the devices table after unbinding,
     * so it relies on this device's row being first once the table is reset.
     */
    private static final String SN = "P10000000001";
    /**
     * Shared by every test in the class and only reset between tests, so no test may depend on
     * data left behind by another.
     */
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
        // Tables and recorded routes are cleared before signing in, so a renamed or removed
        // device, a sent command or a saved strategy from an earlier test cannot show up in the
        // next one.
        cloud.reset();
        PosRoutes.reset();
        CloudSession.signIn("13800000002", 2, "Hilltop Foods");
    }

    /** The dashboard once its base info and permissions are in. */
    private PosManagerActivity_ dashboard(String sn) {
        Intent intent = PosManagerActivity_.intent(RuntimeEnvironment.getApplication())
                .device(new SmDevice(11, "Lakeside North", "Front till", sn)).get();
        PosManagerActivity_ a = Robolectric.buildActivity(PosManagerActivity_.class, intent).setup().get();
        // Both conditions matter: the tests that open settings tap the title bar's right text, so
        // it must already be visible. The one-second idle then runs any UI work the screen posted
        // on the main looper within that window.
        CloudSession.await(() -> a.tvRunning.getText().length() > 0
                && a.titleBar.getRightText().getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Dialog latestDialog() {
        // Waits for the newest dialog to be showing, not just to exist, so callers click inside
        // the dialog their last action opened rather than one that has already been dismissed.
        CloudSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void appListShowsTheThirdPartyApps() {
        PosManagerActivity_ a = dashboard(SN);
        // Tapping the running-apps count is what opens the app list.
        a.tvRunning.performClick();
        PosAppListActivity_ list = next(a, PosAppListActivity_.class);
        // The list is expected to settle at exactly two third-party apps for this device.
        CloudSession.await(() -> list.rvList.getAdapter().getItemCount() == 2);
    }

    @Test
    public void trafficPageShowsYesterdaysAppsAndTotal() {
        PosManagerActivity_ a = dashboard(SN);
        // Menu items are chosen by their string resource id, the same way the dashboard's own menu
        // reports clicks.
        a.onMenuClick(R.string.pos_menu_cellular);
        AppTrafficActivity_ t = next(a, AppTrafficActivity_.class);
        // 7 MB cashier + 1 MB member card; third-party title, two apps, system title
        CloudSession.await(() -> ((RecyclerView) t.findViewById(R.id.rvApp)).getAdapter().getItemCount() == 4);
        // The header total is 7 + 1 = 8 MB, so its text is expected to start with 8.0.
        assertTrue(((TextView) t.findViewById(R.id.tvCellular)).getText().toString().startsWith("8.0"));
    }

    /** Over 2 GiB in 7 days once wrapped negative and locked the traffic page. */
    @Test
    public void trafficOverTwoGigabytesStillOpensTheTrafficPage() {
        // The device row has to exist before the dashboard opens, or the dashboard for
        // P10000000004 has no device to load.
        cloud.table("devices").add(heavyPos());
        PosManagerActivity_ a = dashboard("P10000000004");
        // Waiting for a GB figure makes sure the large traffic value is on screen before the menu
        // is tapped. The test only needs next() to find the traffic screen among the started
        // intents.
        CloudSession.await(() -> a.tvCellular.getText().toString().contains("GB"));
        a.onMenuClick(R.string.pos_menu_cellular);
        next(a, AppTrafficActivity_.class);
    }

    /**
     * Builds a devices row in the server's snake_case keys. Its shop id 11 matches the shop given
     * to dashboard(), and its company id 2 matches the company passed to signIn, which keeps the
     * row within the signed-in session's scope.
     */
    private static JsonObject heavyPos() {
        JsonObject d = new JsonObject();
        d.addProperty("sn", "P10000000004");
        d.addProperty("shop_id", 11);
        d.addProperty("company_id", 2);
        d.addProperty("model", "D2");
        d.addProperty("model_category", "POS");
        d.addProperty("device_name", "Video wall till");
        d.addProperty("active_status", 1);
        return d;
    }

    @Test
    public void renameShowsTheNewNameOnTheDashboard() {
        PosManagerActivity_ a = dashboard(SN);
        // Opens the settings screen; dashboard() already waited for this button to be visible.
        a.titleBar.getRightText().performClick();
        PosSettingActivity_ s = next(a, PosSettingActivity_.class);
        s.silName.performClick();
        // The input dialog's field and confirm button are found by the common library's ids.
        Dialog input = latestDialog();
        ((EditText) input.findViewById(com.commonlibrary.R.id.et_input)).setText("Back till");
        input.findViewById(com.commonlibrary.R.id.btn_input_confirm).performClick();
        // First the settings row must show the new name, and then the first devices row on the
        // server must carry it as well.
        CloudSession.await(() -> "Back till".contentEquals(s.silName.getEndContent()));
        assertEquals("Back till", cloud.table("devices").get(0).getAsJsonObject().get("device_name").getAsString());
        // Hands the settings screen's result back to the dashboard as if settings had finished.
        // The next assertion expects the dashboard title to be updated from that result intent.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals("Back till", a.titleBar.getAppTitle().getText().toString());
    }

    @Test
    public void detailsAndWarrantyShowTheDevice() {
        PosManagerActivity_ a = dashboard(SN);
        a.titleBar.getRightText().performClick();
        PosSettingActivity_ s = next(a, PosSettingActivity_.class);
        s.findViewById(R.id.silDetail).performClick();
        PosDetailsActivity_ d = next(s, PosDetailsActivity_.class);
        // These values are checked right after setup with no wait, unlike the warranty status
        // further down, which is awaited.
        assertEquals("192.168.10.21", d.silIp.getEndContent().toString());
        assertEquals(SN, d.silSn.getEndContent().toString());
        // Back on the same settings screen, next(s, ...) now returns the warranty page because the
        // details intent has already been taken off the queue.
        s.findViewById(R.id.silGuarantee).performClick();
        PosGuaranteeActivity_ g = next(s, PosGuaranteeActivity_.class);
        CloudSession.await(() -> g.getString(R.string.pos_guarantee_in).contentEquals(g.silStatus.getEndContent()));
    }

    @Test
    public void unbindRemovesThePosAndClosesTheSettings() {
        PosManagerActivity_ a = dashboard(SN);
        a.titleBar.getRightText().performClick();
        PosSettingActivity_ s = next(a, PosSettingActivity_.class);
        s.findViewById(R.id.silDelete).performClick();
        // Confirming the delete dialog is expected to finish settings with RESULT_OK. After that,
        // a different serial sits first in the devices table, which shows that SN's row was
        // removed.
        latestDialog().findViewById(com.commonlibrary.R.id.btn_dialog_confirm).performClick();
        CloudSession.await(s::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("W10000000001", cloud.table("devices").get(0).getAsJsonObject().get("sn").getAsString());
    }

    @Test
    public void batchRebootReachesTheChosenPosAndReportsIt() {
        ArrayList<ShopItem> shops = new ArrayList<>();
        shops.add(new ShopItem(11, "Lakeside North"));
        // The selection screen is built directly with one shop and the REBOOT command tag instead
        // of being reached from the dashboard.
        Intent intent = PosSelectActivity_.intent(RuntimeEnvironment.getApplication())
                .shops(shops).commandTag("REBOOT").get();
        PosSelectActivity_ select = Robolectric.buildActivity(PosSelectActivity_.class, intent).setup().get();
        // The title bar's right text becomes enabled only after the screen has loaded. It is
        // tapped first, then the confirm button, then the confirmation dialog.
        CloudSession.await(() -> select.titleBar.getRightTextView().isEnabled());
        select.titleBar.getRightTextView().performClick();
        select.btnConfirm.getButton().performClick();
        latestDialog().findViewById(com.commonlibrary.R.id.btn_dialog_confirm).performClick();
        // The command is recorded as "reboot" even though the tag passed in was REBOOT.
        CloudSession.await(() -> PosRoutes.commandsDone(SN).size() == 1);
        assertEquals("reboot", PosRoutes.commandsDone(SN).get(0).getAsString());
        // The batch screen is started for result by the selection screen and is built here from
        // that intent.
        CloudSession.await(() -> shadowOf(select).peekNextStartedActivityForResult() != null);
        PosBatchOperationActivity_ batch = Robolectric.buildActivity(PosBatchOperationActivity_.class,
                shadowOf(select).getNextStartedActivityForResult().intent).setup().get();
        // Four seconds of main-looper time are enough for one 3-second task poll to run before the
        // title is expected to read the all-confirmed string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        CloudSession.await(() -> batch.getString(R.string.str_device_all_confirm).contentEquals(batch.tvTitle.getText()));
    }

    @Test
    public void scheduledPowerIsCreatedFromTheFlutterPage() {
        PosManagerActivity_ a = dashboard(SN);
        a.onMenuClick(R.string.pos_scheduled_power_on_off);
        // The Flutter page is started with its arguments as one JSON string in the "param" extra.
        CloudSession.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        String param = shadowOf(a).getNextStartedActivity().getStringExtra("param");
        // the Flutter page opens the native detail page with the shops and SNs it was given, in the
        // native page's keys
        JsonObject given = JsonParser.parseString(param).getAsJsonObject();
        // Only the first shop is carried over, and the keys are renamed from shop_id, shop_name
        // and sn_list to shopId, shopName and snList.
        JsonObject shop = given.getAsJsonArray("shop_list").get(0).getAsJsonObject();
        JsonObject native_ = new JsonObject();
        JsonArray shops = new JsonArray();
        JsonObject nativeShop = new JsonObject();
        nativeShop.add("shopId", shop.get("shop_id"));
        nativeShop.add("shopName", shop.get("shop_name"));
        shops.add(nativeShop);
        native_.add("shopList", shops);
        native_.add("snList", given.get("sn_list"));
        saveFromTheFlutterPage(a, native_);
        // the new strategy covers this POS, every day from 08:00 to 22:00
        JsonObject st = PosRoutes.strategies().get(0).getAsJsonObject();
        assertEquals(SN, st.getAsJsonArray("msn_list").get(0).getAsString());
        assertEquals("08:00", st.getAsJsonObject("detail").get("boot_time").getAsString());
        assertEquals("22:00", st.getAsJsonObject("detail").get("shutdown_time").getAsString());
        // Seven week days means the strategy runs on every day.
        assertEquals(7, st.getAsJsonObject("detail").getAsJsonArray("week_day").size());
        // editing it: OK is hidden, and the title bar's Save changes it in place
        native_.add("strategyCode", st.get("strategy_code"));
        ScheduledPowerSettingActivity_ p = openFromTheFlutterPage(a, native_);
        // The page waits for the loaded 08:00 before changing it, so the new time is not
        // overwritten when the strategy finishes loading.
        CloudSession.await(() -> "08:00".contentEquals(((SettingItemLayout) p.findViewById(R.id.silBootTime)).getEndContent()));
        assertFalse(p.findViewById(R.id.btnConfirm).isShown());
        pickTime(p, p.findViewById(R.id.silBootTime), 10);
        TextView save = ((TitleBarView) p.findViewById(R.id.titleBar)).getRightTextView();
        assertTrue(save.isShown());
        save.performClick();
        CloudSession.await(p::isFinishing);
        // There is still a single strategy, now starting at 10:00, so Save changed it in place
        // rather than adding a second one.
        assertEquals(1, PosRoutes.strategies().size());
        assertEquals("10:00", PosRoutes.strategies().get(0).getAsJsonObject().getAsJsonObject("detail").get("boot_time").getAsString());
    }

    /** Two or more shops once reached the page as a string, and it crashed. */
    @Test
    public void scheduledPowerOpensAndSavesWithSeveralShops() {
        PosManagerActivity_ a = dashboard(SN);
        // Each round opens the page with n shops (n = 2, then 3) and saves it. Each save adds one
        // strategy, so the count after round n is n - 1: 1 after the first round, then 2.
        for (int n = 2; n <= 3; n++) {
            JsonObject params = new JsonObject();
            JsonArray shops = new JsonArray();
            for (int i = 0; i < n; i++) {
                JsonObject shop = new JsonObject();
                shop.addProperty("shopId", 11 + i);
                shop.addProperty("shopName", "Shop " + i);
                shops.add(shop);
            }
            params.add("shopList", shops);
            // The serial list is built as a one-element JSON array string and then parsed.
            params.add("snList", JsonParser.parseString("[\"" + SN + "\"]"));
            saveFromTheFlutterPage(a, params);
            assertEquals(n - 1, PosRoutes.strategies().size());
        }
    }

    /** Power-on and shutdown at the same time: the tip says they must be over 5 minutes apart. */
    @Test
    public void scheduledPowerTimesTooCloseSayWhy() {
        ScheduledPowerSettingActivity_ p = openFromTheFlutterPage(dashboard(SN), JsonParser.parseString(
                "{\"shopList\":[{\"shopId\":11,\"shopName\":\"Lakeside North\"}],\"snList\":[\"" + SN + "\"]}").getAsJsonObject());
        // Both times are set to 08:00, so the gap between power-on and shutdown is 0 minutes.
        pickTime(p, p.findViewById(R.id.silBootTime), 8);
        pickTime(p, p.findViewById(R.id.silShutdownTime), 8);
        // Without a strategyCode the page is in create mode, and neither the delete button nor the
        // device row may be shown.
        assertFalse(p.findViewById(R.id.btnDelete).isShown() || p.findViewById(R.id.silDevice).isShown());
        p.findViewById(R.id.btnConfirm).performClick();
        // Confirming is refused with a toast that names the 5-minute rule, and no strategy reaches
        // PosRoutes.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("5 minutes"));
        assertEquals(0, PosRoutes.strategies().size());
    }

    /**
     * Calls the router the way the Flutter side would, with the detail route and the params as a
     * JSON string. It then builds the settings activity from the intent the router started for
     * result on `a`. Callers must use the native page's camelCase keys.
     */
    private static ScheduledPowerSettingActivity_ openFromTheFlutterPage(Activity a, JsonObject params) {
        RouterManager.get().openPageForFlutter(a, "sunmi://page/native/pos/scheduled_power/detail", params.toString());
        CloudSession.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return Robolectric.buildActivity(ScheduledPowerSettingActivity_.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The native detail page the Flutter page opens with these params, saved for 08:00-22:00. */
    private static void saveFromTheFlutterPage(Activity a, JsonObject params) {
        ScheduledPowerSettingActivity_ p = openFromTheFlutterPage(a, params);
        pickTime(p, p.findViewById(R.id.silBootTime), 8);
        pickTime(p, p.findViewById(R.id.silShutdownTime), 22);
        p.findViewById(R.id.btnConfirm).performClick();
        CloudSession.await(p::isFinishing);
        // Finishing with RESULT_OK is the only save check made here; callers inspect the strategy
        // itself through PosRoutes.
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
    }

    /**
     * Opens the row's bottom time dialog, sets the picker to hour:00 and presses OK. The picker is
     * taken to be the first child of the dialog's content frame. The final idle runs the UI
     * updates posted by OK, so the row shows the new time before the caller's next step.
     */
    private static void pickTime(ScheduledPowerSettingActivity_ p, View row, int hour) {
        row.performClick();
        Dialog d = latestDialog();
        FrameLayout content = d.findViewById(com.commonlibrary.R.id.fl_bottom_content);
        // Calendar.getInstance() starts from the current date and time; only the hour and minute
        // are overwritten.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        ((DatePicker) content.getChildAt(0)).setStartDate(c.getTime());
        d.findViewById(com.commonlibrary.R.id.tv_bottom_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
