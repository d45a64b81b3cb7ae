/*
 * A Robolectric test of the router dashboard. A CloudServer is started once per class, and before
 * each test the phone is put on the router's LAN and a router record is stored with
 * CloudSession.storeRouter. The test seeds firmware version data in ApCoreRoutes.ROUTER and opens
 * RouterManagerActivity_ directly with Robolectric.buildActivity. It then polls with await for the
 * device counts, the new-version dialog, the title-bar settings entry and the start of
 * AppControlActivity_. dialogShows scans the dialogs Robolectric has recorded as shown for a given
 * text.
 */
package com.sunmi.apmanager.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sunmi.common.CloudSession.await;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.ui.activity.app.AppControlActivity_;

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

import cloud.ApCoreRoutes;
import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.data.model.SmDevice;
import sunmi.common.data.model.SmDeviceExt;
import sunmi.common.utils.SpUtils;

/**
 * The router dashboard on a router on the phone's LAN (the router stand-in),
 * signed in as the owner of company 1.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterManagerJobsTest {

    private static CloudServer cloud;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set before each test from storeRouter; its serial keys the SmDeviceExt row and goes into the
     * dashboard's intent.
     */
    private SmDevice device;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void signedInOnRoutersLan() throws Exception {
        CloudSession.onRoutersLan(cloud);
        device = CloudSession.storeRouter();
    }

    @Test
    public void dashboardShowsDevicesAndOpensAppControl() {
        // an upgrade put off before, then none pending (alert time 0); a newer firmware is offered
        new SmDeviceExt(device.getSn(), 0).saveOrUpdate("sn = ?", device.getSn());
        // Both the main router's upgrade block and a mesh node (current 2.1.0, newest 2.2.0) now
        // offer 2.2.0.
        ApCoreRoutes.ROUTER.state(NotificationConstant.apDeviceVersion).getAsJsonObject("upgrade").addProperty("newest_version", "2.2.0");
        JsonObject node = new JsonObject();
        node.addProperty("current_version", "2.1.0");
        node.addProperty("newest_version", "2.2.0");
        ApCoreRoutes.ROUTER.state(NotificationConstant.apMeshUpgradeGet).getAsJsonArray("upgrade").add(node);
        Intent i = RouterManagerActivity_.intent(app).device(device).modelType(1).get();
        // setup() runs create, start and resume. The screen is not opened through a rule, so the
        // test tears it down itself at the end.
        ActivityController<RouterManagerActivity_> c = Robolectric.buildActivity(RouterManagerActivity_.class, i).setup();
        RouterManagerActivity_ a = c.get();
        // A total of 2 connected devices is expected, one counted as a store device and one as a
        // normal device.
        await(() -> "2".equals(a.tvDevNum.getText().toString()));
        assertTrue(a.tvSunmiDeviceCount.getText().toString().startsWith("1"));
        assertTrue(a.tvNormalDeviceCount.getText().toString().startsWith("1"));
        await(() -> dialogShows(app.getString(R.string.dialog_msg_found_new_version)));
        // the settings entry shows once the edit permission is known
        await(() -> a.titleBar.getRightText().getVisibility() == View.VISIBLE);

        // Picking the app-control menu entry must start AppControlActivity_;
        // peekNextStartedActivity reads that intent without consuming it.
        a.onMenuClick(R.string.menu_content_app);
        await(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(AppControlActivity_.class.getName());
        });
        // Opening app control also sets this saved flag, read back through SpUtils.
        assertTrue(SpUtils.getRouterAppCtrlOld());
        c.pause().stop().destroy();
    }

    /**
     * True when any dialog that is still showing has a view, somewhere under its decor view, that
     * CloudSession.viewShowing finds displaying text. False when none does.
     */
    private static boolean dialogShows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && CloudSession.viewShowing(d.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }
}
