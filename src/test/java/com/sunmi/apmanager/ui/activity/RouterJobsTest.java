/*
 * Robolectric tests that drive the connected-clients list and the client detail screen against a
 * CloudServer started once per class. Before each test, CloudSession.onRoutersLan puts the phone
 * on the router's LAN. Each test opens its screens through the screens rule, then polls with await
 * until the UI shows data taken from the router state in ApCoreRoutes.ROUTER. Some tests edit that
 * state before opening a screen (a traffic total, the saved admin password); others check it after
 * a UI action (white list, black list). The helpers device, type and names read the list adapter's
 * rows and return empty results while the adapter is not yet set.
 */
package com.sunmi.apmanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sunmi.common.CloudSession.await;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.AccessDevice;
import com.sunmi.apmanager.ui.adapter.AccessDeviceAdapter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cloud.ApCoreRoutes;

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.utils.SpUtils;

/**
 * The router screens' jobs on a router reached on the local network (the router stand-in served
 * with the cloud stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class RouterJobsTest {

    /**
     * Serial passed as the sn extra to every screen these tests open.
     */
    static final String SN = "W10000000001";
    /**
     * Static so one server serves every test in the class; startCloud creates it and stopCloud
     * ends it.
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

    /**
     * Every test opens its activities with screens.open, which hands back an ActivityController.
     */
    @Rule
    public final CloudSession.Screens screens = new CloudSession.Screens();

    @Before
    public void localRouter() throws Exception {
        // Runs before each test, so each one starts with the phone on the router's LAN.
        CloudSession.onRoutersLan(cloud);
    }

    @Test
    public void listConnectedClients() {
        Intent i = AccessDeviceListActivity_.intent(RuntimeEnvironment.getApplication()).sn(SN).get();
        AccessDeviceListActivity_ a = screens.open(AccessDeviceListActivity_.class, i).get();
        // names joins the hostnames with commas (for example "POS-1,Laptop,"), so both checks are
        // substring tests on that one string; await keeps polling until the list has loaded both.
        await(() -> names(a).contains("POS-1") && names(a).contains("Laptop"));
    }

    @Test
    public void clientDetailShowsAddresses() {
        QueryDevListDetailsActivity_ a = detail("Laptop", "AA:BB:CC:00:10:02", "192.168.100.11").get();
        // The MAC is compared ignoring case. Once it is shown, the IP is checked once, without
        // polling.
        await(() -> a.silMac.getEndContent().toString().equalsIgnoreCase("AA:BB:CC:00:10:02"));
        assertEquals("192.168.100.11", a.silIp.getEndContent().toString());
    }

    @Test
    public void clientDetailShowsItsSignal() {
        ActivityController<QueryDevListDetailsActivity_> pos = detail("POS-1", "AA:BB:CC:00:10:01", "192.168.100.10");
        // POS-1 is expected to report the "good" signal text and the laptop the "normal" one, each
        // as the ending of tvSignalStatus.
        await(() -> pos.get().tvSignalStatus.getText().toString().endsWith(pos.get().getString(R.string.str_dev_signal_good)));
        // The first detail screen is taken through pause, stop and destroy, so the second one is
        // the only detail screen running when its signal is checked.
        pos.pause().stop().destroy();
        ActivityController<QueryDevListDetailsActivity_> laptop = detail("Laptop", "AA:BB:CC:00:10:02", "192.168.100.11");
        await(() -> laptop.get().tvSignalStatus.getText().toString().endsWith(laptop.get().getString(R.string.str_dev_signal_nromal)));
    }

    @Test
    public void clientDetailShowsATotalBeyondTwoGigabytes() {
        // the laptop has received 3 GiB, more than an int holds
        ApCoreRoutes.ROUTER.state(NotificationConstant.apGetTraffic).getAsJsonObject("traffic_stats")
                .getAsJsonArray("hosts").get(1).getAsJsonObject().addProperty("total_rx_bytes", 3L << 30);
        // The edit is made before the screen opens, so the first traffic read already sees it: 3L
        // << 30 = 3221225472 bytes, and 3221225472 / 1048576 = 3072, which is shown as 3072.00MB.
        QueryDevListDetailsActivity_ a = detail("Laptop", "AA:BB:CC:00:10:02", "192.168.100.11").get();
        await(() -> a.tvFlow.getText().toString().endsWith("3072.00MB"));
    }

    @Test
    public void refusedTokenAsksTheAdminPasswordAgain() {
        // never logged in to the router on this phone
        SpUtils.saveRouterMangerPassword("");
        // With an empty saved password, opening the detail screen must bring up a dialog holding
        // et_input. The await waits until the latest dialog is showing and has that field.
        QueryDevListDetailsActivity_ a = detail("POS-1", "AA:BB:CC:00:10:01", "192.168.100.10").get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_input) != null);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.et_input)).setText(ApCoreRoutes.ROUTER.password());
        // Confirms the password the router holds, typed into the dialog just above.
        d.findViewById(R.id.btn_input_confirm).performClick();
        // Success is seen as the dialog closing and POS-1's signal text then loading with the
        // "good" ending.
        await(() -> !d.isShowing() && a.tvSignalStatus.getText().toString().endsWith(a.getString(R.string.str_dev_signal_good)));
    }

    /**
     * Opens the detail screen for one client with devType "normal" and accessType "5G" fixed. It
     * returns the controller, so callers can either take get() or drive the lifecycle themselves.
     */
    private ActivityController<QueryDevListDetailsActivity_> detail(String name, String mac, String ip) {
        Intent i = QueryDevListDetailsActivity_.intent(RuntimeEnvironment.getApplication()).sn(SN)
                .devName(name).devType("normal").accessType("5G").mac(mac).ip(ip).get();
        return screens.open(QueryDevListDetailsActivity_.class, i);
    }

    @Test
    public void addPriorityMovesTheClientToPriorityDevices() {
        Intent i = AccessDeviceListActivity_.intent(RuntimeEnvironment.getApplication()).sn(SN).get();
        AccessDeviceListActivity_ a = screens.open(AccessDeviceListActivity_.class, i).get();
        // Waits until the laptop's row is loaded and typed "normal" before acting on it.
        await(() -> "normal".equals(type(a, "Laptop")));
        // Measures and lays out the list at 1080x4000 so view holders exist; without layout,
        // findViewHolderForAdapterPosition would find nothing to click.
        a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        a.recyclerView.layout(0, 0, 1080, 4000);
        // The position is the index of the laptop's AccessDevice in the adapter data, found by the
        // device helper.
        int pos = ((AccessDeviceAdapter) a.recyclerView.getAdapter()).getData().indexOf(device(a, "Laptop"));
        a.recyclerView.findViewHolderForAdapterPosition(pos).itemView.performLongClick();
        // Runs the work the long click posted on the main looper, so switchMenu holds its items
        // before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.Menu menu = a.switchMenu.getMenu();
        // The first menu item must be "add priority" for a client whose type is "normal".
        assertEquals(a.getString(R.string.str_add_priority), menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        // Both the adapter's row type and the router's white list must change; the MAC check reads
        // the router state after the await has passed.
        await(() -> "whitelist".equals(type(a, "Laptop")));
        assertTrue(ApCoreRoutes.ROUTER.state(NotificationConstant.apWhiteList).toString().contains("AA:BB:CC:00:10:02"));
    }

    @Test
    public void blockAClientFromItsDetail() {
        QueryDevListDetailsActivity_ a = detail("Laptop", "AA:BB:CC:00:10:02", "192.168.100.11").get();
        // The switch is looked up inside the silBlackList row, and must be visible for a click to
        // mean anything.
        View toggle = a.findViewById(R.id.silBlackList).findViewById(R.id.sil_switch);
        assertTrue(toggle.isShown());
        toggle.performClick();
        // The switch asks for confirmation first; the change reaches the router only after
        // btn_dialog_confirm is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        await(() -> ApCoreRoutes.ROUTER.state(NotificationConstant.apBlackList).toString().contains("AA:BB:CC:00:10:02"));
    }

    /**
     * Returns the first AccessDevice whose hostname equals name. Other kinds of adapter items are
     * skipped. A missing adapter counts as an empty list, so it gives null until data has loaded.
     */
    private static AccessDevice device(AccessDeviceListActivity_ a, String name) {
        AccessDeviceAdapter adapter = (AccessDeviceAdapter) a.recyclerView.getAdapter();
        for (Object o : adapter == null ? java.util.Collections.emptyList() : adapter.getData()) {
            if (o instanceof AccessDevice && name.equals(((AccessDevice) o).getHostname())) {
                return (AccessDevice) o;
            }
        }
        return null;
    }

    /**
     * Null when the row is absent, so conditions like "normal".equals(type(...)) stay false until
     * the row appears.
     */
    private static String type(AccessDeviceListActivity_ a, String name) {
        AccessDevice d = device(a, name);
        return d == null ? null : d.getType();
    }

    /**
     * Appends each AccessDevice hostname followed by a comma. It gives an empty string when the
     * adapter is not yet set.
     */
    private static String names(AccessDeviceListActivity_ a) {
        AccessDeviceAdapter adapter = (AccessDeviceAdapter) a.recyclerView.getAdapter();
        StringBuilder sb = new StringBuilder();
        if (adapter != null) {
            for (Object o : adapter.getData()) {
                if (o instanceof AccessDevice) {
                    sb.append(((AccessDevice) o).getHostname()).append(',');
                }
            }
        }
        return sb.toString();
    }
}
