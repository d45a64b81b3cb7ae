/*
 * Runs DeviceFragment_ in a bare FragmentActivity against a local CloudServer, with the IPC,
 * screen and router routes and, in one test, an MQTT broker alongside. Before each test the server
 * is reset and company 1 signed in; tests then put shops into ShopManager or bind a camera and
 * call show(), which adds the fragment without waiting, so each test waits for the device it
 * needs. rows(), device() and row() read the adapter's mixed rows, pick out an SmDevice by serial
 * and lay the list out to reach its view. find() reads the server's devices table to check the
 * server side of a rename or unbind. Several tests reset IpcRoutes or CmsRoutes at their end, as
 * the @Before step resets only the server.
 */
package com.sunmi.assistant.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.sunmi.assistant.R;
import com.sunmi.assistant.device.model.CompanyDeviceShopModel;
import com.sunmi.assistant.device.model.CompanyOverviewModel;
import com.sunmi.assistant.device.model.ShopDeviceFilterModel;
import com.sunmi.assistant.ui.ChooseDeviceDialog;
import com.sunmi.assistant.ui.activity.MainActivity_;
import com.sunmi.ipc.view.activity.IpcScreens;
import com.sunmi.pos.PosManagerActivity_;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cloud.ApCoreRoutes;
import cloud.CloudServer;
import cloud.CmsRoutes;
import cloud.IpcRoutes;
import cloud.MqttBroker;
import sunmi.common.CloudSession;
import sunmi.common.base.recycle.BaseArrayAdapter;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;
import sunmi.common.utils.ShopManager;
import sunmi.common.view.shop.ShopSelectNewActivity_;

