/*
 * Drives a bound camera's settings screen and the screens it opens, then checks both what the
 * screens show and what the camera record in IpcRoutes holds afterwards. One local cloud server
 * serves the whole class: it is started once, and before every test it and IpcRoutes are reset,
 * the phone signs in to company 1, and the camera is bound again. A fresh SunmiDevice is then
 * built from the camera record, and open() packs it into the settings intent. Sub-screens are
 * opened by hand through the screens rule from the intent the previous screen started, because the
 * test runner records started activities rather than showing them.
 */
package com.sunmi.ipc.view.activity.setting;

import static com.sunmi.ipc.view.activity.IpcScreens.awaitStarted;
import static com.sunmi.ipc.view.activity.IpcScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.model.SDCardStatusResp;
import com.sunmi.ipc.view.activity.IpcScreens;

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

import cloud.CloudServer;
import cloud.IpcRoutes;
import sunmi.common.CloudSession;
import sunmi.common.model.SunmiDevice;
import sunmi.common.notification.BaseNotification;

/**
 * A bound camera's settings through the real screens, against the cloud stand-in and the camera
 * answering on the LAN (both cloud.IpcRoutes).
 */
@RunWith(RobolectricTestRunner.class)
public class IpcSettingJobsTest {

    /**
     * Serial of the camera that IpcScreens.bindCamera binds; it names the device and is the key
     * for every IpcRoutes.camera lookup.
     */
    private static final String SN = "FM03000000001";
    /**
     * Static so one server lives across all tests of the class; each test starts from its reset
     * state rather than a new server.
     */
    private static CloudServer cloud;
    /**
     * Rebuilt before every test, so a test may change it (faceCameraOpensItsShopsFaceLibrary
     * changes the model) without affecting the next; open() reads it at call time.
     */
    private SunmiDevice device;
    /**
     * Every sub-screen in these tests, and the settings screen through open(), is opened by this
     * rule from an intent.
     */
    @Rule
    public final CloudSession.Screens screens = new CloudSession.Screens();

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void bindCamera() throws Exception {
        // Both resets run before signing in, so the bind and the id and IP read below come from a
        // clean camera record rather than a previous test's changes.
        cloud.reset();
        IpcRoutes.reset();
        // Company 1 matches the company that IpcScreens.bindCamera binds the camera to.
        CloudSession.signIn("13800000001", 1, "Lin's company");
        IpcScreens.bindCamera();
        device = new SunmiDevice();
        // Id and IP are read from the camera record rather than fixed, so they agree with whatever
        // IpcRoutes assigned after this reset.
        device.setId(IpcRoutes.camera(SN).get("device_id").getAsInt());
        // Shop 11 is the shop the camera was bound to, and the face-library test expects it back
        // as the started screen's extra.
        device.setShopId(11);
        device.setDeviceid(SN);
        device.setName("Entrance camera");
        device.setModel("FM030");
        device.setMac("A0:B1:C2:D3:E4:01");
        device.setIp(IpcRoutes.camera(SN).get("ip").getAsString());
        device.setFirmware("1.0.0");
    }

    @Test
    public void settingsShowTheCamerasStateAndRename() {
        ActivityController<IpcSettingActivity_> c = open();
        IpcSettingActivity_ a = c.get();
        // The wired label, the automatic night style, light on and WDR off are what the screen
        // shows for the camera record as it stands right after reset.
        CloudSession.await(() -> a.getString(R.string.ipc_setting_wired).contentEquals(a.mWifiName.getEndContent()));
        CloudSession.await(() -> "Automatic".contentEquals(a.mNightStyle.getEndContent()));
        assertTrue(a.silLight.isChecked());
        assertFalse(a.silWdr.isChecked());
        // the cloud offers newer firmware
        TextView tag = a.mVersion.findViewById(com.commonlibrary.R.id.sil_tag);
        CloudSession.await(() -> "New: 1.2.0".contentEquals(tag.getText()));

        a.mNameView.performClick();
        // The rename dialog is the one just opened by the click; setting et_input and pressing
        // confirm sends the new name.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.commonlibrary.R.id.et_input)).setText("Front door");
        input.findViewById(com.commonlibrary.R.id.btn_input_confirm).performClick();
        CloudSession.await(() -> "Front door".contentEquals(a.mNameView.getEndContent()));
        // Checks the name reached the camera record, not only the row on screen.
        assertEquals("Front door", IpcRoutes.camera(SN).get("device_name").getAsString());
    }

