/*
 * Walks through adding an FM030 camera in Robolectric: the start and type screens, the LAN search,
 * manual entry, the camera's Wi-Fi setup, cloud binding, and the result and failure-tip screens.
 * The servers are reset and a session is signed in before every test. LanDiscovery runs only
 * around the steps that need the camera to be found on the LAN, and is stopped in a finally block.
 * Most tests check the intent a screen starts rather than running the next screen. The result
 * screens are the exception: they are built from the intent the bind screen starts.
 */
package com.sunmi.ipc.view.activity;

import static com.sunmi.ipc.view.activity.IpcScreens.await;
import static com.sunmi.ipc.view.activity.IpcScreens.awaitStarted;
import static com.sunmi.ipc.view.activity.IpcScreens.click;
import static com.sunmi.ipc.view.activity.IpcScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import cloud.CloudServer;
import cloud.IpcRoutes;
import lan.LanDiscovery;
import sunmi.common.CloudSession;
import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;

/**
 * Adding an FM030 camera through the real screens, against the cloud stand-in and the stand-in
 * camera on the LAN (both answered by cloud.CloudServer with cloud.IpcRoutes).
 */
@RunWith(RobolectricTestRunner.class)
public class IpcConfigJobsTest {

    /**
     * The shop handed to each screen; its id 11 is what the server's devices belong to.
     */
    private static final ShopItem SHOP = new ShopItem(11, "Lakeside North");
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
        cloud.reset();
        IpcRoutes.reset();
        CloudSession.signIn("13800000001", 1, "Lin's company");
    }

    @Test
    public void startChoosesWiredConnectForFm030() {
        IpcStartConfigActivity_ a = Robolectric.buildActivity(IpcStartConfigActivity_.class,
                IpcStartConfigActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).ipcType(5).source(1).get())
                .setup().get();
        // privacy not ticked: nothing opens
        click(() -> a.btnStart.getButton().performClick());
        // Before privacy is ticked, pressing start opens no dialog, or at least none that is
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        click(() -> a.ctvPrivacy.performClick());
        click(() -> a.btnStart.getButton().performClick());
        Dialog menu = ShadowDialog.getLatestDialog();
        // The connection choice appears as a dialog; the wired option is found by its text,
        // because no view id is used for it.
        click(() -> findByText(menu.getWindow().getDecorView(), a.getString(com.sunmi.ipc.R.string.tip_use_wired_network)).performClick());
        Intent connect = awaitStarted(Fm030ConfigConnectActivity_.class);
        // Choosing wired passes network 1 and keeps ipcType 5 for the connect screen.
        assertEquals(1, connect.getIntExtra("network", 0));
        assertEquals(5, connect.getIntExtra("ipcType", 0));
    }

    @Test
    public void chooseTypeStartsAddFlowForShop() {
        // The type screen receives only an int shopId and passes on a ShopItem with that id,
        // ipcType 5 for FM030 and source 2.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), IpcChooseActivity.class).putExtra("shopId", 11);
        IpcChooseActivity a = Robolectric.buildActivity(IpcChooseActivity.class, in).setup().get();
        click(() -> a.findViewById(com.sunmi.ipc.R.id.btn_fm030).performClick());
        Intent start = awaitStarted(IpcStartConfigActivity_.class);
        assertEquals(5, start.getIntExtra("ipcType", 0));
        assertEquals(2, start.getIntExtra("source", 0));
        assertEquals(11, ((ShopItem) start.getParcelableExtra("shop")).getShopId());
    }

    @Test
    public void ss1StartFindsTheCameraAndSetsUpItsWifi() throws Exception {
        // the route ipc/ipcStartConfig carries an int shopId; the SS1 on the LAN waits in AP mode
        IpcRoutes.lanCamera("SS10100000003");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), IpcStartConfigActivity_.class)
                .putExtra("shopId", 11).putExtra("ipcType", 3).putExtra("source", 1);
        IpcStartConfigActivity_ a = Robolectric.buildActivity(IpcStartConfigActivity_.class, in).setup().get();
        click(() -> a.ctvPrivacy.performClick());
        // Discovery starts before the click and stops in finally, so it never outlives the test
        // even if the wait fails.
        LanDiscovery lan = LanDiscovery.start();
        Intent wifi;
        try {
            click(() -> a.btnStart.getButton().performClick());
            wifi = awaitStarted(WifiConfigActivity_.class);
        } finally {
            lan.stop();
        }
        // The int shopId has become a ShopItem with id 11 on the Wi-Fi screen.
        assertEquals(11, ((ShopItem) wifi.getParcelableExtra("shop")).getShopId());
        assertEquals(3, wifi.getIntExtra("deviceType", 0));
        assertEquals("SS10100000003", ((SunmiDevice) wifi.getSerializableExtra("sunmiDevice")).getDeviceid());
    }

    @Test
    public void searchListsCameraAndGoesToBind() throws Exception {
        // the camera on the LAN answers the search (the router there is not listed)
        LanDiscovery lan = LanDiscovery.start();
        Fm030ConfigSearchActivity_ a;
        try {
            a = Robolectric.buildActivity(Fm030ConfigSearchActivity_.class,
                    Fm030ConfigSearchActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).ipcType(5)
                            .network(1).source(1).get()).setup().get();
            // Waits only until the first reply arrives; discovery is then stopped.
            CloudSession.await(() -> a.rvList.getAdapter().getItemCount() > 0);
        } finally {
            lan.stop();
        }
        // Six seconds of main-looper time let the search run out, after which the list must still
        // hold exactly one camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, a.rvList.getAdapter().getItemCount());
        assertTrue(a.btnNext.isEnabled());
        click(() -> a.btnNext.getButton().performClick());
        Intent bind = awaitStarted(Fm030ConfigBindActivity_.class);
        ArrayList<?> devices = (ArrayList<?>) bind.getSerializableExtra("devices");
        assertEquals(1, devices.size());
        assertEquals("FM03000000001", ((SunmiDevice) devices.get(0)).getDeviceid());
    }

    @Test
    public void searchFindsNothingOffersManualBind() {
        Fm030ConfigSearchActivity_ a = Robolectric.buildActivity(Fm030ConfigSearchActivity_.class,
                Fm030ConfigSearchActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).ipcType(5)
                        .network(1).source(1).get()).setup().get();
        // With no discovery running, the search ends empty after the same six seconds, and next
        // leads to manual entry instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, a.vEmpty.getVisibility());
        click(() -> a.btnNext.getButton().performClick());
        awaitStarted(Fm030ConfigBindManuallyActivity_.class);
    }

    @Test
    public void manualBindNeedsFullSnAndMac() {
        Fm030ConfigBindManuallyActivity_ a = Robolectric.buildActivity(Fm030ConfigBindManuallyActivity_.class,
                Fm030ConfigBindManuallyActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).ipcType(5)
                        .network(1).source(1).get()).setup().get();
        a.etSn.setText("FM03000000001");
        a.etMac.setText("A0B1C2D3E4");
        // A MAC of ten hex digits is too short and keeps next disabled; twelve digits enable it.
        assertFalse(a.btnNext.isEnabled());
        a.etMac.setText("A0B1C2D3E401");
        assertTrue(a.btnNext.isEnabled());
        click(() -> a.btnNext.getButton().performClick());
        Intent bind = awaitStarted(Fm030ConfigBindActivity_.class);
        SunmiDevice d = (SunmiDevice) ((ArrayList<?>) bind.getSerializableExtra("devices")).get(0);
        // The manually entered device is sent to binding with model FM030 and the MAC as typed.
        assertEquals("FM030", d.getModel());
        assertEquals("A0B1C2D3E401", d.getMac());
    }

    @Test
    public void wifiSetupPutsApCameraOnline() {
        IpcRoutes.lanCamera("FM03000000002");
        Fm030ConfigWifiActivity_ a = Robolectric.buildActivity(Fm030ConfigWifiActivity_.class,
                Fm030ConfigWifiActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).ipcType(5).source(1)
                        .device(lanDevice("FM03000000002", "A0:B1:C2:D3:E4:02", "AP")).get()).setup().get();
        await(() -> a.rvList.getAdapter() != null && a.rvList.getAdapter().getItemCount() == 2);
        layout(a.rvList);
        // "Guest" has no password
        click(() -> a.rvList.getChildAt(1).performClick());
        Intent bind = awaitStarted(Fm030ConfigBindActivity_.class);
        assertEquals(2, bind.getIntExtra("network", 0));
        assertEquals(1, IpcRoutes.camera("FM03000000002").get("active_status").getAsInt());
        assertEquals("Guest", IpcRoutes.camera("FM03000000002").get("ssid").getAsString());
    }

    @Test
    public void bindAddsCameraToShopAndShowsResult() {
        Intent complete = bind(lanDevice("FM03000000001", "A0:B1:C2:D3:E4:01", ""));
        SunmiDevice d = (SunmiDevice) ((ArrayList<?>) complete.getSerializableExtra("devices")).get(0);
        // Status 1 is a successful bind, and the serial now appears in the server's devices table.
        assertEquals(1, d.getStatus());
        assertTrue(cloud.table("devices").toString().contains("FM03000000001"));

        // The complete screen is built from the intent the bind screen started, so it shows
        // exactly the statuses the bind produced.
        Fm030ConfigCompleteActivity_ c = Robolectric.buildActivity(Fm030ConfigCompleteActivity_.class, complete).setup().get();
        layout(c.rvList);
        assertEquals(View.VISIBLE, c.btnComplete.getVisibility());
        TextView status = c.rvList.getChildAt(0).findViewById(com.sunmi.ipc.R.id.tv_status);
        assertEquals(c.getString(com.sunmi.ipc.R.string.str_add_success), status.getText().toString());
    }

    @Test
    public void bindFailuresShowTheirReason() {
        // bound by another company (5509), and a serial the cloud does not know (5501)
        Intent complete = bind(lanDevice("FM03000000009", "A0:B1:C2:D3:E4:09", ""),
                lanDevice("FM03000000077", "A0:B1:C2:D3:E4:77", ""));
        Fm030ConfigCompleteActivity_ c = Robolectric.buildActivity(Fm030ConfigCompleteActivity_.class, complete).setup().get();
        layout(c.rvList);
        assertEquals(View.VISIBLE, c.btnRetry.getVisibility());
        assertEquals(View.VISIBLE, c.tvFailTip.getVisibility());
        // Rows follow the order the devices were given, so row 0 shows the other-company reason
        // and row 1 the unknown-serial reason.
        assertEquals(c.getString(com.sunmi.ipc.R.string.ipc_config_result_fail_bind_other),
                ((TextView) c.rvList.getChildAt(0).findViewById(com.sunmi.ipc.R.id.tv_status)).getText().toString());
        assertEquals(c.getString(com.sunmi.ipc.R.string.ipc_config_result_fail_not_exist),
                ((TextView) c.rvList.getChildAt(1).findViewById(com.sunmi.ipc.R.id.tv_status)).getText().toString());
        // The failure tip text opens the page with help for failed adds.
        click(() -> c.tvFailTip.performClick());
        awaitStarted(Fm030ConfigFailTipActivity_.class);
    }

    @Test
    public void failTipDialsTheHotline() {
        // Built without extras; the tip text is complete on its own.
        Fm030ConfigFailTipActivity_ a = Robolectric.buildActivity(Fm030ConfigFailTipActivity_.class).setup().get();
        Spanned text = (Spanned) a.tvTip.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first ClickableSpan is invoked directly, the same as tapping the linked number.
        spans[0].onClick(a.tvTip);
        // The dial intent is read from the application's shadow, where the span's start is
        // recorded.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().startsWith("tel:"));
    }

    // ---- helpers ----

    private Intent bind(SunmiDevice... devices) {
        ArrayList<SunmiDevice> list = new ArrayList<>();
        for (SunmiDevice d : devices) {
            list.add(d);
        }
        Robolectric.buildActivity(Fm030ConfigBindActivity_.class,
                Fm030ConfigBindActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).ipcType(5)
                        .network(1).source(1).devices(list).get()).setup();
        return awaitStarted(Fm030ConfigCompleteActivity_.class);
    }

    /**
     * Like device() in the camera tests, but with no name or uid, and it accepts a serial with no
     * camera record.
     */
    private static SunmiDevice lanDevice(String sn, String mac, String network) {
        SunmiDevice d = new SunmiDevice();
        d.setDeviceid(sn);
        d.setMac(mac);
        d.setModel("FM030");
        // a camera the stand-in does not know has no address
        d.setIp(IpcRoutes.camera(sn) == null ? "" : IpcRoutes.camera(sn).get("ip").getAsString());
        d.setNetwork(network);
        return d;
    }

    private static View findByText(View v, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches
        // a plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Searches children depth first in order and returns the first match, or null when nothing
        // in the tree has that text.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