/**
 * The device tab's jobs against the cloud stand-in: the list of one shop, the company overview of
 * several shops, switching shops, adding, opening, renaming and unbinding a device, and the tab
 * on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    private static CloudServer cloud;
    /**
     * Set by show(); tests that show twice destroy the first host, and close() tears down the last
     * one.
     */
    private ActivityController<FragmentActivity> host;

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
        // Every test starts from the seeded server data with company 1 signed in; shops are chosen
        // per test.
        cloud.reset();
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
    }

    @After
    public void close() {
        if (host != null) {
            // Only host is torn down here; other controllers a test builds are destroyed by that
            // test.
            host.pause().stop().destroy();
        }
    }

    private DeviceFragment_ show() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DeviceFragment_ f = (DeviceFragment_) DeviceFragment_.builder().build();
        // commitNow makes the fragment's views exist on return; loading keeps running, so callers
        // wait.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> rows(DeviceFragment_ f) {
        // The list mixes filter, overview and shop rows with SmDevice rows.
        return ((BaseArrayAdapter<Object>) f.rvDevice.getAdapter()).getData();
    }

    private static SmDevice device(DeviceFragment_ f, String sn) {
        for (Object o : rows(f)) {
            // Only an SmDevice row with the given serial matches; null means it is not listed.
            if (o instanceof SmDevice && sn.equals(((SmDevice) o).getSn())) {
                return (SmDevice) o;
            }
        }
        return null;
    }

    private static View row(DeviceFragment_ f, Object d) {
        f.rvDevice.measure(0, 0);
        // Laid out by hand, 5000 tall, so every row has a view holder.
        f.rvDevice.layout(0, 0, 1080, 5000);
        // indexOf relies on d being the very row object held in rows(f).
        RecyclerView.ViewHolder h = f.rvDevice.findViewHolderForAdapterPosition(rows(f).indexOf(d));
        return h.itemView;
    }

    @Test
    public void oneShopListsItsDevicesAndOpensThePos() {
        ShopManager.getInstance().put(11, "Lakeside North");
        DeviceFragment_ f = show();
        CloudSession.await(() -> device(f, "P10000000001") != null);
        // With one shop the first row is the kind filter.
        assertTrue(rows(f).get(0) instanceof ShopDeviceFilterModel);
        assertEquals("Lakeside North", f.vTitleBar.getAppTitle().getText().toString());
        // The name comes from the server's seeded device.
        assertEquals("Front till", device(f, "P10000000001").getName());

        row(f, device(f, "P10000000001")).performClick();
        // Tapping the POS row opens its manager page.
        assertEquals(PosManagerActivity_.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        // the title switches shops
        f.vTitleBar.performClick();
        // Here the shop picker is started plainly, so it is read with getNextStartedActivity.
        assertEquals(ShopSelectNewActivity_.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        // the kind filter offers the shop's kinds: routers only leaves the router
        row(f, rows(f).get(0)).performClick();
        // Tapping the filter row opens a list of five kinds.
        assertEquals(5, f.rvFilterList.getAdapter().getItemCount());
        f.rvFilterList.measure(0, 0);
        f.rvFilterList.layout(0, 0, 1080, 2000);
        f.rvFilterList.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Left are the filter row and the one router.
        CloudSession.await(() -> rows(f).size() == 2 && device(f, "W10000000001") != null);
        // Laid out again so the holders reflect the new selection.
        f.rvFilterList.measure(0, 0);
        f.rvFilterList.layout(0, 0, 1080, 2000);
        // The chosen kind's text colour differs from that of the kind at position 1.
        assertTrue(((TextView) f.rvFilterList.findViewHolderForAdapterPosition(1).itemView).getCurrentTextColor()
                != ((TextView) f.rvFilterList.findViewHolderForAdapterPosition(2).itemView).getCurrentTextColor());

        // adding a device to the shop offers the device kinds
        f.btnAdd.performClick();
        // Adding opens the device-kind dialog; it is dismissed so it does not stay the latest
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChooseDeviceDialog);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void severalShopsShowTheCompanyOverview() {
        // Two shops select the company overview instead of one shop's list.
        ShopManager.getInstance().put(Arrays.asList(new ShopItem(11, "Lakeside North"),
                new ShopItem(12, "Lakeside South")));
        DeviceFragment_ f = show();
        // Three rows: the overview and one row per shop; the total is checked positive so the
        // counts have loaded.
        CloudSession.await(() -> rows(f).size() == 3
                && ((CompanyOverviewModel) rows(f).get(0)).getTotal() > 0);
        CompanyOverviewModel overview = (CompanyOverviewModel) rows(f).get(0);
        CompanyDeviceShopModel north = (CompanyDeviceShopModel) rows(f).get(1);
        // The overview's total is the sum of the two shop counts.
        assertEquals(overview.getTotal(), north.getCount() + ((CompanyDeviceShopModel) rows(f).get(2)).getCount());

        // only shops with an online device are left under "online"
        row(f, overview).findViewById(R.id.layoutOnline).performClick();
        // Tapping the online figure sets the overview's status to online.
        assertEquals(DevicePresenter.STATUS_ONLINE, overview.getStatus());
        for (Object o : rows(f).subList(1, rows(f).size())) {
            assertTrue(((CompanyDeviceShopModel) o).getCount() > 0);
        }
    }

    @Test
    public void switchingToTwoShopsShowsTheirOverview() {
        ShopManager.getInstance().put(11, "Lakeside North");
        DeviceFragment_ f = show();
        CloudSession.await(() -> device(f, "P10000000001") != null);

        java.util.ArrayList<ShopItem> both = new java.util.ArrayList<>(Arrays.asList(
                new ShopItem(11, "Lakeside North"), new ShopItem(12, "Lakeside South")));
        f.onChooseShopResult(android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("shops", both));
        assertEquals(2, ShopManager.getInstance().get().size());
        // Switching to two shops replaces the device list with the overview and its two shop rows.
        CloudSession.await(() -> rows(f).size() == 3 && rows(f).get(0) instanceof CompanyOverviewModel);
        // Shop rows follow the order the shops were chosen in, so shop 12 is last.
        assertEquals("Lakeside South", ((CompanyDeviceShopModel) rows(f).get(2)).getShopName());
    }

    @Test
    public void renameAndUnbindTheSelectedDevice() {
        ShopManager.getInstance().put(11, "Lakeside North");
        DeviceFragment_ f = show();
        CloudSession.await(() -> device(f, "P10000000001") != null);

        // "more" on a device: edit mode with rename and delete
        row(f, device(f, "P10000000001")).findViewById(R.id.ivMore).performClick();
        // More puts the list in edit mode, shown by the delete title.
        assertEquals(View.VISIBLE, f.vDeviceDeleteTitle.getVisibility());
        // The options dialog is kept, as the delete step below taps it again.
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.tvDeviceRename).performClick();
        // Rename opens an input dialog over the options dialog, so it is now the latest.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("Back till");
        input.findViewById(R.id.btn_input_confirm).performClick();
        CloudSession.await(() -> "Back till".equals(device(f, "P10000000001").getName()));
        // find() shows the server's table holds the new name too.
        assertEquals("Back till", find("P10000000001").get("device_name").getAsString());

        // The options dialog from the first tap is used again for delete, followed by its confirm
        // dialog.
        more.findViewById(R.id.tvDeviceDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        CloudSession.await(() -> device(f, "P10000000001") == null);
        // Removing the device leaves edit mode.
        assertEquals(View.GONE, f.vDeviceDeleteTitle.getVisibility());
        // The row is gone from the server's table.
        assertEquals(null, find("P10000000001"));
        // The options dialog closes with the unbind.
        assertFalse(more.isShowing());
        // a screen renamed here has the new name in the screens' list too
        row(f, device(f, "CM10000000001")).findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDeviceRename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("Door screen");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_confirm).performClick();
        CloudSession.await(() -> "Door screen".equals(device(f, "CM10000000001").getName()));
        // The screen's record in CmsRoutes carries the new name.
        assertEquals("Door screen", CmsRoutes.screen("CM10000000001").get("device_name").getAsString());
        // CmsRoutes is not touched by the @Before reset, so it is reset here.
        CmsRoutes.reset();
    }

    @Test
    public void unbindARouterAPrinterAndAScreen() {
        // A printer row is added to the server's table before show(), so the first load lists it.
        cloud.table("devices").add(row("N20000000001", "PRINTER", "Kitchen printer"));
        ShopManager.getInstance().put(11, "Lakeside North");
        DeviceFragment_ f = show();
        // The wait is on the screen, the last device the test unbinds.
        CloudSession.await(() -> device(f, "CM10000000001") != null);

        // Each unbind is followed by a wait for the row to go, then a check of the server's table.
        unbind(f, "W10000000001");
        CloudSession.await(() -> device(f, "W10000000001") == null);
        assertEquals(null, find("W10000000001"));

        unbind(f, "N20000000001");
        CloudSession.await(() -> device(f, "N20000000001") == null);
        assertEquals(null, find("N20000000001"));

        // the screens' cloud frees the screen and takes it off the store's devices
        unbind(f, "CM10000000001");
        CloudSession.await(() -> device(f, "CM10000000001") == null);
        assertEquals(null, find("CM10000000001"));
        // Edit mode ends after the last unbind.
        assertEquals(View.GONE, f.vDeviceDeleteTitle.getVisibility());
    }

    @Test
    public void tapACameraOpensItsLivePage() {
        bindCamera();
        DeviceFragment_ f = show();
        CloudSession.await(() -> device(f, "FM03000000001") != null);
        row(f, device(f, "FM03000000001")).performClick();
        android.content.Intent live = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(com.sunmi.ipc.view.activity.IpcManagerActivity_.class.getName(), live.getComponent().getClassName());
        // The live page gets the camera as a SunmiDevice extra, checked by its uid.
        assertEquals("UIDFM03000000001",
                ((sunmi.common.model.SunmiDevice) live.getSerializableExtra("device")).getUid());
        // Camera binding lives in IpcRoutes, which the @Before step does not reset.
        IpcRoutes.reset();
    }

    @Test
    public void unbindACamera() {
        bindCamera();
        DeviceFragment_ f = show();
        CloudSession.await(() -> device(f, "FM03000000001") != null);

        unbind(f, "FM03000000001");
        CloudSession.await(() -> device(f, "FM03000000001") == null);
        assertEquals(null, find("FM03000000001"));
        // The camera's record in IpcRoutes shows company 0 after the unbind.
        assertEquals(0, IpcRoutes.camera("FM03000000001").get("company_id").getAsInt());

        // bound again; removing the seeded door camera removes it and only it
        host.pause().stop().destroy();
        // bindCamera resets IpcRoutes, so the camera is bound to company 1 again.
        bindCamera();
        DeviceFragment_ g = show();
        CloudSession.await(() -> device(g, "FS0000000001") != null);
        unbind(g, "FS0000000001");
        CloudSession.await(() -> device(g, "FS0000000001") == null);
        // Removing the door camera leaves the other camera bound to company 1.
        assertEquals(1, IpcRoutes.camera("FM03000000001").get("company_id").getAsInt());
        IpcRoutes.reset();
    }

    @Test
    public void aShopWithSeveralCamerasWatchesThemTogether() {
        // the shop's door camera alone: nothing to watch together
        ShopManager.getInstance().put(11, "Lakeside North");
        // Shop 11 with only its door camera.
        DeviceFragment_ f = show();
        CloudSession.await(() -> device(f, "FS0000000001") != null);
        // With a single camera the first row's watch-together button is hidden.
        assertEquals(View.GONE, row(f, rows(f).get(0)).findViewById(R.id.tvMultiLive).getVisibility());
        host.pause().stop().destroy();

        bindCamera();
        DeviceFragment_ g = show();
        CloudSession.await(() -> device(g, "FM03000000001") != null);
        // With the bound camera as well, the button shows and opens the multi-channel live page.
        View multiLive = row(g, rows(g).get(0)).findViewById(R.id.tvMultiLive);
        assertEquals(View.VISIBLE, multiLive.getVisibility());
        multiLive.performClick();
        assertEquals(com.sunmi.ipc.view.activity.MultiChannelLiveActivity_.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        IpcRoutes.reset();
    }

    /** Binds the stand-in's camera FM03000000001 to shop 11, the one shown. */
    private static void bindCamera() {
        // Reset first so the bind starts from the routes' seeded cameras.
        IpcRoutes.reset();
        IpcScreens.bindCamera();
    }

    /**
     * A devices-table row for shop 11 of company 1, with the kind in both model and model_category
     * and active_status 1.
     */
    private static com.google.gson.JsonObject row(String sn, String category, String name) {
        com.google.gson.JsonObject d = new com.google.gson.JsonObject();
        d.addProperty("sn", sn);
        d.addProperty("shop_id", 11);
        d.addProperty("company_id", 1);
        d.addProperty("model", category);
        d.addProperty("model_category", category);
        d.addProperty("device_name", name);
        d.addProperty("active_status", 1);
        return d;
    }

    private void unbind(DeviceFragment_ f, String sn) {
        // Earlier toasts are cleared first.
        org.robolectric.shadows.ShadowToast.reset();
        // More, then delete, then confirm; the caller waits for the row to go.
        row(f, device(f, sn)).findViewById(R.id.ivMore).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.tvDeviceDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
    }

    @Test
    public void tapTheRouterOnItsLanAsksItsPasswordAndOpensItsDashboard() {
        ApCoreRoutes.ROUTER.reset();
        // Initialises the router module's config with the given environment name before the tap.
        new com.sunmi.apmanager.config.ApConfig().init(org.robolectric.RuntimeEnvironment.getApplication(), "ENV_RELEASE");
        // Setting the current router to this router's serial makes the tap take the path for a
        // phone on the router's network.
        com.sunmi.apmanager.receiver.MyNetworkCallback.CURRENT_ROUTER = ApCoreRoutes.ROUTER.sn();
        routerDashboardOpens(() -> {
            // not logged in to the router on this phone yet
            CloudSession.await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.et_input) != null);
            Dialog password = ShadowDialog.getLatestDialog();
            ((EditText) password.findViewById(R.id.et_input)).setText(ApCoreRoutes.ROUTER.password());
            // The router's own password is entered, so the login succeeds and the dashboard opens.
            password.findViewById(R.id.btn_input_confirm).performClick();
        });
    }

    @Test
    public void tapTheRouterOffItsLanOpensItsDashboardThroughTheCloud() throws Exception {
        ApCoreRoutes.ROUTER.reset();
        // A local MQTT broker carries the router's calls when the phone is off its network.
        MqttBroker broker = MqttBroker.start();
        // finally disconnects and stops the broker even when the check fails.
        try {
            com.sunmi.apmanager.rpc.mqtt.MqttJobsTest.connect(broker);
            // An empty current router means the phone is on no router's network.
            com.sunmi.apmanager.receiver.MyNetworkCallback.CURRENT_ROUTER = "";
            // Nothing needs answering off the network, so the checks are empty.
            routerDashboardOpens(() -> { });
        } finally {
            com.sunmi.apmanager.rpc.mqtt.MqttJobsTest.disconnect();
            broker.stop();
        }
    }

    /** Taps the shop's router, lets the router's checks run, and reads the dashboard it opens. */
    private void routerDashboardOpens(Runnable checks) {
        ShopManager.getInstance().put(11, "Lakeside North");
        DeviceFragment_ f = show();
        CloudSession.await(() -> device(f, "W10000000001") != null);
        row(f, device(f, "W10000000001")).performClick();
        // Checks run between the tap and the wait, so dialogs they answer come before the page
        // starts.
        checks.run();
        android.content.Intent[] next = new android.content.Intent[1];
        // The assignment inside the lambda keeps the peeked intent, leaving it queued.
        CloudSession.await(() -> (next[0] = shadowOf(host.get()).peekNextStartedActivity()) != null);
        ActivityController<com.sunmi.apmanager.ui.activity.RouterManagerActivity_> c =
                Robolectric.buildActivity(com.sunmi.apmanager.ui.activity.RouterManagerActivity_.class, next[0]).setup();
        // The dashboard is ready once its device count reads 2.
        CloudSession.await(() -> "2".equals(((TextView) c.get().findViewById(R.id.tvDevNum)).getText().toString()));
        // Torn down here, since close() only handles host.
        c.pause().stop().destroy();
    }

    @Test
    public void theMainScreenHasTheDeviceTab() {
        ShopManager.getInstance().put(11, "Lakeside North");
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        // The tab is found by its title text, not by position.
        String title = main.get().getString(R.string.str_tab_device);
        LinearLayout tabs = main.get().findViewById(R.id.llTab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i) instanceof TextView
                    && title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        // The tab click puts a DeviceFragment into flContent.
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.flContent)
                instanceof DeviceFragment);
        // The main activity is not host, so it is destroyed here.
        main.pause().stop().destroy();
    }

    private static com.google.gson.JsonObject find(String sn) {
        // Scans the server's devices table by serial; null means the device is no longer there.
        for (JsonElement e : cloud.table("devices")) {
            if (sn.equals(e.getAsJsonObject().get("sn").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
