/*
 * Runs the CMS screen flows end to end under Robolectric. These cover the screen list with its
 * filters and shop switch, adding a screen over Bluetooth with Wi-Fi credentials, binding a box
 * from a scanned QR code, and the bind status and limit dialogs. One local cloud server serves the
 * whole class. It is reset together with CmsRoutes before each test, and each test then runs
 * signed in as company 1 unless it signs in again. Tests build the real activities, wait for
 * asynchronous results with CloudSession.await, and pass each screen's result intent to the next
 * screen by hand, because Robolectric only records activity starts.
 */
package com.sunmi.assistant.cms.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.model.CmsBindInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import ble.CmsScreen;
import cloud.CloudServer;
import cloud.CmsRoutes;
import sunmi.common.CloudSession;
import sunmi.common.constant.CommonConfig;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.shop.ShopSelectNewActivity_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CMS screen jobs through the real screens, against the cloud stand-in (cloud.CmsRoutes) and
 * the stand-in screen on Bluetooth (ble.CmsScreen).
 */
@RunWith(RobolectricTestRunner.class)
public class CmsJobsTest {

    /**
     * This is the target shop given to the config screens, which is why the bind assertions expect
     * shop_id 11.
     */
    private static final ShopItem SHOP = new ShopItem(11, "Lakeside North");
    /**
     * Shared by every test; it is started once in startCloud and stopped once in stopCloud.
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
        // Both resets run before the sign-in, so cloud data and CmsRoutes state changed by an
        // earlier test do not reach this one.
        cloud.reset();
        CmsRoutes.reset();
        // Signs in as company 1, whose shops 11 and 12 the list tests expect. Tests that need
        // company 2 sign in again on top of this.
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
    }

    /**
     * Builds the text a screen's QR code carries: the store URL with fixed channel parameters,
     * then source, username and sn. For example, qr("cms_screen", "cms-1001", "CM20000000001")
     * ends in source=cms_screen&username=cms-1001&sn=CM20000000001.
     */
    private static String qr(String source, String username, String sn) {
        return CommonConfig.SUNMI_STORE_URL + "api/qc/cn?ch1=4&ch2=8&source=" + source
                + "&username=" + username + "&sn=" + sn;
    }

    // ---- list, filters, shops, H5 page ----

    @Test
    public void listShowsScreensPerShopWithCounts() {
        CmsMainActivity_ a = Robolectric.buildActivity(CmsMainActivity_.class).setup().get();
        // The list loads asynchronously. Two adapter rows means one section has arrived for each
        // of company 1's two shops.
        CloudSession.await(() -> a.rvDevice.getAdapter() != null && a.rvDevice.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, a.vTitleBar.getRightLayout().getVisibility());
        assertEquals(a.getString(R.string.title_multi_shop_selected, 2), a.vTitleBar.getAppTitle().getText().toString());
        // counts over both shops: 3 screens, 2 online, 1 offline; 1 portrait, 2 landscape
        CloudSession.await(() -> a.getString(R.string.cms_filter_total_num, 3).equals(itemText(a.dmActiveStatus, 0)));
        assertEquals(a.getString(R.string.cms_filter_online_num, 2), itemText(a.dmActiveStatus, 1));
        assertEquals(a.getString(R.string.cms_filter_offline_num, 1), itemText(a.dmActiveStatus, 2));
        assertEquals(a.getString(R.string.cms_filter_landscape_num, 2), itemText(a.dmDirection, 1));
        assertEquals(a.getString(R.string.cms_filter_portrait_num, 1), itemText(a.dmDirection, 2));
        // findViewHolderForAdapterPosition only finds rows that have been laid out, so the list is
        // measured and laid out first; without that, the holder would be null.
        layout(a);
        // Each shop row holds its own inner grid of screens, and shop 11 holds two of the three.
        RecyclerView grid = a.rvDevice.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvList);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Lakeside North", ((TextView) a.rvDevice.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tvTitle)).getText().toString());