    @Test
    public void pictureSettingsReachTheCamera() {
        ActivityController<IpcSettingActivity_> c = open();
        IpcSettingActivity_ a = c.get();
        CloudSession.await(() -> "Automatic".contentEquals(a.mNightStyle.getEndContent()));
        // setChecked fires the switch's change listener directly, without a click.
        a.silWdr.setChecked(true);
        // has() is checked first because get() on a missing key returns null and getAsInt would
        // then throw before the camera has answered.
        CloudSession.await(() -> IpcRoutes.camera(SN).has("wdr_mode") && IpcRoutes.camera(SN).get("wdr_mode").getAsInt() == 1);
        a.silViewRotate.performClick();
        // A single tap is expected to give 180°, and both the camera record and the row must agree
        // before the wait ends.
        CloudSession.await(() -> IpcRoutes.camera(SN).get("rotation").getAsInt() == 180
                && "180°".contentEquals(a.silViewRotate.getEndContent()));
    }

    @Test
    public void faceCameraOpensItsShopsFaceLibrary() {
        ActivityController<IpcSettingActivity_> fm030 = open();
        // With the default FM030 model the face-library row is hidden.
        assertEquals(View.GONE, fm030.get().findViewById(R.id.sil_face_library).getVisibility());
        // Changing the model before the second open() puts FS1 into the new intent, which makes
        // the row present and clickable.
        device.setModel("FS1");
        ActivityController<IpcSettingActivity_> c = open();
        c.get().findViewById(R.id.sil_face_library).performClick();
        // 0 is the fallback if the mShopId extra were absent, so 11 proves the camera's shop was
        // passed along.
        assertEquals(11, awaitStarted(com.sunmi.ipc.face.FaceGroupListActivity_.class).getIntExtra("mShopId", 0));
    }

    @Test
    public void cameraOffTheLanShowsUnknown() {
        // another camera is on the LAN, at its own address
        IpcRoutes.lanCamera("FM03000000002");
        // Only another serial answers on the LAN, so the settings screen cannot reach this camera
        // there.
        ActivityController<IpcSettingActivity_> c = open();
        IpcSettingActivity_ a = c.get();
        CloudSession.await(() -> a.getString(R.string.ipc_setting_unknown).contentEquals(a.mWifiName.getEndContent()));
        // The night-style row stays disabled while the camera's state is unknown.
        assertFalse(a.mNightStyle.isEnabled());
    }

    @Test
    public void detailsShowTheNetwork() {
        // The details screen is opened straight from its own intent builder with the device, not
        // through the settings screen.
        ActivityController<IpcSettingDetailActivity_> c = screens.open(IpcSettingDetailActivity_.class,
                IpcSettingDetailActivity_.intent(RuntimeEnvironment.getApplication()).mDevice(device).get());
        IpcSettingDetailActivity_ a = c.get();
        assertEquals(SN, a.mCameraSn.getEndContent().toString());
        CloudSession.await(() -> a.getString(R.string.ipc_setting_wired).contentEquals(a.silCameraNet.getEndContent()));
    }

    @Test
    public void wifiIsChangedOnTheCamera() {
        ActivityController<IpcSettingWiFiActivity_> c = screens.open(IpcSettingWiFiActivity_.class,
                IpcSettingWiFiActivity_.intent(RuntimeEnvironment.getApplication()).mDevice(device).wifiSsid("Shop-WiFi")
                        .wifiMgmt("WPA-PSK").get());
        IpcSettingWiFiActivity_ a = c.get();
        // The list must hold exactly two networks before layout, or getChildAt(1) below would have
        // no row.
        CloudSession.await(() -> a.recyclerView.getAdapter() != null && a.recyclerView.getAdapter().getItemCount() == 2);
        // Rows are only created once the list is measured and laid out.
        layout(a.recyclerView);
        a.recyclerView.getChildAt(1).performClick();
        // Picking a network finishes the screen with RESULT_OK once the camera has switched; the
        // second row is expected to be "Guest".
        CloudSession.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Guest", IpcRoutes.camera(SN).get("ssid").getAsString());
    }

