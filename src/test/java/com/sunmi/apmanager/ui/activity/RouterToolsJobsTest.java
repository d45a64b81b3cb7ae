/*
 * Robolectric tests of the router's tool screens: the black list, priority devices, speed test,
 * bandwidth split, cache clearing, self-diagnosis, app-control rules, device link, child-router
 * renaming and the add-router path. A CloudServer runs once per class, and each test seeds or
 * reads the shared router state in ROUTER around UI actions. Screens are opened through the
 * screens rule. Conditions are polled with await until the screen or the router state catches up.
 * The private helpers act like a user: row lays out a list and finds the row showing a text; tap
 * and press dispatch down/up touch events; click and press first let 3 s pass; menuItem and input
 * work the dialogs; pick completes a for-result picker and hands its result back to the screen
 * that started it.
 */
package com.sunmi.apmanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sunmi.common.CloudSession.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.ui.activity.allocation.AllocationActivity_;
import com.sunmi.apmanager.ui.activity.allocation.BandwidthRatioActivity_;
import com.sunmi.apmanager.ui.activity.antirub.AddBlacklistActivity_;
import com.sunmi.apmanager.ui.activity.antirub.AntiRubbingNetActivity_;
import com.sunmi.apmanager.ui.activity.app.AppControlSettingActivity_;
import com.sunmi.apmanager.ui.activity.app.AppSelectNetworkActivity_;
import com.sunmi.apmanager.ui.activity.app.AppSelectRuleActivity_;
import com.sunmi.apmanager.ui.activity.priority.PriorityDeviceActivity_;
import com.sunmi.apmanager.ui.activity.priority.PriorityDeviceAddAutoActivity_;
import com.sunmi.apmanager.ui.activity.config.RouterSearchActivity;
import com.sunmi.apmanager.ui.activity.sunmilink.SunmilinkActivity_;
import com.sunmi.apmanager.ui.activity.sunmilink.SunmilinkCompleteActivity_;
import com.sunmi.apmanager.ui.activity.testspeed.TestSpeedActivity_;
import com.sunmi.apmanager.ui.activity.testspeed.TestSpeedResultActivity_;
import com.sunmi.apmanager.ui.view.ComplexRadioButton;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import cloud.ApCoreRoutes;
import cloud.CloudServer;
import router.RouterStandIn;
import sunmi.common.CloudSession;
import sunmi.common.constant.enums.ModelType;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;
import sunmi.common.view.activity.StartConfigSMDeviceActivity_;