        // online only: the offline menu board drops out of shop 11
        pick(a.dmActiveStatus, 1);
        // Layout is redone inside the wait because the filtered data rebinds the rows
        // asynchronously, so a holder found before the change can be stale or missing.
        CloudSession.await(() -> {
            layout(a);
            RecyclerView.ViewHolder h = a.rvDevice.findViewHolderForAdapterPosition(0);
            return h != null && ((RecyclerView) h.itemView.findViewById(R.id.rvList)).getAdapter().getItemCount() == 1;
        });
        // online and portrait: no shop has one, so the empty tip shows
        pick(a.dmDirection, 2);
        CloudSession.await(() -> a.tvEmptyTip.getVisibility() == View.VISIBLE);
        // The error view must stay gone, because an empty filter result is not a load failure.
        assertEquals(View.GONE, a.vError.getVisibility());
    }

    @Test
    public void singleShopFilterWithNoMatchShowsEmptyNotError() throws Exception {
        // Company 2 has a single shop, so the title shows that shop's name instead of a shop
        // count.
        CloudSession.signIn("13800000002", 2, "Hilltop Foods");
        CmsMainActivity_ a = Robolectric.buildActivity(CmsMainActivity_.class).setup().get();
        CloudSession.await(() -> a.rvDevice.getAdapter() != null && a.rvDevice.getAdapter().getItemCount() == 1);
        assertEquals("Hilltop Central", a.vTitleBar.getAppTitle().getText().toString());
        // Picks item 2 of the show-status menu, which no screen in this shop matches.
        pick(a.dmShowStatus, 2);
        CloudSession.await(() -> a.tvEmptyTip.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.vError.getVisibility());
    }

    @Test
    public void switchingShopsReloadsTheList() {
        CmsMainActivity_ a = Robolectric.buildActivity(CmsMainActivity_.class).setup().get();
        CloudSession.await(() -> a.rvDevice.getAdapter() != null && a.rvDevice.getAdapter().getItemCount() == 2);
        // A tap on the title opens shop selection for a result. The test answers as that screen
        // would, returning a shops list that holds only shop 12.
        a.vTitleBar.getAppTitle().performClick();
        Intent select = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ShopSelectNewActivity_.class.getName(), select.getComponent().getClassName());
        Intent result = new Intent().putExtra("shops", new ArrayList<>(Arrays.asList(new ShopItem(12, "Lakeside South"))));
        shadowOf(a).receiveResult(select, Activity.RESULT_OK, result);
        // One row plus the new shop name in the title shows the list was reloaded for shop 12.
        CloudSession.await(() -> a.rvDevice.getAdapter().getItemCount() == 1
                && "Lakeside South".equals(a.vTitleBar.getAppTitle().getText().toString()));
    }

    @Test
    public void clickingAScreenOpensItsPage() {
        CmsMainActivity_ a = Robolectric.buildActivity(CmsMainActivity_.class).setup().get();
        CloudSession.await(() -> a.rvDevice.getAdapter() != null && a.rvDevice.getAdapter().getItemCount() == 2);
        CloudSession.await(() -> a.vTitleBar.getRightLayout().getVisibility() == View.VISIBLE);
        // Moves the clock one second so delayed work posted after loading has run before the grid
        // is laid out and clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        layout(a);
        RecyclerView grid = a.rvDevice.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvList);
        // The inner grid gets its own measure and layout so that its first cell has a view holder
        // to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(InternalWebViewActivity_.class.getName(), web.getComponent().getClassName());
        // The web page's params extra must name both the screen's serial and its shop. The assert
        // message prints params when the check fails.
        String params = web.getStringExtra("params");
        assertTrue(params, params.contains("CM10000000001") && params.contains("Lakeside North"));
    }

    // ---- adding a screen over Bluetooth ----

    @Test
    public void addScreenOverBluetoothJoinsWifiAndBinds() {
        // The phone has to be on Wi-Fi with Bluetooth on before the Wi-Fi screen opens; otherwise
        // it shows its no-Wi-Fi view, as phoneWithoutWifiAsksForIt checks.
        phoneOnWifi("Shop-WiFi");
        // The powered-on screen is only found once advertise() is called below.
        CmsScreen screen = CmsScreen.powerOn("CM20000000001");
        // The scan step returns the bind info that the Wi-Fi screen needs in its intent.
        CmsBindInfo info = scanBt(qr("cms_screen", "cms-1001", "CM20000000001"));

        CmsConfigBtWifiActivity_ w = Robolectric.buildActivity(CmsConfigBtWifiActivity_.class,
                CmsConfigBtWifiActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).device(info).get())
                .setup().get();
        // Until the screen advertises, the loading view shows and the start button stays disabled.
        assertEquals(View.VISIBLE, w.tvLoadingBluetooth.getVisibility());
        screen.advertise();
        CloudSession.await(() -> w.btnStart.isEnabled());
        assertEquals("Shop-WiFi", w.tvSsid.getText().toString());
        w.etPwd.setText("shop12345");
        w.btnStart.performClick();
        // Waits for the Wi-Fi screen to start the result screen, which happens once joining and
        // binding have finished.
        CloudSession.await(() -> shadowOf(w).peekNextStartedActivityForResult() != null);
        assertEquals("Shop-WiFi", screen.joinedSsid());
        Intent result = shadowOf(w).getNextStartedActivityForResult().intent;
        // After binding, the cloud record belongs to company 1 and shop 11, and the devices table
        // holds the serial.
        JsonObject bound = CmsRoutes.screen("CM20000000001");
        assertEquals(1, bound.get("company_id").getAsInt());
        assertEquals(11, bound.get("shop_id").getAsInt());
        assertTrue(cloud.table("devices").toString().contains("CM20000000001"));

        // The result screen is built from the intent captured above, as a real start would do.
        CmsConfigResultActivity_ r = Robolectric.buildActivity(CmsConfigResultActivity_.class, result).setup().get();
        assertEquals(r.getString(R.string.str_setting_success), r.tvMain.getText().toString());
        r.btnMain.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
    }

    @Test
    public void wrongWifiPasswordShowsFailureAndRetry() {
        phoneOnWifi("Shop-WiFi");
        CmsScreen screen = CmsScreen.powerOn("CM20000000001");
        CmsBindInfo info = scanBt(qr("cms_screen", "cms-1001", "CM20000000001"));
        CmsConfigBtWifiActivity_ w = Robolectric.buildActivity(CmsConfigBtWifiActivity_.class,
                CmsConfigBtWifiActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).device(info).get())
                .setup().get();
        screen.advertise();
        CloudSession.await(() -> w.btnStart.isEnabled());
        w.etPwd.setText("wrong");
        w.btnStart.performClick();
        CloudSession.await(() -> shadowOf(w).peekNextStartedActivityForResult() != null);
        // With the wrong password the screen joins no network and its cloud record keeps
        // company_id 0.
        assertNull(screen.joinedSsid());
        assertEquals(0, CmsRoutes.screen("CM20000000001").get("company_id").getAsInt());
        CmsConfigResultActivity_ r = Robolectric.buildActivity(CmsConfigResultActivity_.class,
                shadowOf(w).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(r.getString(R.string.str_setting_fail), r.tvMain.getText().toString());
        r.btnMain.performClick();
        // The failure screen's main button returns result code 2000, not RESULT_OK.
        assertEquals(2000, shadowOf(r).getResultCode());
    }

    @Test
    public void screenNotFoundOffersRetry() {
        phoneOnWifi("Shop-WiFi");
        CmsBindInfo info = scanBt(qr("cms_screen", "cms-1001", "CM20000000001"));
        CmsConfigBtWifiActivity_ w = Robolectric.buildActivity(CmsConfigBtWifiActivity_.class,
                CmsConfigBtWifiActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).device(info).get())
                .setup().get();
        // No screen advertises here, and moving the clock 31 seconds lets the search end without
        // finding a device.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, w.vNoDevice.getVisibility());
        // The title carries the serial's last four characters, so CM20000000001 gives 0001.
        assertEquals(w.getString(R.string.cms_config_no_device_title, "0001"), w.tvNoDevice.getText().toString());
    }

    @Test
    public void phoneWithoutWifiAsksForIt() {
        // phoneOnWifi is not called, so no Wi-Fi network is reported and the screen shows its
        // no-Wi-Fi view at once.
        CmsBindInfo info = scanBt(qr("cms_screen", "cms-1001", "CM20000000001"));
        CmsConfigBtWifiActivity_ w = Robolectric.buildActivity(CmsConfigBtWifiActivity_.class,
                CmsConfigBtWifiActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).device(info).get())
                .setup().get();
        assertEquals(View.VISIBLE, w.vNoWifi.getVisibility());
    }

    // ---- binding a screen box by QR code ----

    @Test
    public void bindBoxByQrWithNameDirectionAndShop() {
        // The QR text is handed in as scanResult, so no camera is involved; the bind status sheet
        // appears after the cloud lookup.
        CmsConfigScanActivity_ s = Robolectric.buildActivity(CmsConfigScanActivity_.class,
                CmsConfigScanActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP)
                        .scanResult(qr("digital_screen", "cms-1002", "CM20000000002")).get()).setup().get();
        Dialog sheet = awaitDialog();
        mainButton(sheet).performClick();
        // Going on from the sheet on this path gives result code 2001 with the bind info in
        // extra_info, while scanBt expects 2002 on the Bluetooth path.
        assertEquals(2001, shadowOf(s).getResultCode());
        CmsBindInfo info = shadowOf(s).getResultIntent().getParcelableExtra("extra_info");

        CmsConfigSettingActivity_ set = Robolectric.buildActivity(CmsConfigSettingActivity_.class,
                CmsConfigSettingActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).device(info).get())
                .setup().get();
        // The main button stays disabled until a name has been entered.
        assertTrue(!set.btnMain.isEnabled());
        set.silName.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_input)).setText("Lobby box");
        input.findViewById(R.id.btn_input_confirm).performClick();
        assertTrue(set.btnMain.isEnabled());
        set.rgDirection.check(R.id.rbLandscape);
        set.btnMain.performClick();
        CloudSession.await(() -> shadowOf(set).peekNextStartedActivityForResult() != null);
        JsonObject bound = CmsRoutes.screen("CM20000000002");
        assertEquals("Lobby box", bound.get("device_name").getAsString());
        // The landscape choice made above reaches the cloud as screen_direction 2.
        assertEquals(2, bound.get("screen_direction").getAsInt());
        assertEquals(11, bound.get("shop_id").getAsInt());
        assertTrue(cloud.table("devices").toString().contains("\"Lobby box\""));

        CmsConfigResultActivity_ r = Robolectric.buildActivity(CmsConfigResultActivity_.class,
                shadowOf(set).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(r.getString(R.string.str_bind_success), r.tvMain.getText().toString());
        // Laid out so that the first row's holder exists.
        layoutView(r.rvList);
        View row = r.rvList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lobby box", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(r.getString(R.string.cms_direction_landscape), ((TextView) row.findViewById(R.id.tvSubTitle)).getText().toString());
    }

    @Test
    public void boxWithoutShopMustPickOne() {
        // The intent has no shop(), so the setting screen must show its shop row for the user to
        // pick one.
        CmsConfigScanActivity_ s = Robolectric.buildActivity(CmsConfigScanActivity_.class,
                CmsConfigScanActivity_.intent(RuntimeEnvironment.getApplication())
                        .scanResult(qr("digital_screen", "cms-1002", "CM20000000002")).get()).setup().get();
        mainButton(awaitDialog()).performClick();
        CmsBindInfo info = shadowOf(s).getResultIntent().getParcelableExtra("extra_info");
        CmsConfigSettingActivity_ set = Robolectric.buildActivity(CmsConfigSettingActivity_.class,
                CmsConfigSettingActivity_.intent(RuntimeEnvironment.getApplication()).device(info).get())
                .setup().get();
        assertEquals(View.VISIBLE, set.silShop.getVisibility());
        set.silShop.performClick();
        Intent select = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(ShopSelectNewActivity_.class.getName(), select.getComponent().getClassName());
        shadowOf(set).receiveResult(select, Activity.RESULT_OK,
                new Intent().putExtra("shops", new ArrayList<>(Arrays.asList(new ShopItem(12, "Lakeside South")))));
        // After the pick, the shop row shows the chosen shop's name as its end content.
        assertEquals("Lakeside South", set.silShop.getEndContent().toString());
    }

    // ---- bind status sheet, limit dialog ----

    @Test
    public void screenOfAnotherCompanyShowsSupportNumberAndCannotGoOn() {
        CmsConfigScanActivity_ s = Robolectric.buildActivity(CmsConfigScanActivity_.class,
                CmsConfigScanActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP)
                        .scanResult(qr("digital_screen", "cms-0004", "CM10000000004")).get()).setup().get();
        Dialog sheet = awaitDialog();
        TextView tip = sheet.findViewById(R.id.tvTip);
        // A screen bound to another company gets a tip that contains this support number.
        assertTrue(tip.getText().toString().contains("400-0000-000"));
        mainButton(sheet).performClick();
        // Runs posted work so the finish triggered by the click can be seen, and the scan screen
        // then closes with RESULT_CANCELED.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
    }

    @Test
    public void screenAlreadyInThisShopReturnsOk() {
        CmsConfigScanActivity_ s = Robolectric.buildActivity(CmsConfigScanActivity_.class,
                CmsConfigScanActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP)
                        .scanResult(qr("digital_screen", "cms-0001", "CM10000000001")).get()).setup().get();
        Dialog sheet = awaitDialog();
        // For a screen already bound to the current shop, the sheet shows this message and going
        // on returns RESULT_OK.
        assertEquals(sheet.getContext().getString(R.string.common_config_error_bind_by_current),
                ((TextView) sheet.findViewById(R.id.tvTip)).getText().toString());
        mainButton(sheet).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
    }

    @Test
    public void reachingTheBindLimitShowsTheLimitDialog() throws Exception {
        CloudSession.signIn("13800000002", 2, "Hilltop Foods");
        // company 2 has one screen; a limit of one is reached
        Field limit = CmsRoutes.class.getDeclaredField("bindLimit");
        limit.setAccessible(true);
        limit.setInt(null, 1);
        Robolectric.buildActivity(CmsConfigBtScanActivity_.class,
                CmsConfigBtScanActivity_.intent(RuntimeEnvironment.getApplication()).shop(new ShopItem(21, "Hilltop Central"))
                        .scanResult(qr("cms_screen", "cms-1001", "CM20000000001")).get()).setup();
        Dialog d = awaitDialog();
        // The dialog's whole view tree is searched for the exact limit text, formatted with 1.
        assertNotNull(findText(d.getWindow().getDecorView(),
                d.getContext().getString(R.string.cms_config_dialog_reach_limit_num, 1)));
    }

    @Test
    public void badQrCodeShowsScanError() {
        CmsConfigBtScanActivity_ s = Robolectric.buildActivity(CmsConfigBtScanActivity_.class,
                CmsConfigBtScanActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP)
                        .scanResult(CommonConfig.SUNMI_STORE_URL + "api/qc/cn?ch1=4&ch2=8&source=cms_screen").get()).setup().get();
        Dialog d = awaitDialog();
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isFinishing());
    }

    @Test
    public void unknownScreenTipsNetworkError() {
        CmsConfigScanActivity_ s = Robolectric.buildActivity(CmsConfigScanActivity_.class,
                CmsConfigScanActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP)
                        .scanResult(qr("digital_screen", "x", "CM99999999999")).get()).setup().get();
        // The cloud knows no screen with this serial, so the scan screen finishes and shows the
        // network error toast.
        CloudSession.await(s::isFinishing);
        assertEquals(s.getString(R.string.toast_network_error), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Scans the screen's QR on the Bluetooth path and goes on from the bind sheet. */
    private static CmsBindInfo scanBt(String qr) {
        CmsConfigBtScanActivity_ s = Robolectric.buildActivity(CmsConfigBtScanActivity_.class,
                CmsConfigBtScanActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).scanResult(qr).get())
                .setup().get();
        mainButton(awaitDialog()).performClick();
        // This path returns result code 2002, and the username taken from the QR text must reach
        // getMqttUserName.
        assertEquals(2002, shadowOf(s).getResultCode());
        CmsBindInfo info = shadowOf(s).getResultIntent().getParcelableExtra("extra_info");
        // The 9 is the length of "username=". For ...username=cms-1001&sn=CM20000000001 the
        // substring yields cms-1001.
        assertEquals(qr.substring(qr.indexOf("username=") + 9, qr.indexOf("&sn=")), info.getMqttUserName());
        return info;
    }

    /**
     * Grants the location and Bluetooth permissions, turns Bluetooth on, and reports a connected
     * Wi-Fi network with the given SSID, which the Wi-Fi screen then shows in tvSsid.
     */
    private static void phoneOnWifi(String ssid) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wm = app.getSystemService(WifiManager.class);
        WifiInfo info = wm.getConnectionInfo();
        // The SSID is stored in double quotes, yet the test expects the bare name on screen, so
        // the quotes are removed before display.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wm).setConnectionInfo(info);
    }

    private static Dialog awaitDialog() {
        // Waits for the newest dialog to be showing and not to be a LoadingDialog, because that
        // dialog appears while the cloud call runs, ahead of the dialog under test.
        CloudSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !"LoadingDialog".equals(ShadowDialog.getLatestDialog().getClass().getSimpleName()));
        return ShadowDialog.getLatestDialog();
    }

    private static View mainButton(Dialog d) {
        // btnMain is a CommonBottomButton wrapper, and the click must go to the inner button it
        // holds.
        return ((CommonBottomButton) d.findViewById(R.id.btnMain)).getButton();
    }

    /**
     * Joins every TextView text in the menu row with | and keeps the first part. For example,
     * texts A and B give A|B| and then A.
     */
    private static String itemText(DropdownMenuNew m, int position) {
        StringBuilder b = new StringBuilder();
        collect(item(m, position), b);
        return b.toString().split("\\|")[0];
    }

    /**
     * Depth first, so texts are appended in the order they appear in the view tree.
     */
    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /**
     * Returns the first TextView, depth first, whose text equals the given text exactly, or null
     * when there is none.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Picks the menu item at position, as a tap on it in the dropped menu does. */
    private static void pick(DropdownMenuNew m, int position) {
        item(m, position).performClick();
    }

    /** The item row at position in the menu's list. */
    private static View item(DropdownMenuNew m, int position) {
        // The menu's private list field is read by reflection and laid out so the holder at the
        // position exists. A missing field is turned into an AssertionError, which fails the test.
        try {
            Field f = DropdownMenuNew.class.getDeclaredField("list");
            f.setAccessible(true);
            RecyclerView list = (RecyclerView) f.get(m);
            layoutView(list);
            return list.findViewHolderForAdapterPosition(position).itemView;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void layout(CmsMainActivity_ a) {
        layoutView(a.rvDevice);
    }

    /**
     * Measures and lays out the view at 1080 by 1920 pixels, so a RecyclerView creates holders
     * only for the rows that fit within that height.
     */
    private static void layoutView(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
