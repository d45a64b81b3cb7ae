/*
 * Drives the printer-adding screens under Robolectric against a local cloud server that is started
 * once for the class and stopped after all its tests. Before each test the cloud and route state
 * are reset, a session is signed in and location permissions are granted. Each test begins at the
 * start page through bySn, which taps the manual button and submits an SN. next then waits for the
 * following started activity, checks its class and builds it through setup. Binding is judged by
 * scanning the cloud's devices table with bound, and list rows are reached only after row forces a
 * layout.
 */
package com.sunmi.cloudprinter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.sunmi.cloudprinter.R;
import com.sunmi.cloudprinter.bean.PrinterInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ble.CloudPrinter;
import cloud.CloudServer;
import cloud.PosRoutes;
import sunmi.common.CloudSession;

/**
 * Adding a cloud printer to a shop: by SN straight to the cloud, and by Bluetooth (search, Wi-Fi,
 * bind, result) with the stand-in printer (ble.CloudPrinter).
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterJobsTest {

    /**
     * Shared by every test in the class, so its data is cleared in signIn instead of restarting
     * the server.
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
        // Reset before signing in, so a device bound by an earlier test cannot make bound return
        // true here.
        cloud.reset();
        PosRoutes.reset();
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        // Both location permissions are granted to the application before any screen opens, so
        // screens that check them find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // A click may start the next screen asynchronously, so this polls until an intent is
        // queued. peek leaves the intent in the queue, and the get on the next line then consumes
        // it.
        CloudSession.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test if a screen other than the expected type was started, before that type is
        // built from the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The SN form opened from the start page, with this SN sent. */
    private static PrinterConfigManuallyActivity_ bySn(String sn) {
        // The generated intent builder puts shop 11 and source 1 into the extras that the start
        // page reads.
        Intent intent = PrinterConfigStartActivity_.intent(RuntimeEnvironment.getApplication()).shopId(11).source(1).get();
        PrinterConfigStartActivity_ start = Robolectric.buildActivity(PrinterConfigStartActivity_.class, intent).setup().get();
        start.findViewById(R.id.btnManually).performClick();
        PrinterConfigManuallyActivity_ form = next(start, PrinterConfigManuallyActivity_.class);
        ((EditText) form.findViewById(R.id.etSn)).setText(sn);
        // Only submits the SN and does not wait; each caller decides whether a result screen or a
        // dialog follows.
        form.findViewById(R.id.btnBind).performClick();
        return form;
    }

    private static boolean bound(String sn) {
        // Any row whose sn matches counts as bound, so a duplicate row changes nothing.
        for (JsonElement d : cloud.table("devices")) {
            if (sn.equals(d.getAsJsonObject().get("sn").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static View row(RecyclerView list, int index) {
        // Robolectric does not lay views out by itself, and a RecyclerView has no child rows until
        // it is measured and laid out. The exact 1080 by 1920 size gives it room for the first
        // rows. getChildAt returns null for an index past the rows laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(index);
    }

    private static void tapRow(RecyclerView list, int index) {
        row(list, index).performClick();
    }

    @Test
    public void printerAddedBySnIsBoundAndShown() {
        PrinterConfigManuallyActivity_ form = bySn("N10000000001");
        PrinterConfigResultActivity_ result = next(form, PrinterConfigResultActivity_.class);
        PrinterInfo shown = result.getIntent().getParcelableExtra("device");
        // The device parcelled into the result screen is checked alongside the cloud table, so
        // both the screen's data and the server side are verified.
        assertEquals(10, shown.getBindStatus());
        assertEquals(true, bound("N10000000001"));
        // the success texts, the printer's print module as the row title, no second button
        assertEquals(result.getString(R.string.str_bind_success), result.tvMain.getText().toString());
        assertEquals("NT211-58", ((TextView) row(result.rvList, 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, result.btnSecondary.getVisibility());
    }

    @Test
    public void printerBoundByAnotherAccountIsRefused() {
        bySn("N10000000003");
        // Waits for a showing dialog that has a title view and does not click it; the check that
        // matters is that nothing was written to the devices table.
        CloudSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.commonlibrary.R.id.tv_dialog_title) != null);
        assertEquals(false, bound("N10000000003"));
    }

    @Test
    public void bluetoothPrinterGetsWifiThenIsBound() {
        // The printer is powered on before the SN is submitted, so it can be found once the search
        // screen opens.
        CloudPrinter printer = CloudPrinter.powerOn("N10000000002");
        PrinterConfigManuallyActivity_ form = bySn("N10000000002");
        // Waits for the dialog with the bottom OK button, because tapping that button is what
        // starts the search screen.
        CloudSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.commonlibrary.R.id.tv_bottom_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(com.commonlibrary.R.id.tv_bottom_ok).performClick();
        PrinterSearchActivity_ search = next(form, PrinterSearchActivity_.class);
        RecyclerView list = search.findViewById(R.id.rvList);
        // Advertising begins only after the search screen and its list exist, and the await then
        // waits for exactly one found printer.
        printer.advertise();
        CloudSession.await(() -> list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);
        // the printer's SN, then the networks it sees
        CloudSession.await(() -> list.getAdapter().getItemCount() == 2
                && search.getString(R.string.printer_tip_choose_wifi).contentEquals(((TextView) search.findViewById(R.id.tvTip)).getText()));
        tapRow(list, 0);
        // Tapping the row opens an input dialog for the network password, taken here as the latest
        // dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.commonlibrary.R.id.et_input)).setText("pass1234");
        input.findViewById(com.commonlibrary.R.id.btn_input_confirm).performClick();
        PrinterConfigResultActivity_ result = next(search, PrinterConfigResultActivity_.class);
        assertNotNull(result);
        // The joined network is read from the printer and the binding from the cloud, so both
        // sides of the setup are confirmed.
        assertEquals("ShopWiFi", printer.joinedSsid());
        assertEquals(true, bound("N10000000002"));
    }
}
