/*
 * Drives two router screens in Robolectric against a local CloudServer that is started once for
 * the class and stopped after it. Before each test the session is put on the router's LAN and a
 * router SmDevice is stored, and both screens are built from that device. The first test checks
 * the settings hub's rows and how its upgrade tag reacts to the upgrade page's result. The second
 * confirms a restart and checks that the app then starts its main screen.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sunmi.common.CloudSession.await;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.receiver.MyNetworkCallback;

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

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.data.model.SmDevice;
import sunmi.common.data.model.SmDeviceExt;

/**
 * The settings hub and restart on a router on the phone's LAN (the router stand-in),
 * signed in as the owner of company 1.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterSettingHubJobsTest {

    private static CloudServer cloud;
    private final Application app = RuntimeEnvironment.getApplication();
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
    public void settingsHubShowsWifiAndWan() {
        // an upgrade the owner put off earlier
        new SmDeviceExt(device.getSn(), System.currentTimeMillis()).saveOrUpdate("sn = ?", device.getSn());
        Intent i = RouterSettingActivity_.intent(app).device(device).modelType(1).get();
        ActivityController<RouterSettingActivity_> c = Robolectric.buildActivity(RouterSettingActivity_.class, i).setup();
        RouterSettingActivity_ a = c.get();
        String open = app.getString(R.string.str_status_open);
        // silMerStatus is filled only once the router answers, so it is awaited, and the rows
        // after it are read directly as ready.
        await(() -> open.equals(a.silMerStatus.getEndContent().toString()));
        assertEquals(app.getString(R.string.str_status_close), a.silCusStatus.getEndContent().toString());
        assertEquals("Router", a.silRename.getEndContent().toString());
        assertTrue(a.silDialType.getEndContent().length() > 0);

        // the firmware tag goes once the upgrade page reports the upgrade done
        View tag = a.silUpdate.findViewById(R.id.sil_tag);
        // The tag is visible because the record saved above carries a non-zero time for this
        // serial.
        assertEquals(View.VISIBLE, tag.getVisibility());
        a.silUpdate.performClick();
        Intent upgrade = shadowOf(a).getNextStartedActivity();
        // The record is reset to 0 before the result is delivered, so whatever the screen reads
        // while handling the result already finds no pending upgrade.
        new SmDeviceExt(device.getSn(), 0).saveOrUpdate("sn = ?", device.getSn());
        shadowOf(a).receiveResult(upgrade, Activity.RESULT_OK, new Intent());
        await(() -> tag.getVisibility() == View.GONE);
        c.pause().stop().destroy();
    }

    @Test
    public void restartAllGoesBackToMain() {
        Intent i = RestartOrFactoryActivity_.intent(app).sn(device.getSn()).operationType(0).get();
        ActivityController<RestartOrFactoryActivity_> c = Robolectric.buildActivity(RestartOrFactoryActivity_.class, i).setup();
        RestartOrFactoryActivity_ a = c.get();
        // The restart button is tapped only once it is enabled, which the screen decides after it
        // opens.
        await(() -> a.btnRestart.isEnabled());
        ((ViewGroup) a.btnRestart).getChildAt(0).performClick();
        // The last showing dialog that holds a confirm button wins; if none is found, confirm
        // stays null and the click below throws, which fails the test.
        View confirm = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_dialog_confirm) != null) {
                confirm = d.findViewById(R.id.btn_dialog_confirm);
            }
        }
        confirm.performClick();
        // The restart counts as done once CURRENT_ROUTER becomes empty, and only then is the next
        // start read from the application's record of started activities.
        await(() -> "".equals(MyNetworkCallback.CURRENT_ROUTER));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().contains("MainActivity"));
        c.pause().stop().destroy();
    }
}
