/*
 * Robolectric tests that change router settings through each settings page and read the result
 * back. The local cloud server and an MQTT broker start once per class, and
 * `CloudSession.onRoutersLan` sets up the session before each test and returns the router's
 * serial. Most tests type into a page, save via the title bar (sometimes with a confirm dialog),
 * wait for the page to finish, and then either check `ROUTER` state or reopen the page and check
 * what it shows. Helpers for taps, dialogs and polling are shared by all tests.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sunmi.common.CloudSession.await;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.ReservedListResp;
import com.sunmi.apmanager.receiver.MyNetworkCallback;
import com.sunmi.apmanager.rpc.mqtt.MQTTManager;
import com.sunmi.apmanager.utils.ApCompatibleUtils;
import com.sunmi.apmanager.utils.CommonUtils;

import org.eclipse.paho.android.service.MqttService;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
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
import cloud.MqttBroker;
import router.RouterStandIn;
import sunmi.common.CloudSession;
import sunmi.common.data.model.SmDevice;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.TitleBarView;

/**
 * Router settings that change the router: name (over MQTT), Wi-Fi, WAN, LAN/DHCP, backup and
 * restore, firmware check and factory reset, against the router stand-in on the phone's LAN.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterSettingEditJobsTest {

    private static CloudServer cloud;
    private static MqttBroker broker;
    /**
     * The router state every assertion reads and some tests edit directly before opening a page.
     */
    private static final RouterStandIn ROUTER = ApCoreRoutes.ROUTER;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Serial returned by `onRoutersLan`, passed to each page as its `sn` extra.
     */
    private String sn;
    @Rule
    public final CloudSession.Screens screens = new CloudSession.Screens();

    @BeforeClass
    public static void start() throws Exception {
        cloud = CloudServer.startLocal();
        broker = MqttBroker.start();
    }

    @AfterClass
    public static void stop() {
        broker.stop();
        cloud.stop();
    }

    @Before
    public void signedInOnRoutersLan() throws Exception {
        // Runs per test, so `sn` is fresh for each.
        sn = CloudSession.onRoutersLan(cloud);
    }

    @Test
    public void renameGoesOverMqtt() {
        // The UID chosen here appears in the topic awaited below.
        SpUtils.setUID("1001");
        SpUtils.setSsoToken("sso-1001");
        Intent si = new Intent(app, MqttService.class);
        // Creates the MQTT service and registers its binder, so the app's `bindService` call
        // reaches this instance.
        MqttService service = Robolectric.buildService(MqttService.class, si).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(si));
        // Starts the MQTT connection. `awaitLong` allows for the broker's handshake, and the
        // subscription on the UID's topic marks it ready.
        CommonUtils.createEmqToken();
        awaitLong(() -> broker.subscribed("/APP/1001/+/bypass/sub"));

        SmDevice device = CloudSession.storeRouter();
        Intent i = RouterSettingActivity_.intent(app).device(device).modelType(1).get();
        ActivityController<RouterSettingActivity_> c = Robolectric.buildActivity(RouterSettingActivity_.class, i).setup();
        RouterSettingActivity_ a = c.get();
        a.silRename.performClick();
        // The rename dialog's text is sent and, once answered, shown in the row, stored on the
        // device object and written as the router node's `location`.
        input("Front Desk");
        awaitLong(() -> "Front Desk".equals(a.silRename.getEndContent().toString()));
        assertEquals("Front Desk", device.getName());
        assertEquals("Front Desk", node().get("location").getAsString());
        c.pause().stop().destroy();
        // Disconnects and drains the looper so the connection does not outlive the test.
        MQTTManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void merchantWifiNameAndPasswordSavedAndReadBack() {
        ActivityController<MerchantWifiActivity_> c = Robolectric.buildActivity(MerchantWifiActivity_.class,
                MerchantWifiActivity_.intent(app).sn(sn).get()).setup();
        MerchantWifiActivity_ a = c.get();
        // Waits for the router's current name before editing, so the edit isn't overwritten by the
        // load.
        await(() -> "Store-WiFi".equals(a.silWifiName.getEditTextText()));
        a.silWifiName.setEditTextText("Shop-Net");
        a.silWifiPassword.setEditTextText("NewPass99");
        click(a.titleBar.getRightTextView());
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        c.pause().stop().destroy();

        // read back by a new screen
        c = Robolectric.buildActivity(MerchantWifiActivity_.class, MerchantWifiActivity_.intent(app).sn(sn).get()).setup();
        MerchantWifiActivity_ b = c.get();
        await(() -> "Shop-Net".equals(b.silWifiName.getEditTextText()));
        assertEquals("NewPass99", b.silWifiPassword.getEditTextText());
        c.pause().stop().destroy();
    }

    @Test
    public void guestWifiTurnedOnWithPassword() {
        ActivityController<GuestWifiActivity_> c = Robolectric.buildActivity(GuestWifiActivity_.class,
                GuestWifiActivity_.intent(app).sn(sn).modelType(1).get()).setup();
        GuestWifiActivity_ a = c.get();
        // Guest page loads the router's guest name first.
        await(() -> "Store-Guest".equals(a.tvWifiName.getText().toString()));
        a.switchGuest.setChecked(true);
        a.tvWifiName.setText("Visitors");
        a.etStaticPassword.setText("Welcome12");
        click(a.titleBar.getRightTextView());
        await(a::isFinishing);
        c.pause().stop().destroy();
        // Guest network is enabled with the new name.
        JsonObject guest = ROUTER.state(NotificationConstant.apGetWifi).getAsJsonObject("guest");
        assertEquals("1", guest.get("enable").getAsString());
        assertEquals("Visitors", guest.get("ssid").getAsString());

        c = Robolectric.buildActivity(GuestWifiActivity_.class, GuestWifiActivity_.intent(app).sn(sn).modelType(1).get()).setup();
        GuestWifiActivity_ b = c.get();
        await(() -> "Visitors".equals(b.tvWifiName.getText().toString()));
        assertTrue(b.switchGuest.isChecked());
        // Reopening shows the switch on and the static password kept.
        assertEquals("Welcome12", b.etStaticPassword.getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void openGuestWifiGivenADynamicPasswordIsEncrypted() {
        ActivityController<GuestWifiActivity_> c = Robolectric.buildActivity(GuestWifiActivity_.class,
                GuestWifiActivity_.intent(app).sn(sn).modelType(1).get()).setup();
        GuestWifiActivity_ a = c.get();
        await(() -> "Store-Guest".equals(a.tvWifiName.getText().toString()));
        a.switchGuest.setChecked(true);
        // Dynamic password with a period of 1.
        a.rgType.check(R.id.rbDynamic);
        a.etPeriod.setText("1");
        click(a.titleBar.getRightTextView());
        // Polls router state because nothing on the page is awaited after saving.
        await(() -> "dynamic".equals(ROUTER.state(NotificationConstant.apGetWifi).getAsJsonObject("guest").get("password_type").getAsString()));
        assertEquals("psk-mixed/ccmp+tkip", ROUTER.state(NotificationConstant.apGetWifi).getAsJsonObject("guest").get("encryption").getAsString());
        c.pause().stop().destroy();
    }

    @Test
    public void wanDialTypeChangedToPppoeAndReadBack() {
        // Two rounds: the second saves over a setting that is already PPPoE. Each round passes the
        // current WAN state as `jsonStr`.
        for (String user : new String[]{"isp-user", "isp-other"}) {
            save(PppoeActivity_.class, PppoeActivity_.intent(app).sn(sn).jsonStr(ROUTER.state(NotificationConstant.apWanStatus).toString()).get(),
                    p -> { p.etUser.setText(user); p.etPassword.setText("isp-pass"); });
            assertEquals("pppoe", ROUTER.state(NotificationConstant.apWanStatus).getAsJsonObject("wan").get("dial_type").getAsString());
            // the page reopens with what was saved
            PppoeActivity_ a = screens.open(PppoeActivity_.class, PppoeActivity_.intent(app).sn(sn)
                    .jsonStr(ROUTER.state(NotificationConstant.apWanStatus).toString()).get()).get();
            assertEquals(user, a.etUser.getText().toString());
        }
    }

    @Test
    public void wanDialTypeChangedToStaticIpAndReadBack() {
        for (String ip : new String[]{"10.0.0.20", "10.0.0.30"}) {
            save(InputIpActivity_.class, InputIpActivity_.intent(app).sn(sn).jsonStr(ROUTER.state(NotificationConstant.apWanStatus).toString()).get(),
                    p -> { p.etIP.setText(ip); p.etZiWang.setText("255.255.255.0"); p.etGateway.setText("10.0.0.1");
                        p.etFirstDNS.setText("8.8.8.8"); p.etBackupDNS.setText(""); });
            JsonObject wan = ROUTER.state(NotificationConstant.apWanStatus).getAsJsonObject("wan");
            assertEquals("static", wan.get("dial_type").getAsString());
            assertEquals(ip, wan.getAsJsonObject("info").get("ipv4").getAsString());
            InputIpActivity_ a = screens.open(InputIpActivity_.class, InputIpActivity_.intent(app).sn(sn)
                    .jsonStr(ROUTER.state(NotificationConstant.apWanStatus).toString()).get()).get();
            assertEquals(ip, a.etIP.getText().toString());
        }
    }

    @Test
    public void wanDialTypeChangedToDhcpAndReadBack() {
        // Starts from PPPoE so saving DHCP is a real change of `dial_type`.
        ROUTER.state(NotificationConstant.apWanStatus).getAsJsonObject("wan").addProperty("dial_type", "pppoe");
        for (String dns : new String[]{"1.1.1.1", "9.9.9.9"}) {
            save(DhcpActivity_.class, DhcpActivity_.intent(app).sn(sn).jsonStr(ROUTER.state(NotificationConstant.apWanStatus).toString()).get(),
                    p -> { p.rlHandle.performClick(); shadowOf(Looper.getMainLooper()).idle(); p.etFirstDNS.setText(dns); p.etBackupDNS.setText("8.8.4.4"); });
            assertEquals("dhcp", ROUTER.state(NotificationConstant.apWanStatus).getAsJsonObject("wan").get("dial_type").getAsString());
            DhcpActivity_ a = screens.open(DhcpActivity_.class, DhcpActivity_.intent(app).sn(sn)
                    .jsonStr(ROUTER.state(NotificationConstant.apWanStatus).toString()).get()).get();
            assertEquals(dns, a.etFirstDNS.getText().toString());
        }
    }

    @Test
    public void fourGOnAndOffWithItsPriorityReadBack() {
        // the router's services, as the device tab reads them on opening the router
        ApCompatibleUtils.getInstance().checkVersion(app, sn, (ok, s, v) -> { });
        await(() -> ApCompatibleUtils.isApServiceSupport("mobile"));
        // Each run holds the switch value, the expected mwan policy, the priority label to tap and
        // the link label expected after reopening. Run one turns 4G on with 4G priority; run two
        // turns it off with WAN priority.
        String[][] runs = {{"1", "mobile_wan", app.getString(R.string.str_4g_priority), app.getString(R.string.str_connected)},
                {"0", "wan_mobile", app.getString(R.string.str_wan_priority), app.getString(R.string.str_disconnected)}};
        for (String[] run : runs) {
            ActivityController<CellularConfigActivity_> c = Robolectric.buildActivity(CellularConfigActivity_.class,
                    CellularConfigActivity_.intent(app).sn(sn).lteStatus(!"1".equals(run[0])).get()).setup();
            CellularConfigActivity_ a = c.get();
            a.silLte.setChecked("1".equals(run[0]));
            await(() -> run[0].equals(ROUTER.state(NotificationConstant.mobileConfigGet).getAsJsonObject("mobile").get("switch").getAsString()));
            a.silPriority.performClick();
            boolean[] tapped = new boolean[1];
            // The priority dialog may not be showing yet. `tapped` keeps the tap from repeating
            // once a poll has made it.
            await(() -> tapped[0] || (tapped[0] = tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), run[2])));
            await(() -> run[1].equals(ROUTER.state(NotificationConstant.mwanRuleGet).getAsJsonObject("mwan").get("policy").getAsString()));
            c.pause().stop().destroy();
            // reopened: priority and 4G link as the router tells them
            ActivityController<CellularConfigActivity_> cb = Robolectric.buildActivity(CellularConfigActivity_.class,
                    CellularConfigActivity_.intent(app).sn(sn).lteStatus("1".equals(run[0])).get()).setup();
            CellularConfigActivity_ b = cb.get();
            await(() -> run[2].equals(b.silPriority.getEndContent().toString())
                    && run[3].equals(b.silLteStatus.getEndContent().toString()));
            cb.pause().stop().destroy();
            // and the settings hub's 4G row
            ActivityController<RouterSettingActivity_> hub = Robolectric.buildActivity(RouterSettingActivity_.class,
                    RouterSettingActivity_.intent(app).device(new SmDevice(1, "Shop", "Router", sn)).modelType(1).get()).setup();
            // The settings hub's 4G row reads ON or OFF from the router.
            await(() -> ("1".equals(run[0]) ? "ON" : "OFF").equals(hub.get().sil4g.getEndContent().toString()));
            hub.pause().stop().destroy();
        }
    }

    @Test
    public void apnSavedAndReadBack() {
        for (String[] run : new String[][]{{"internet", "4G"}, {"cmnet", "auto"}}) {
            CellularConfigNewActivity_ a = screens.open(CellularConfigNewActivity_.class,
                    CellularConfigNewActivity_.intent(app).sn(sn).get()).get();
            // Waits until the mode row is filled from the router before changing anything.
            await(() -> a.silMode.getEndContent().length() > 0);
            // Auto turned off so a mode can be picked by hand.
            a.silAuto.setChecked(false);
            // Each pick taps a row and hands back the result its page would return, without
            // opening that page.
            pick(a, a.silMode, new Intent().putExtra("type", CellularConfigNewActivity.TYPE_MODE).putExtra("selected", run[1]));
            pick(a, a.silProfile, new Intent().putExtra("type", CellularConfigNewActivity.TYPE_PROFILE).putExtra("input", "Shop"));
            pick(a, a.silApn, new Intent().putExtra("type", CellularConfigNewActivity.TYPE_APN).putExtra("input", run[0]));
            a.titleBar.getRightText().performClick();
            await(a::isFinishing);
            ActivityController<CellularConfigNewActivity_> b = Robolectric.buildActivity(CellularConfigNewActivity_.class,
                    CellularConfigNewActivity_.intent(app).sn(sn).get()).setup();
            await(() -> run[0].equals(b.get().silApn.getEndContent().toString())
                    && run[1].equals(b.get().silMode.getEndContent().toString()));
            b.pause().stop().destroy();
        }
    }

    @Test
    public void reservationEditedAndReadBack() {
        // Seeds one reservation at .50.
        ROUTER.state(NotificationConstant.getReservedIpList).getAsJsonArray("reserved_ip_list").add(com.google.gson.JsonParser.parseString(
                "{\"index\":1,\"enable\":true,\"ip\":\"192.168.100.50\",\"mac\":\"AA:BB:CC:00:10:09\",\"note\":\"Printer\"}"));
        String[] ips = {"192.168.100.50", "192.168.100.60", "192.168.100.70"};
        // Each round opens the list expecting `ips[i]`, then edits that row to `ips[i + 1]`. So
        // .50 becomes .60, .60 becomes .70, and the last round only checks .70.
        for (int i = 0; i < ips.length; i++) {
            // the reservations list, reopened, shows what was saved last; its row is the one edited next
            ActivityController<ReservationListActivity_> list = Robolectric.buildActivity(ReservationListActivity_.class,
                    ReservationListActivity_.intent(app).sn(sn).get()).setup();
            String shown = ips[i];
            await(() -> list.get().rvReservation.getAdapter().getItemCount() == 1 && shown.equals(reserved(list.get()).getIp()));
            ReservedListResp.ReservedIpBean bean = reserved(list.get());
            list.pause().stop().destroy();
            if (i + 1 < ips.length) {
                ActivityController<ReservationAddManuallyActivity_> c = Robolectric.buildActivity(ReservationAddManuallyActivity_.class,
                        ReservationAddManuallyActivity_.intent(app).sn(sn).reservedIpBean(bean).get()).setup();
                c.get().selIp.setEditTextText(ips[i + 1]);
                c.get().titleBar.getRightTextView().performClick();
                await(c.get()::isFinishing);
                c.pause().stop().destroy();
            }
        }
    }

    private static ReservedListResp.ReservedIpBean reserved(ReservationListActivity_ list) {
        // The first row's data, from the list's adapter.
        return ((sunmi.common.base.adapter.BaseRecyclerAdapter<ReservedListResp.ReservedIpBean>)
                list.rvReservation.getAdapter()).getData().get(0);
    }

    /** Taps a row of the 4G page and hands back what its pick or input page returns. */
    private static void pick(Activity a, View row, Intent result) {
        row.performClick();
        // Feeds the result to the Intent the row just started, as if the pick page returned
        // `RESULT_OK`.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    /** Taps the view showing this text, if one shows. */
    private static boolean tapText(View v, String text) {
        View shown = CloudSession.viewShowing(v, text);
        // False when no view shows the text yet, so a polling caller retries.
        return shown != null && shown.performClick();
    }

    /** Opens an edit page, types, saves (confirming the dialog) and waits until it closes with OK. */
    private <T extends Activity> void save(Class<T> page, Intent i, java.util.function.Consumer<T> typing) {
        ActivityController<T> c = Robolectric.buildActivity(page, i).setup();
        T a = c.get();
        typing.accept(a);
        ((TitleBarView) a.findViewById(R.id.title_bar)).getRightTextView().performClick();
        button(R.id.btn_dialog_confirm).performClick();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        c.pause().stop().destroy();
    }

    @Test
    public void lanAddressAndDhcpRangeSaved() {
        ActivityController<LanSettingActivity_> c = Robolectric.buildActivity(LanSettingActivity_.class,
                LanSettingActivity_.intent(app).sn(sn).get()).setup();
        LanSettingActivity_ a = c.get();
        // Waits for the DHCP range to load, ending at .250, with the LAN address .1.
        await(() -> "192.168.100.250".equals(a.etEndIp.getText().toString()));
        assertEquals("192.168.100.1", a.etLan.getText().toString());
        a.etEndIp.setText("192.168.100.200");
        a.titleBar.getRightTextView().performClick();
        button(R.id.btn_dialog_confirm).performClick();
        // The new range end reaches the router's `dhcps` `endip`.
        await(() -> "192.168.100.200".equals(ROUTER.state(NotificationConstant.apDhcpGet).getAsJsonObject("dhcps").get("endip").getAsString()));
        // a saved LAN setting goes back to the main screen
        await(() -> {
            // Peeks rather than takes, so the started Intent stays queued.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().contains("MainActivity");
        });
        c.pause().stop().destroy();
    }

    @Test
    public void backupThenRestoreBringsSettingsBack() {
        ActivityController<BackupFileActivity_> c = Robolectric.buildActivity(BackupFileActivity_.class,
                BackupFileActivity_.intent(app).sn(sn).get()).setup();
        BackupFileActivity_ a = c.get();
        click(a.btnBackupAll);
        // The backup is named through the input dialog and listed first on the router.
        input("before-change");
        String done = app.getString(R.string.str_backup_success);
        await(() -> done.equals(a.tvStatusTip.getText().toString()));
        c.pause().stop().destroy();
        JsonArray files = ROUTER.state(NotificationConstant.apCloudFileLists).getAsJsonArray("configlist");
        assertEquals("before-change", files.get(0).getAsJsonObject().get("filename").getAsString());

        // the Wi-Fi name changes after the backup
        ROUTER.state(NotificationConstant.apGetWifi).getAsJsonObject("main").getAsJsonObject("host").getAsJsonObject("band_2g")
                .addProperty("ssid", "Changed");
        ActivityController<RecoverFileActivity_> r = Robolectric.buildActivity(RecoverFileActivity_.class,
                RecoverFileActivity_.intent(app).sn(sn).get()).setup();
        RecoverFileActivity_ b = r.get();
        ((ViewGroup) b.cbbOperate).getChildAt(0).performClick();
        Intent pick = shadowOf(b).getNextStartedActivity();
        assertEquals(BackupFileListActivity_.class.getName(), pick.getComponent().getClassName());
        shadowOf(b).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("id", files.get(0).getAsJsonObject().get("id").getAsString()));
        String restored = app.getString(R.string.str_recover_success);
        await(() -> restored.equals(b.tvStatusTip.getText().toString()));
        // Restoring brings back the name from before the change.
        assertEquals("Store-WiFi", ROUTER.state(NotificationConstant.apGetWifi).getAsJsonObject("main").getAsJsonObject("host")
                .getAsJsonObject("band_2g").get("ssid").getAsString());
        r.pause().stop().destroy();
    }

    @Test
    public void routerUpgradedTwiceAndReadBack() {
        // Two rounds. Each offers a newer version and expects the router to report it as current
        // afterwards.
        for (String version : new String[]{"2.2.0", "2.3.0"}) {
            ROUTER.state(NotificationConstant.apDeviceVersion).getAsJsonObject("upgrade").addProperty("newest_version", version);
            ActivityController<UpgradeAssistantActivity_> c = Robolectric.buildActivity(UpgradeAssistantActivity_.class,
                    UpgradeAssistantActivity_.intent(app).sn(sn).get()).setup();
            UpgradeAssistantActivity_ a = c.get();
            await(() -> a.btnOperate.getVisibility() == View.VISIBLE);
            a.btnOperate.getButton().performClick();
            button(R.id.btn_dialog_confirm).performClick();
            // checked by the router: it installs it and restarts
            await(() -> version.equals(ROUTER.state(NotificationConstant.apDeviceVersion).getAsJsonObject("upgrade").get("current_version").getAsString()));
            c.pause().stop().destroy();
            // reopened: the router runs it now
            ActivityController<UpgradeAssistantActivity_> b = Robolectric.buildActivity(UpgradeAssistantActivity_.class,
                    UpgradeAssistantActivity_.intent(app).sn(sn).get()).setup();
            // The reopened page shows the version with a "V" prefix, for example "V2.2.0".
            await(() -> ("V" + version).equals(b.get().tvUpdateContent.getText().toString()));
            b.pause().stop().destroy();
        }
    }

    @Test
    public void versionCheckWithoutANewestVersionOffersARetry() {
        // Without `newest_version` the check fails. The page shows the failure title and the
        // operate button.
        ROUTER.state(NotificationConstant.apDeviceVersion).getAsJsonObject("upgrade").remove("newest_version");
        ActivityController<UpgradeAssistantActivity_> c = Robolectric.buildActivity(UpgradeAssistantActivity_.class,
                UpgradeAssistantActivity_.intent(app).sn(sn).get()).setup();
        UpgradeAssistantActivity_ a = c.get();
        await(() -> a.btnOperate.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.str_update_fail), a.tvUpdateTitle.getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void meshUpgradeShowsANodeDoneWhileTheNextUpgrades() {
        JsonArray nodes = ROUTER.state(NotificationConstant.apMeshUpgradeGet).getAsJsonArray("upgrade");
        // The first node offers 2.2.0, and a copy with another `devid` is added as a second node,
        // so the list holds 2 rows.
        nodes.get(0).getAsJsonObject().addProperty("newest_version", "2.2.0");
        JsonObject child = nodes.get(0).getAsJsonObject().deepCopy();
        child.addProperty("devid", "W10000000002");
        nodes.add(child);
        ActivityController<UpgradeAssistantNewActivity_> c = Robolectric.buildActivity(UpgradeAssistantNewActivity_.class,
                UpgradeAssistantNewActivity_.intent(app).sn(sn).get()).setup();
        UpgradeAssistantNewActivity_ a = c.get();
        await(() -> a.rvRouter.getAdapter() != null && a.rvRouter.getAdapter().getItemCount() == 2);
        a.btnUpdate.getButton().performClick();
        button(R.id.btn_dialog_confirm).performClick();
        // the first node reports the done code while the second one upgrades
        awaitLong(() -> app.getString(R.string.str_upguade_ap_complete).equals(row(a, 0))
                && app.getString(R.string.str_upgrade_ap_urgrading).equals(row(a, 1)));
        // The router's own version becomes the offered 2.2.0.
        assertEquals("2.2.0", ROUTER.state(NotificationConstant.apDeviceVersion).getAsJsonObject("upgrade").get("current_version").getAsString());
        c.pause().stop().destroy();
    }

    private static String row(UpgradeAssistantNewActivity_ a, int i) {
        View v = a.rvRouter.getLayoutManager().findViewByPosition(i);
        // Empty while the row isn't laid out, so a poll keeps waiting.
        return v == null ? "" : ((TextView) v.findViewById(R.id.tv_new_version)).getText().toString();
    }

    @Test
    public void factoryResetGoesBackToMain() {
        // `operationType` 1 opens the factory-reset variant.
        Intent i = RestartOrFactoryActivity_.intent(app).sn(sn).operationType(1).get();
        ActivityController<RestartOrFactoryActivity_> c = Robolectric.buildActivity(RestartOrFactoryActivity_.class, i).setup();
        RestartOrFactoryActivity_ a = c.get();
        await(() -> a.btnRestart.isEnabled());
        ((ViewGroup) a.btnRestart).getChildAt(0).performClick();
        button(R.id.btn_dialog_confirm).performClick();
        // A reset clears the current router. The next started screen is the main one.
        await(() -> "".equals(MyNetworkCallback.CURRENT_ROUTER));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().contains("MainActivity"));
        c.pause().stop().destroy();
    }

    @Test
    public void encryptionPicked() {
        ActivityController<MerchantMoreActivity_> c = Robolectric.buildActivity(MerchantMoreActivity_.class,
                MerchantMoreActivity_.intent(app).operationType("2g").jsonStr(ROUTER.state(NotificationConstant.apGetWifi).toString()).get()).setup();
        MerchantMoreActivity_ a = c.get();
        // `ivE` marks the current encryption on opening. Tapping `rlPsdB` and saving returns
        // "psk2+ccmp" as `mPsd`.
        assertEquals(View.VISIBLE, a.ivE.getVisibility());
        a.rlPsdB.performClick();
        a.titleBar.getRightText().performClick();
        assertEquals("psk2+ccmp", shadowOf(a).getResultIntent().getStringExtra("mPsd"));
        c.pause().stop().destroy();
    }

    @Test
    public void channelPickedStartingOnTheCurrentOne() {
        // Sets the current 2.4 GHz channel to 11 before opening the page.
        band2g().addProperty("channel", "11");
        ActivityController<ChannelSettingActivity_> c = Robolectric.buildActivity(ChannelSettingActivity_.class,
                ChannelSettingActivity_.intent(app).sn(sn).operationType("2g").jsonStr(ROUTER.state(NotificationConstant.apGetWifi).toString()).get()).setup();
        ChannelSettingActivity_ a = c.get();
        await(() -> a.recyclerView.getAdapter() != null && a.recyclerView.getAdapter().getItemCount() == 4);
        RecyclerView rv = a.recyclerView;
        // Lays the list out so its rows exist as view holders.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Row 3 carries the check mark for the current channel 11. Tapping row 2 returns channel
        // "6".
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv).getVisibility());
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        a.titleBar.getRightTextView().performClick();
        assertEquals("6", shadowOf(a).getResultIntent().getStringExtra("channel"));
        c.pause().stop().destroy();
    }

    @Test
    public void bandwidthPicked() {
        ActivityController<HtmodeActivity_> c = Robolectric.buildActivity(HtmodeActivity_.class,
                HtmodeActivity_.intent(app).operationType("2g").jsonStr(ROUTER.state(NotificationConstant.apGetWifi).toString()).get()).setup();
        HtmodeActivity_ a = c.get();
        // For the 2g band `ivB` marks the current width and `rlPsdD` is hidden. Tapping `rlPsdC`
        // returns "HT40".
        assertEquals(View.VISIBLE, a.ivB.getVisibility());
        assertEquals(View.GONE, a.rlPsdD.getVisibility());
        a.rlPsdC.performClick();
        a.titleBar.getRightTextView().performClick();
        assertEquals("HT40", shadowOf(a).getResultIntent().getStringExtra("htmode"));
        c.pause().stop().destroy();
    }

    @Test
    public void ipReservedByHand() {
        ActivityController<ReservationAddManuallyActivity_> c = Robolectric.buildActivity(ReservationAddManuallyActivity_.class,
                ReservationAddManuallyActivity_.intent(app).sn(sn).get()).setup();
        ReservationAddManuallyActivity_ a = c.get();
        a.selName.setEditTextText("Printer");
        a.selIp.setEditTextText("192.168.100.50");
        a.selMac.setEditTextText("AA:BB:CC:00:10:09");
        a.titleBar.getRightTextView().performClick();
        await(a::isFinishing);
        c.pause().stop().destroy();
        // The first reservation on the router holds the typed IP and MAC.
        JsonObject r = ROUTER.state(NotificationConstant.getReservedIpList).getAsJsonArray("reserved_ip_list").get(0).getAsJsonObject();
        assertEquals("192.168.100.50", r.get("ip").getAsString());
        assertEquals("AA:BB:CC:00:10:09", r.get("mac").getAsString());
    }

    @Test
    public void ipReservedFromTheDeviceList() {
        ActivityController<ReservationAddAutoActivity_> c = Robolectric.buildActivity(ReservationAddAutoActivity_.class,
                ReservationAddAutoActivity_.intent(app).sn(sn).get()).setup();
        ReservationAddAutoActivity_ a = c.get();
        RecyclerView rv = a.rvReservation;
        // Two connected devices are listed. Tapping row 1 enables the save, which reserves that
        // device's IP, .11.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_root).performClick();
        assertTrue(a.titleBar.getRightTextView().isEnabled());
        a.titleBar.getRightTextView().performClick();
        await(a::isFinishing);
        c.pause().stop().destroy();
        JsonArray list = ROUTER.state(NotificationConstant.getReservedIpList).getAsJsonArray("reserved_ip_list");
        // Exactly one reservation results.
        assertEquals(1, list.size());
        assertEquals("192.168.100.11", list.get(0).getAsJsonObject().get("ip").getAsString());
    }

    private JsonObject band2g() {
        return ROUTER.state(NotificationConstant.apGetWifi).getAsJsonObject("main").getAsJsonObject("host").getAsJsonObject("band_2g");
    }

    private JsonObject node() {
        return ROUTER.state(NotificationConstant.apGetRouter).getAsJsonObject("sonconnect").getAsJsonArray("devices").get(0).getAsJsonObject();
    }

    /** A tap a while after the screen opened (screens drop taps that come too quickly). */
    static void click(View v) {
        // Advances the main looper three seconds before the tap, past the screen's quick-tap
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        v.performClick();
    }

    /** A view of the dialog shown last. */
    static View button(int id) {
        // Checks every shown dialog and keeps the last one, in iteration order, that is still
        // showing and has the view. Returns null when none does.
        View found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                found = d.findViewById(id);
            }
        }
        return found;
    }

    /** Types into the input dialog shown last and confirms. */
    static void input(String text) {
        ((EditText) button(R.id.et_input)).setText(text);
        button(R.id.btn_input_confirm).performClick();
    }

    /** Like CloudSession.await, with room for the broker's TLS handshake (up to 20 s). */
    private static void awaitLong(BooleanSupplier done) {
        // Up to 2000 rounds of 10 ms sleep, about 20 s. `idle()` runs only tasks already due and
        // does not advance the looper clock, unlike `CloudSession.await`.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