/**
 * The router's tools: blocking devices, app-control rules, device link, child routers and the way
 * to adding a router, against the router stand-in on the phone's LAN.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterToolsJobsTest {

    private static CloudServer cloud;
    /**
     * The router state the tests change before opening screens and read after acting, shared by
     * every test in the class.
     */
    private static final RouterStandIn ROUTER = ApCoreRoutes.ROUTER;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The serial returned by onRoutersLan before each test, passed as the sn extra to every screen
     * that takes one.
     */
    private String sn;
    @Rule
    public final CloudSession.Screens screens = new CloudSession.Screens();

    @BeforeClass
    public static void start() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stop() {
        cloud.stop();
    }

    @Before
    public void signedInOnRoutersLan() throws Exception {
        sn = CloudSession.onRoutersLan(cloud);
    }

    @Test
    public void blockADeviceFromTheNetwork() {
        ActivityController<AddBlacklistActivity_> c = screens.open(AddBlacklistActivity_.class,
                AddBlacklistActivity_.intent(app).sn(sn).blacklist(new ArrayList<>()).get());
        AddBlacklistActivity_ a = c.get();
        await(() -> row((RecyclerView) a.findViewById(R.id.recyclerView), "Laptop") != null);
        // nothing ticked yet: the screen asks for a device
        press(a.findViewById(R.id.btnConfirm));
        // The confirm press with no row ticked must leave the str_selected_dev toast.
        assertEquals(app.getString(R.string.str_selected_dev), ShadowToast.getTextOfLatestToast());
        // A tap on the laptop's name ticks that row; it goes through touch events, so the row's
        // own touch handling decides what is hit.
        tap(row((RecyclerView) a.findViewById(R.id.recyclerView), "Laptop"), R.id.tvName);
        // The inner button (child 0 of btnConfirm) gets a plain performClick after the 3 s pause
        // that click waits.
        click(((ViewGroup) a.findViewById(R.id.btnConfirm)).getChildAt(0));
        await(a::isFinishing);
        // The black list must hold exactly one entry, with the laptop's MAC.
        JsonArray blocked = ROUTER.state(NotificationConstant.apBlackList).getAsJsonArray("black_list");
        assertEquals(1, blocked.size());
        assertEquals("AA:BB:CC:00:10:02", blocked.get(0).getAsJsonObject().get("mac").getAsString());
    }

    @Test
    public void devicesToBlockCountTotalsBeyondTwoGigabytes() {
        // the laptop has received 3 GiB, more than an int holds
        ROUTER.state(NotificationConstant.apGetTraffic).getAsJsonObject("traffic_stats").getAsJsonArray("hosts")
                .get(1).getAsJsonObject().addProperty("total_rx_bytes", 3L << 30);
        // The black list passed in is empty, so every client is offered.
        AddBlacklistActivity_ a = screens.open(AddBlacklistActivity_.class,
                AddBlacklistActivity_.intent(app).sn(sn).blacklist(new ArrayList<>()).get()).get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // received plus sent (5 MiB), and the heaviest user first
        await(() -> row(rv, "3077.00MB") != null);
        // After row has laid out the list, child 0 is the top row, which must be the laptop's.
        assertTrue(contains(rv.getChildAt(0), "Laptop"));
    }

    @Test
    public void restoreABlockedDevice() {
        // Seeds one blocked entry for the laptop before the screen opens, so the list has a row to
        // restore.
        ROUTER.state(NotificationConstant.apBlackList).getAsJsonArray("black_list").add(com.google.gson.JsonParser.parseString(
                "{\"index\":\"1\",\"name\":\"Laptop\",\"mac\":\"AA:BB:CC:00:10:02\"}"));
        ActivityController<AntiRubbingNetActivity_> c = screens.open(AntiRubbingNetActivity_.class,
                AntiRubbingNetActivity_.intent(app).sn(sn).get());
        RecyclerView list = c.get().findViewById(R.id.recyclerView);
        await(() -> row(list, "Laptop") != null);
        // Restoring goes through the row's long-press menu entry str_recover_net.
        menuItem(row(list, "Laptop"), app.getString(R.string.str_recover_net));
        // The router's list empties first; the screen's row then disappears on its next refresh.
        await(() -> ROUTER.state(NotificationConstant.apBlackList).getAsJsonArray("black_list").size() == 0);
        await(() -> row(list, "Laptop") == null);
    }

    @Test
    public void cancelAPriorityDevice() {
        ActivityController<PriorityDeviceActivity_> c = screens.open(PriorityDeviceActivity_.class,
                PriorityDeviceActivity_.intent(app).sn(sn).get());
        RecyclerView list = c.get().findViewById(R.id.recyclerView);
        // The size-0 check below means "Cashier" is the only white-list entry before it is
        // cancelled.
        await(() -> row(list, "Cashier") != null);
        menuItem(row(list, "Cashier"), app.getString(R.string.str_btn_cancel_white));
        await(() -> ROUTER.state(NotificationConstant.apWhiteList).getAsJsonArray("white_list").size() == 0);
        await(() -> row(list, "Cashier") == null);
    }

    @Test
    public void addPriorityDevicesFromTheClients() {
        // Drops the first white-list entry; the later check that the list holds exactly 2 relies
        // on it being empty before the two additions.
        ROUTER.state(NotificationConstant.apWhiteList).getAsJsonArray("white_list").remove(0);
        // store devices are not offered, so the till here counts as an ordinary client
        ROUTER.state(NotificationConstant.apDevList).getAsJsonArray("data").get(0).getAsJsonObject().addProperty("type", "normal");
        ActivityController<PriorityDeviceAddAutoActivity_> c = screens.open(PriorityDeviceAddAutoActivity_.class,
                PriorityDeviceAddAutoActivity_.intent(app).sn(sn).priorityList(new ArrayList<>()).get());
        RecyclerView list = c.get().findViewById(R.id.rvClient);
        await(() -> row(list, "Laptop") != null);
        // nothing ticked yet: the screen asks for a device
        press(c.get().findViewById(R.id.btn_confirm));
        // Same rule as on the black-list screen: confirming with no row ticked gives the
        // str_selected_dev toast.
        assertEquals(app.getString(R.string.str_selected_dev), ShadowToast.getTextOfLatestToast());
        tap(row(list, "Laptop"), R.id.tvName);
        tap(row(list, "POS-1"), R.id.tvName);
        press(c.get().findViewById(R.id.btn_confirm));
        // Both ticked clients must reach the router's white list, checked by count and then by
        // each MAC.
        await(() -> ROUTER.state(NotificationConstant.apWhiteList).getAsJsonArray("white_list").size() == 2);
        assertTrue(ROUTER.state(NotificationConstant.apWhiteList).toString().contains("AA:BB:CC:00:10:01"));
        assertTrue(ROUTER.state(NotificationConstant.apWhiteList).toString().contains("AA:BB:CC:00:10:02"));
    }

    /** A finger tap on a bottom button (a disabled one takes none), a while after the screen opened. */
    private static void press(View bottomButton) {
        // Lets 3 s pass first, since the screens drop taps that come too soon after opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The touchable button is child 0 of the bottom container, and the touch events go to it.
        View b = ((ViewGroup) bottomButton).getChildAt(0);
        // Measures and lays out the container at 1080x300 so the button has bounds and a touch at
        // (10, 10) falls inside it.
        bottomButton.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        bottomButton.layout(0, 0, 1080, 300);
        // A DOWN and an UP share downTime t, with the UP 50 ms later, making one tap. Unlike
        // performClick, a disabled button ignores it.
        long t = android.os.SystemClock.uptimeMillis();
        b.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        b.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs the handlers the tap posted, such as toasts and requests, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void speedTestShowsTheResult() {
        ActivityController<TestSpeedActivity_> c = screens.open(TestSpeedActivity_.class,
                TestSpeedActivity_.intent(app).sn(sn).get());
        // A one-slot array, so the lambda can keep the intent. getNextStartedActivity consumes
        // each intent it returns, so the first non-null result must be held.
        Intent[] result = new Intent[1];
        await(() -> result[0] != null || (result[0] = shadowOf(c.get()).getNextStartedActivity()) != null);
        // The speed test ends by starting the result screen, with the figures as string extras.
        assertEquals(TestSpeedResultActivity_.class.getName(), result[0].getComponent().getClassName());
        // the line's figures (KB/s) as Mbps, and the ping the start answered
        assertEquals("100.0", result[0].getStringExtra("download"));
        assertEquals("20.0", result[0].getStringExtra("upload"));
        assertEquals("18", result[0].getStringExtra("delay"));
    }

    @Test
    public void bandwidthSplitIsSavedAsShown() {
        // Turns QoS on in the router state before its JSON is handed to the screen as qosObject.
        ROUTER.state(NotificationConstant.apGetQos).getAsJsonObject("qos").addProperty("enable", true);
        ActivityController<AllocationActivity_> c = screens.open(AllocationActivity_.class,
                AllocationActivity_.intent(app).sn(sn).qosObject(ROUTER.state(NotificationConstant.apGetQos).toString()).get());
        c.get().findViewById(R.id.silBandwidthPercent).performClick();
        // Tapping the percent row starts BandwidthRatioActivity_ for a result; that intent is
        // opened as a screen of its own.
        Intent i = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        ActivityController<BandwidthRatioActivity_> r = screens.open(BandwidthRatioActivity_.class, i);
        TextView total = r.get().findViewById(R.id.tv_total);
        // The starting split is sunmi 50%, with a total of 100%; the steps below imply white 30%
        // and normal 20%.
        assertEquals("100%", total.getText().toString());
        assertEquals("50%", ((TextView) r.get().findViewById(R.id.tv_percent_sunmi)).getText().toString());
        // other devices cannot go below one step (10%)
        ((android.widget.SeekBar) r.get().findViewById(R.id.seekBar_normal)).setProgress(0);
        // Progress 0 still shows 10%, so normal drops from 20 to 10 and the total from 100 to 90.
        assertEquals("10%", ((TextView) r.get().findViewById(R.id.tv_percent_normal)).getText().toString());
        assertEquals("90%", total.getText().toString());
        // the step given up goes to the store devices
        ((android.widget.SeekBar) r.get().findViewById(R.id.seekBar_sunmi)).setProgress(6);
        // Progress 6 shows 60% (one step is 10%), so 60 + 30 + 10 = 100.
        assertEquals("100%", total.getText().toString());
        r.get().findViewById(R.id.btn_save).performClick();
        await(r.get()::isFinishing);
        JsonObject qos = ROUTER.state(NotificationConstant.apGetQos).getAsJsonObject("qos");
        // The saved weights reach the router as strings matching the shown split.
        assertEquals("60", qos.get("sunmi_weight").getAsString());
        assertEquals("30", qos.get("white_weight").getAsString());
        assertEquals("10", qos.get("normal_weight").getAsString());
    }

    @Test
    public void clearTheRoutersCache() {
        ActivityController<ClearSpaceActivity_> c = screens.open(ClearSpaceActivity_.class,
                ClearSpaceActivity_.intent(app).sn(sn).get());
        // Clearing must finish the screen with RESULT_OK.
        c.get().findViewById(R.id.btnClear).performClick();
        await(c.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
    }

    @Test
    public void selfDiagnosisOfAWorkingRouterFindsNoFault() {
        // A device record built around the test serial, as the diagnosis screen takes a device
        // rather than an sn.
        SmDevice device = new SmDevice(1, "Shop", "Router", sn);
        ActivityController<RouterDiagnosisActivity_> c = screens.open(RouterDiagnosisActivity_.class,
                RouterDiagnosisActivity_.intent(app).device(device).get());
        await(() -> {
            // Each poll advances the main looper by 1 s, so time-delayed diagnosis steps can run
            // until tvCompleteOk shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View ok = c.get().findViewById(R.id.tvCompleteOk);
            return ok != null && ok.getVisibility() == View.VISIBLE;
        });
        c.get().findViewById(R.id.btn1).performClick();
        assertTrue(c.get().isFinishing());
    }

    /** Long-presses a row and taps the item with this text in the menu it opens. */
    private static void menuItem(View row, String item) {
        // The long press opens a dialog; the entry is searched for in the latest dialog's decor
        // view. A null lookup fails the test at performClick.
        row.performLongClick();
        View hit = CloudSession.viewShowing(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        hit.performClick();
    }

    @Test
    public void addAppControlRule() {
        ActivityController<AppControlSettingActivity_> c = screens.open(AppControlSettingActivity_.class,
                AppControlSettingActivity_.intent(app).sn(sn).names(new ArrayList<>()).get());
        AppControlSettingActivity_ a = c.get();
        // The name row opens an input dialog that input fills and confirms.
        a.findViewById(R.id.silName).performClick();
        input("No video");
        // a rule with no apps or networks cannot be saved
        assertFalse(a.findViewById(R.id.btnConfirm).isEnabled());
        // Each of these rows starts a picker for a result, which pick opens, ticks and returns
        // from.
        a.findViewById(R.id.silApp).performClick();
        pick(a, AppSelectRuleActivity_.class, "Video");
        a.findViewById(R.id.silEffect).performClick();
        pick(a, AppSelectNetworkActivity_.class, app.getString(R.string.router_rule_wan));
        // Confirm becomes enabled only once a name, an app and a network are all set.
        assertTrue(a.findViewById(R.id.btnConfirm).isEnabled());
        a.findViewById(R.id.btnConfirm).performClick();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The new rule must be the router's first rule, with its name, first app type and first
        // interface ("wan") as picked.
        JsonObject rule = ROUTER.state(NotificationConstant.getAppCtrlRuleList).getAsJsonArray("rulelist").get(0).getAsJsonObject();
        assertEquals("No video", rule.get("name").getAsString());
        assertEquals("Video", rule.getAsJsonArray("type_list").get(0).getAsJsonObject().get("type_name").getAsString());
        assertEquals("wan", rule.getAsJsonArray("interface").get(0).getAsString());
    }

    /** Opens the picker the screen started, ticks the row showing text and goes back with it. */
    private void pick(Activity from, Class<? extends Activity> picker, String text) {
        // Takes the last for-result intent the screen started and opens that picker with it.
        Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
        ActivityController<? extends Activity> p = screens.open(picker, i);
        RecyclerView list = p.get().findViewById(R.id.rvSelect);
        await(() -> row(list, text) != null);
        tap(row(list, text), R.id.ivCheckbox);
        // The tap must leave the row's checkbox selected before leaving the picker.
        assertTrue(row(list, text).findViewById(R.id.ivCheckbox).isSelected());
        // Going back sets the picker's result; receiveResult then hands that code and intent to
        // the starting screen against the original request.
        p.get().onBackPressed();
        shadowOf(from).receiveResult(i, shadowOf(p.get()).getResultCode(), shadowOf(p.get()).getResultIntent());
    }

    @Test
    public void sunmiLinkAdmitsTickedDevicesAndBlocksTheRest() {
        // modelType 1 is passed to the device-link screen.
        ActivityController<SunmilinkActivity_> c = screens.open(SunmilinkActivity_.class,
                SunmilinkActivity_.intent(app).sn(sn).modelType(1).get());
        SunmilinkActivity_ a = c.get();
        // results are polled every 4 s while the search runs
        searchUntil(() -> contains(a.findViewById(R.id.crb2), "V2"));
        // a new search lists the devices found before again
        a.findViewById(R.id.btnResearch).performClick();
        // Right after a new search is started, the second device's button is hidden until results
        // come in again.
        assertEquals(View.GONE, a.findViewById(R.id.crb2).getVisibility());
        searchUntil(() -> a.findViewById(R.id.crb2).getVisibility() == View.VISIBLE);
        assertTrue(contains(a.findViewById(R.id.crb2), "V2"));
        // found devices start ticked; with none ticked nothing can be admitted (or blocked)
        assertTrue(((ComplexRadioButton) a.findViewById(R.id.crb1)).isChecked());
        // Both found devices start ticked; clicking each unticks it, and with none ticked the add
        // button is disabled.
        a.findViewById(R.id.crb1).performClick();
        a.findViewById(R.id.crb2).performClick();
        assertFalse(a.findViewById(R.id.btnDevicesAdded).isEnabled());
        // the first device ticked, the second not
        a.findViewById(R.id.crb1).performClick();
        // Only crb1 is ticked again before adding.
        a.findViewById(R.id.btnDevicesAdded).performClick();
        // Waits, without consuming, for SunmilinkCompleteActivity_ to start; the next call takes
        // that intent to read its extras.
        await(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(SunmilinkCompleteActivity_.class.getName());
        });
        ArrayList<?> admitted = (ArrayList<?>) shadowOf(app).getNextStartedActivity()
                .getSerializableExtra("sunmiDevices");
        // Only the ticked device is handed on as admitted.
        assertEquals(1, admitted.size());
        // The router's sunmimesh device list must end up holding one device.
        await(() -> ROUTER.state(NotificationConstant.apGetSearchInfo).getAsJsonObject("sunmimesh").getAsJsonArray("devices").size() == 1);
    }

    @Test
    public void renameAChildRouter() {
        JsonObject child = new JsonObject();
        child.addProperty("devid", "W1RT00000002");
        child.addProperty("mac", "AA:BB:CC:00:00:02");
        child.addProperty("location", "Node");
        child.addProperty("role", "0");
        child.addProperty("ip", "192.168.100.2");
        child.addProperty("online", "1");
        child.addProperty("routermac", "AA:BB:CC:00:00:01");
        child.addProperty("rssi", 80);
        JsonObject conn = new JsonObject();
        conn.addProperty("wired", 0);
        child.add("conn_mode", conn);
        // Appended after the one entry already there, which is why the rename check below reads
        // index 1.
        ROUTER.state(NotificationConstant.apGetRouter).getAsJsonObject("sonconnect").getAsJsonArray("devices").add(child);
        SmDevice device = new SmDevice(1, "Shop", "Router", sn);
        ActivityController<ChildRouterActivity_> c = screens.open(ChildRouterActivity_.class,
                ChildRouterActivity_.intent(app).device(device).get());
        ChildRouterActivity_ a = c.get();
        await(() -> row(a.rvRouter, "Node") != null);
        // A tap on the name opens the input dialog that input fills with the new location.
        tap(row(a.rvRouter, "Node"), R.id.tv_name);
        input("Back Office");
        // The router state changes first; the list then shows the new name after its refresh.
        await(() -> "Back Office".equals(ROUTER.state(NotificationConstant.apGetRouter).getAsJsonObject("sonconnect")
                .getAsJsonArray("devices").get(1).getAsJsonObject().get("location").getAsString()));
        await(() -> row(a.rvRouter, "Back Office") != null);
    }

    @Test
    public void addRouterGoesToTheRouterSearch() {
        ShopItem shop = new ShopItem(11, "Lakeside North");
        ActivityController<AddRouterActivity_> c = screens.open(AddRouterActivity_.class,
                AddRouterActivity_.intent(app).shop(shop).deviceType(ModelType.MODEL_W1).get());
        // Single add must lead to StartConfigSMDeviceActivity_; that intent is then opened as a
        // screen.
        c.get().findViewById(R.id.clSingleAdd).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartConfigSMDeviceActivity_.class.getName(), next.getComponent().getClassName());

        ActivityController<StartConfigSMDeviceActivity_> s = screens.open(StartConfigSMDeviceActivity_.class, next);
        ((CheckedTextView) s.get().findViewById(R.id.ctv_privacy)).setChecked(true);
        // The privacy box is checked before Start is pressed.
        s.get().findViewById(R.id.btn_start).performClick();
        // Runs the start-up work posted on the main looper so the search screen's intent has been
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(app).getNextStartedActivity();
        // startsWith accepts RouterSearchActivity or any class whose name begins with it, such as
        // a name with a suffix.
        assertTrue(search.getComponent().getClassName().startsWith(RouterSearchActivity.class.getName()));
        // The model type must pass through unchanged; -1 here would mean the extra is missing.
        assertEquals(ModelType.MODEL_W1, search.getIntExtra("modelType", -1));
    }

    /** A finger tap on the view with this id inside a laid-out row, at that view's middle. */
    private static void tap(View row, int id) {
        // The row must already be laid out, as row() does, or the width and height used below are
        // 0.
        View target = row.findViewById(id);
        // Starts at the target's centre and adds each parent's offset up to the row, giving the
        // row's own coordinates. For example, a target 200 px wide at left 40 in a child at left
        // 16 gives x = 100 + 40 + 16 = 156.
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        for (View v = target; v != row; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long t = android.os.SystemClock.uptimeMillis();
        // The events go to the row, so its normal dispatch decides which child takes the tap.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the device search run (results are polled every 4 s) until done holds. */
    private static void searchUntil(java.util.function.BooleanSupplier done) {
        // Each poll advances the main looper 500 ms, so one 4 s poll round takes about 8 polls.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return done.getAsBoolean();
        });
    }

    /** A tap a while after the screen opened (screens drop taps that come too quickly). */
    private static void click(View v) {
        // Screens drop taps that arrive within this time of opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        v.performClick();
    }

    /** Types into the input dialog shown last and confirms. */
    private static void input(String text) {
        // Stays null if no showing dialog has et_input. The loop keeps the last match in shown
        // order, so the newest input dialog is used.
        View et = null;
        View ok = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.et_input) != null) {
                et = d.findViewById(R.id.et_input);
                ok = d.findViewById(R.id.btn_input_confirm);
            }
        }
        ((EditText) et).setText(text);
        // Confirming sends the typed text; the caller polls for its effect.
        ok.performClick();
    }

    /** The row of a list that shows this text, after laying the list out. */
    private static View row(RecyclerView rv, String text) {
        // Measures and lays out the list at 1080x4000 on every call, so newly loaded data gets
        // child views; rows below 4000 px are not laid out and are not found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // Returns the first laid-out child that has a view showing text, or null.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (contains(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * True when CloudSession.viewShowing finds a view showing text somewhere under v.
     */
    private static boolean contains(View v, String text) {
        return CloudSession.viewShowing(v, text) != null;
    }
}
