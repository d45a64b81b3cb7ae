/*
 * Checks the POS dashboard's data display and its reboot command against a local CloudServer,
 * which is reset together with PosRoutes before each test. open() only builds the dashboard, and
 * each test waits for what it needs. openWithEditPermission() signs in as a second company before
 * opening the dashboard and waits until the title bar's edit button shows. The reboot tests differ
 * in session and in whether the device row still exists, and they read PosRoutes.commandsDone to
 * see whether any command was sent.
 */
package com.sunmi.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cloud.CloudServer;
import cloud.PosRoutes;
import sunmi.common.CloudSession;
import sunmi.common.data.model.SmDevice;

/**
 * The POS dashboard and its remote commands through the real screen against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PosJobsTest {

    /**
     * Shared by all tests; it is started once and only reset between tests.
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
        cloud.reset();
        PosRoutes.reset();
        // The default session is company 1, so the no-permission test relies on this sign-in.
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
    }

    /**
     * Builds and sets up the dashboard without waiting for any loaded data.
     */
    private PosManagerActivity_ open(String sn) {
        Intent intent = PosManagerActivity_.intent(RuntimeEnvironment.getApplication())
                .device(new SmDevice(11, "Lakeside", "Front till", sn)).get();
        ActivityController<PosManagerActivity_> c = Robolectric.buildActivity(PosManagerActivity_.class, intent);
        return c.setup().get();
    }

    @Test
    public void dashboardShowsNetworkTrafficAndApps() {
        PosManagerActivity_ a = open("P10000000001");
        CloudSession.await(() -> a.tvRunning.getText().toString().startsWith("2"));
        // Checked only once the running count has arrived, so the network text has been filled in
        // from the same load.
        assertEquals(a.getString(R.string.pos_not_mobile_network), a.tvNetwork.getText().toString());
        // two running third-party apps; 7 bars of daily traffic
        CloudSession.await(() -> a.chart.getData() != null && a.chart.getData().getDataSetByIndex(0).getEntryCount() == 7);
    }

    /** Company 2's role may run remote commands (03.04.01.00.02). */
    private PosManagerActivity_ openWithEditPermission() throws Exception {
        CloudSession.signIn("13800000002", 2, "Hilltop Foods");
        PosManagerActivity_ a = open("P10000000001");
        CloudSession.await(() -> a.tvRunning.getText().length() > 0
                && a.titleBar.getRightText().getVisibility() == android.view.View.VISIBLE);
        return a;
    }

    @Test
    public void rebootIsConfirmedAndReachesThePos() throws Exception {
        PosManagerActivity_ a = openWithEditPermission();
        a.onMenuClick(R.string.pos_menu_reboot);
        CloudSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.commonlibrary.R.id.btn_dialog_confirm).performClick();
        CloudSession.await(() -> PosRoutes.commandsDone("P10000000001").size() == 1);
        assertEquals("reboot", PosRoutes.commandsDone("P10000000001").get(0).getAsString());
        // the task is polled every 3 s until the POS answers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Either outcome of the poll passes the test: a new dialog replacing the confirmation, or
        // a toast.
        CloudSession.await(() -> ShadowDialog.getLatestDialog() != confirm || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void rebootWithoutEditPermissionSendsNothing() {
        PosManagerActivity_ a = open("P10000000001");
        // The test waits for the first data and one more idle second so loading has settled before
        // the tap. Zero recorded commands then show that the tap sent nothing.
        CloudSession.await(() -> a.tvRunning.getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.onMenuClick(R.string.pos_menu_reboot);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PosRoutes.commandsDone("P10000000001").size());
    }

    @Test
    public void unboundPosShowsTheUnbindDialog() throws Exception {
        PosManagerActivity_ a = openWithEditPermission();
        // The device row is removed after the dashboard has loaded, so the reboot tap is expected
        // to show the already-unbound dialog instead of sending a command.
        cloud.table("devices").remove(0);
        a.onMenuClick(R.string.pos_menu_reboot);
        CloudSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView title = ShadowDialog.getLatestDialog().findViewById(com.commonlibrary.R.id.tv_dialog_title);
        assertEquals(a.getString(R.string.pos_already_unbind), title.getText().toString());
        assertEquals(0, PosRoutes.commandsDone("P10000000001").size());
    }
}