    @Test
    public void unpluggedCableShowsTheWifiOnRefresh() {
        // the first load's Wi-Fi reply (12570, the screen's OP_CONNECT_AP) is awaited, so it cannot
        // come in after the refresh's
        int[] wifiReplies = {0};
        // Counts notifications with id 12570 only; the lambda ignores the id and arguments.
        BaseNotification.NotificationCenterDelegate counter = (id, args) -> wifiReplies[0]++;
        BaseNotification.newInstance().addObserver(counter, 12570);
        ActivityController<IpcSettingActivity_> c = open();
        IpcSettingActivity_ a = c.get();
        // Both the wired label and exactly one counted reply are required, so the first load has
        // fully finished before the camera record is changed.
        CloudSession.await(() -> a.getString(R.string.ipc_setting_wired).contentEquals(a.mWifiName.getEndContent())
                && wifiReplies[0] == 1);
        // Removed as soon as the first reply is counted, so the refresh's reply is not counted.
        BaseNotification.newInstance().removeObserver(counter, 12570);
        // the cable is pulled, the camera stays on its Wi-Fi
        IpcRoutes.camera(SN).addProperty("wire", 0);
        IpcRoutes.camera(SN).addProperty("ssid", "Guest");
        a.findViewById(R.id.btn_refresh).performClick();
        CloudSession.await(() -> "Guest".contentEquals(a.mWifiName.getEndContent()));
    }

    @Test
    public void wifiPageShowsTheCurrentNetworksSecurity() {
        // the camera is on the open "Guest" network, no cable
        IpcRoutes.camera(SN).addProperty("wire", 0);
        // Set before open() so the very first load already sees the open network.
        IpcRoutes.camera(SN).addProperty("ssid", "Guest");
        IpcRoutes.camera(SN).addProperty("key_mgmt", "NONE");
        ActivityController<IpcSettingActivity_> c = open();
        IpcSettingActivity_ a = c.get();
        CloudSession.await(() -> "Guest".contentEquals(a.mWifiName.getEndContent()));
        a.mWifiName.performClick();
        // The settings screen starts the Wi-Fi page for a result; its intent is taken from the
        // shadow and opened by hand.
        Intent wifi = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<IpcSettingWiFiActivity_> wc = screens.open(IpcSettingWiFiActivity_.class, wifi);
        // No lock icon is expected for a network whose key_mgmt is NONE.
        assertEquals(View.GONE, wc.get().ivLock.getVisibility());
    }

    @Test
    public void sdCardIsFormatted() {
        ActivityController<IpcSettingActivity_> c = open();
        c.get().silSDMamager.performClick();
        Intent sd = awaitStarted(IpcSettingSdcardActivity_.class);
        // The statusResp extra carries the card state read from the camera, expected to be 2 here.
        assertEquals(2, ((SDCardStatusResp) sd.getParcelableExtra("statusResp")).getSd_status());

        ActivityController<IpcSettingSdcardActivity_> sc = screens.open(IpcSettingSdcardActivity_.class, sd);
        IpcSettingSdcardActivity_ s = sc.get();
        // 1024 used of 30720 comes from the camera record; after formatting the same string is
        // expected with 0 used.
        assertEquals(s.getString(R.string.ipc_sd_usage, 1024, 30720), s.tvUsage.getText().toString());
        s.findViewById(R.id.btnFormat).performClick();
        // Formatting only starts after the confirmation dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(com.commonlibrary.R.id.btn_dialog_confirm).performClick();
        CloudSession.await(() -> s.getString(R.string.ipc_sd_usage, 0, 30720).contentEquals(s.tvUsage.getText()));
        assertEquals(0, IpcRoutes.camera(SN).get("sd_used").getAsInt());
    }

    @Test
    public void restartAndRemoveTheCamera() {
        ActivityController<IpcSettingActivity_> c = open();
        IpcSettingActivity_ a = c.get();
        // Restart needs confirmation too; the camera record gains a "restarts" key once it
        // arrives.
        a.findViewById(R.id.sil_ipc_relaunch).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.commonlibrary.R.id.btn_dialog_confirm).performClick();
        CloudSession.await(() -> IpcRoutes.camera(SN).has("restarts"));

        // The same settings screen is then used for removal, which finishes it with RESULT_OK.
        a.findViewById(R.id.silDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.commonlibrary.R.id.btn_dialog_confirm).performClick();
        CloudSession.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Removal is checked on both sides: the camera's company_id drops to 0 and the cloud
        // devices table no longer mentions the serial.
        assertEquals(0, IpcRoutes.camera(SN).get("company_id").getAsInt());
        assertFalse(cloud.table("devices").toString().contains(SN));
    }

    @Test
    public void firmwareUpgradeFollowsTheCamerasProgress() {
        ActivityController<IpcSettingActivity_> c = open();
        IpcSettingActivity_ a = c.get();
        TextView tag = a.mVersion.findViewById(com.commonlibrary.R.id.sil_tag);
        // The version row must show the newer firmware before it is tapped, so the version screen
        // has an upgrade to offer.
        CloudSession.await(() -> "New: 1.2.0".contentEquals(tag.getText()));
        a.mVersion.performClick();
        Intent version = shadowOf(a).getNextStartedActivityForResult().intent;

        ActivityController<IpcSettingVersionActivity_> vc = screens.open(IpcSettingVersionActivity_.class, version);
        IpcSettingVersionActivity_ v = vc.get();
        assertEquals(View.VISIBLE, v.btnUpgrade.getVisibility());
        v.btnUpgrade.getButton().performClick();
        // The looper is drained so the confirmation dialog exists before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.commonlibrary.R.id.btn_dialog_confirm).performClick();
        // the camera answers the progress questions every 2 s
        for (int i = 0; i < 100 && !"1.2.0".equals(v.mDevice.getFirmware()); i++) {
            // Loops until the screen's device reports 1.2.0 or 100 rounds pass: at 500 ms of
            // looper time each, that is up to 50 s, about 25 of the camera's progress answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            sleep();
        }
        // After the loop the camera record, the result code, the hidden button and the done tip
        // are all checked, so a timeout fails here.
        assertEquals("1.2.0", IpcRoutes.camera(SN).get("firmware").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        assertEquals(View.GONE, v.btnUpgrade.getVisibility());
        assertEquals(v.getString(R.string.ipc_version_upgrade_done), v.tvIpcUpgradeTip.getText().toString());
    }

    @Test
    public void motionDetectionIsSetOnTheCamera() {
        ActivityController<IpcSettingActivity_> c = open();
        c.get().silMotionDetection.performClick();
        // The motion-detection screen is reached through the started intent and opened by hand.
        Intent md = awaitStarted(MDSettingActivity_.class);
        ActivityController<MDSettingActivity_> mc = screens.open(MDSettingActivity_.class, md);
        MDSettingActivity_ m = mc.get();
        CloudSession.await(() -> "Off".contentEquals(m.mSoundDetection.getEndContent()));
        m.mActiveDetection.performClick();
        // The sensitivity chooser is an AlertDialog list; its shadow clicks the item at index 2.
        android.app.AlertDialog choice = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choice).clickOnItem(2);
        CloudSession.await(() -> "Medium".contentEquals(m.mActiveDetection.getEndContent()));
        // Index 2 shows as "Medium" and is stored on the camera as active_level 2.
        assertEquals(2, IpcRoutes.camera(SN).get("active_level").getAsInt());
    }

    @Test
    public void calibrationSavesZoomAndDoorLine() {
        ActivityController<IpcSettingActivity_> c = open();
        c.get().mAdjustScreen.performClick();
        Intent adjust = awaitStarted(ScreenAdjustSettingActivity_.class);
        // The adjust screen binds to P2pService; the service is built here and its binder
        // registered for that component, so bindService gets a live binder.
        Intent service = new Intent(RuntimeEnvironment.getApplication(), com.tutk.sunmi.P2pService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.tutk.sunmi.P2pService.class),
                Robolectric.buildService(com.tutk.sunmi.P2pService.class, service).create().get().onBind(service));

        ActivityController<ScreenAdjustSettingActivity_> ac = screens.open(ScreenAdjustSettingActivity_.class, adjust);
        ScreenAdjustSettingActivity_ s = ac.get();
        // Lets the bind callback and the first tip reach the screen before the buttons are
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        s.mBtnTipOk.performClick();
        // Six plus taps are expected to reach the end of the range, where the plus button is
        // disabled; the camera then holds zoom 10.
        for (int i = 0; i < 6; i++) {
            s.mBtnPlus.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(s.mBtnPlus.isEnabled());
        s.mTvNext.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second step shows the door-line view with its own tip, dismissed on the next line.
        assertEquals(View.VISIBLE, s.mLineView.getVisibility());
        s.mBtnTipOk.performClick();
        // A down at (0,0) and an up at (1,0) 10 ms later give the line view one touch gesture
        // before saving.
        s.mLineView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        s.mLineView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 1, 0, 0));
        s.mTvNext.performClick();
        CloudSession.await(s::isFinishing);
        assertEquals(10, IpcRoutes.camera(SN).get("zoom").getAsInt());
        // The door line is saved on the camera as an array of four entries.
        assertEquals(4, IpcRoutes.camera(SN).getAsJsonArray("door_line").size());
    }

    // ---- helpers ----

    private static void sleep() {
        // The real pause gives the server threads time to answer between steps of the looper.
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds the intent from the current device field, so changes made to it before the call take
     * effect.
     */
    private ActivityController<IpcSettingActivity_> open() {
        return screens.open(IpcSettingActivity_.class,
                IpcSettingActivity_.intent(RuntimeEnvironment.getApplication()).mDevice(device).get());
    }
}
