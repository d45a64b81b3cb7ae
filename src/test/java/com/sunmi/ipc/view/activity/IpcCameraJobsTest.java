/*
 * Runs the camera screens in Robolectric against the local cloud server and the camera replies
 * from IpcRoutes. It covers Wi-Fi setup, binding and the result page, then watching a camera: the
 * live page, SD-card playback and four tiles at once. Each test starts from reset server data and
 * a fresh session. Main-thread work is awaited through IpcScreens.await and click. Work on P2P
 * threads needs awaitSlow, which polls in real time while running the main looper. The P2P
 * services are created by Robolectric, and their binders are registered so that any activity
 * binding them receives them.
 */
package com.sunmi.ipc.view.activity;

import static com.sunmi.ipc.view.activity.IpcScreens.await;
import static com.sunmi.ipc.view.activity.IpcScreens.awaitStarted;
import static com.sunmi.ipc.view.activity.IpcScreens.bindCamera;
import static com.sunmi.ipc.view.activity.IpcScreens.click;
import static com.sunmi.ipc.view.activity.IpcScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.view.activity.setting.IpcSettingActivity_;
import com.tutk.sunmi.IotcService;
import com.tutk.sunmi.P2pService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;
import cloud.IpcRoutes;
import sunmi.common.CloudSession;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.model.SunmiDevice;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.view.dialog.CommonDialog;

/**
 * SS/FS setup (Wi-Fi, binding, result) and watching cameras (live page, SD playback, four tiles)
 * through the real screens, against the cloud and LAN stand-ins (cloud.IpcRoutes) and the stand-in
 * P2P camera (com.tutk.IOTC).
 */
@RunWith(RobolectricTestRunner.class)
public class IpcCameraJobsTest {

    /**
     * The shop given to every setup screen; its id 11 is the shop whose devices the server holds.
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

    // ---- 10-12: SS/FS setup ----

    @Test
    public void wifiConfigPutsCameraOnWifiThenBinds() {
        // lanCamera chooses which serial answers on the LAN; the later test passes "none" to get
        // no answer.
        IpcRoutes.lanCamera("FM03000000002");
        ActivityController<WifiConfigActivity_> c = Robolectric.buildActivity(WifiConfigActivity_.class,
                WifiConfigActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).deviceType(3).source(1)
                        .sunmiDevice(device("FM03000000002", "A0:B1:C2:D3:E4:02", "AP")).get()).setup();
        WifiConfigActivity_ a = c.get();
        // The Wi-Fi list arrives asynchronously from the camera, so the test waits for both
        // networks and lays the list out before clicking a row.
        await(() -> a.rvWifi.getAdapter() != null && a.rvWifi.getAdapter().getItemCount() == 2);
        layout(a.rvWifi);
        // "Guest" has no password
        click(() -> a.rvWifi.getChildAt(1).performClick());
        Intent next = awaitStarted(IpcConfiguringActivity_.class);
        assertEquals("Guest", IpcRoutes.camera("FM03000000002").get("ssid").getAsString());
        // The configuring screen receives the one device as a list under "sunmiDevices".
        assertEquals(1, ((ArrayList<?>) next.getSerializableExtra("sunmiDevices")).size());
        c.pause().stop().destroy();
    }

    @Test
    public void wifiConfigShowsEmptyWhenCameraDoesNotAnswer() {
        IpcRoutes.lanCamera("none");
        ActivityController<WifiConfigActivity_> c = Robolectric.buildActivity(WifiConfigActivity_.class,
                WifiConfigActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).deviceType(3)
                        .sunmiDevice(device("FM03000000002", "A0:B1:C2:D3:E4:02", "AP")).get()).setup();
        // With no camera answering, the screen ends on its empty view instead of a list.
        await(() -> c.get().rlNoWifi.getVisibility() == View.VISIBLE);
        c.pause().stop().destroy();
    }

    @Test
    public void configuringBindsCamerasAndShowsResult() {
        // one camera free to bind, one bound by another company
        Intent done = configure(device("FM03000000001", "A0:B1:C2:D3:E4:01", ""),
                device("FM03000000009", "A0:B1:C2:D3:E4:09", ""));
        ArrayList<?> devices = (ArrayList<?>) done.getSerializableExtra("sunmiDevices");
        // Statuses come back in the order the devices were given: 1 for the first camera and 5509
        // for the second, and only the first appears in the server's devices table.
        assertEquals(1, ((SunmiDevice) devices.get(0)).getStatus());
        assertEquals(5509, ((SunmiDevice) devices.get(1)).getStatus());
        assertTrue(cloud.table("devices").toString().contains("FM03000000001"));

        // binding again: the shop already has it, so it counts as added
        done = configure(device("FM03000000001", "A0:B1:C2:D3:E4:01", ""));
        // Binding the first camera a second time still gives status 1.
        assertEquals(1, ((SunmiDevice) ((ArrayList<?>) done.getSerializableExtra("sunmiDevices")).get(0)).getStatus());
    }

    @Test
    public void resultOffersCloudStorageOrRetry() {
        SunmiDevice ok = device("FM03000000001", "A0:B1:C2:D3:E4:01", "");
        // The status is set by hand and completed() opens the result page directly, so no binding
        // runs.
        ok.setStatus(1);
        IpcConfigCompletedActivity_ a = completed(ok);
        layout(a.rvResult);
        assertEquals(a.getString(R.string.str_add_success),
                ((TextView) a.rvResult.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        // A status of 1 shows the add-success text and offers cloud storage.
        assertEquals(View.VISIBLE, a.btnCloud.getVisibility());
        click(() -> a.btnCloud.performClick());
        ShadowActivity.IntentForResult web = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(InternalWebViewActivity_.class.getName(), web.intent.getComponent().getClassName());
        // Cloud storage opens the internal web view for a result with request code 1001.
        assertEquals(1001, web.requestCode);

        SunmiDevice failed = device("FM03000000009", "A0:B1:C2:D3:E4:09", "");
        failed.setStatus(5509);
        IpcConfigCompletedActivity_ b = completed(failed);
        // With status 5509 the complete button is hidden and retry leads back to the start screen
        // with ipcType 3, the same as the deviceType given.
        assertEquals(View.GONE, b.btnComplete.getVisibility());
        click(() -> b.btnRetry.performClick());
        Intent retry = awaitStarted(IpcStartConfigActivity_.class);
        assertEquals(3, retry.getIntExtra("ipcType", 0));
    }

    @Test
    public void resultOffersToFormatAnUnformattedCard() {
        // sd_status 1 on the camera record makes the result page offer to format the card.
        IpcRoutes.camera("FM03000000001").addProperty("sd_status", 1);
        SunmiDevice ok = device("FM03000000001", "A0:B1:C2:D3:E4:01", "");
        ok.setStatus(1);
        completed(ok);
        // The format prompt is raised from camera replies on other threads, so the wait has to run
        // in real time.
        awaitSlow(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.commonlibrary.R.id.btn_dialog_confirm).performClick();
        awaitSlow(() -> IpcRoutes.camera("FM03000000001").get("sd_status").getAsInt() == 2);
        // Confirming formats the card: the record's sd_status becomes 2 and sd_used returns to 0.
        assertEquals(0, IpcRoutes.camera("FM03000000001").get("sd_used").getAsInt());
    }

    // ---- 13-15: the live page ----

    @Test
    public void livePageShowsVideoQualityAndSdCard() {
        // sd_used 2048 is what the camera reports as used space, and it shows up in the SD card
        // row below.
        IpcRoutes.camera("FM03000000001").addProperty("sd_used", 2048);
        ActivityController<IpcManagerActivity_> c = live();
        IpcManagerActivity_ a = c.get();
        // The test calls the surface callback itself, since no real surface is created in
        // Robolectric, and this is what starts the video view.
        a.videoView.onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        View loading = a.videoView.findViewById(com.commonlibrary.R.id.llLoading);
        // The loading view hides once video is playing.
        awaitSlow(() -> loading.getVisibility() == View.GONE);
        // the SD card's state, asked over P2P once live
        awaitSlow(() -> a.rvManager.getAdapter().getItemCount() == 1);
        layout(a.rvManager);
        // The summary is formatted from the used value 2048 and the total 30720.
        assertEquals(a.getString(R.string.ipc_sd_usage, 2048, 30720),
                ((TextView) a.rvManager.getChildAt(0).findViewById(R.id.tv_summary)).getText().toString());
        TextView quality = a.videoView.findViewById(com.commonlibrary.R.id.tvQuality);
        a.videoView.findViewById(com.commonlibrary.R.id.tvFhdQuality).performClick();
        String fhd = a.getString(com.commonlibrary.R.string.str_FHD);
        // The quality label changes only after the camera has switched, so the wait is in real
        // time.
        awaitSlow(() -> fhd.equals(quality.getText().toString()));
        c.pause().stop().destroy();
    }

    @Test
    public void pictureAdjustIsKeptByTheCamera() {
        // focus is at its top already: one more step keeps it there
        IpcRoutes.camera("FM03000000001").addProperty("focus", 100);
        ActivityController<IpcManagerActivity_> c = live();
        IpcManagerActivity_ a = c.get();
        // The page first shows 50% once it has read the camera's values.
        awaitSlow(() -> "50%".contentEquals(a.tvPercent.getText()));
        // Contrast gets two steps up, brightness one step down and focus one step up; each step
        // moves one point.
        a.findViewById(R.id.rbContrast).performClick();
        a.findViewById(R.id.ivIncrease).performClick();
        a.findViewById(R.id.ivIncrease).performClick();
        a.rbBrightness.performClick();
        a.findViewById(R.id.ivDecrease).performClick();
        a.findViewById(R.id.rbFocus).performClick();
        a.findViewById(R.id.ivIncrease).performClick();
        // Focus stays at 100% on screen because it was already at the top.
        assertEquals("100%", a.tvPercent.getText().toString());
        // The wait checks has("contrast") before reading, since the key appears only once the
        // camera has stored a value; brightness ends at 49.
        awaitSlow(() -> IpcRoutes.camera("FM03000000001").has("contrast")
                && IpcRoutes.camera("FM03000000001").get("brightness").getAsInt() == 49);
        assertEquals(52, IpcRoutes.camera("FM03000000001").get("contrast").getAsInt());
        assertEquals(100, IpcRoutes.camera("FM03000000001").get("focus").getAsInt());
        c.pause().stop().destroy();

        // opened again, the page reads the camera's values
        IpcManagerActivity_ b = live().get();
        awaitSlow(() -> "49%".contentEquals(b.tvPercent.getText()));
        b.findViewById(R.id.rbContrast).performClick();
        assertEquals("52%", b.tvPercent.getText().toString());
    }

    @Test
    public void livePageOpensRecordingsAndSettings() {
        ActivityController<IpcManagerActivity_> c = live();
        IpcManagerActivity_ a = c.get();
        // Recordings on the SD card open their own screen, with the device passed in the "device"
        // extra.
        click(() -> a.ivSdcardPlayback.performClick());
        Intent sd = awaitStarted(SDCardPlayBackActivity_.class);
        assertEquals("FM03000000001", ((SunmiDevice) sd.getSerializableExtra("device")).getDeviceid());
        click(() -> a.ivCloudPlayback.performClick());
        // Cloud playback opens for a result with request code 101.
        assertEquals(101, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // the title bar's right text opens the camera's settings, for result 100
        click(() -> a.titleBar.getRightTextView().performClick());
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(IpcSettingActivity_.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(100, settings.requestCode);
        c.pause().stop().destroy();
    }

    // ---- 16: SD-card playback ----

    @Test
    public void sdPlaybackPlaysTheDaysRecording() {
        // The uid must equal "UID" plus the serial that device() sets, so the bound service talks
        // to that camera.
        bindService(P2pService.class, new Intent().putExtra("uid", "UIDFM03000000001"));
        ActivityController<SDCardPlayBackActivity_> c = Robolectric.buildActivity(SDCardPlayBackActivity_.class,
                SDCardPlayBackActivity_.intent(RuntimeEnvironment.getApplication())
                        .device(device("FM03000000001", "A0:B1:C2:D3:E4:01", "")).get()).setup();
        SDCardPlayBackActivity_ a = c.get();
        // Playback begins from the texture listener's callback, which the test calls by hand.
        a.svPlayback.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        // The start of today in seconds, to match the timeline's clock.
        long dayStart = DateTimeUtils.getDayStart(Calendar.getInstance()).getTimeInMillis() / 1000;
        // the stand-in camera recorded the day's second hour; playback starts there
        awaitSlow(() -> a.timeLine.getCurrentTime() == dayStart + 3600 && a.rlLoading.getVisibility() == View.GONE);
        // the timeline follows the played time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of main-looper time move the timeline from dayStart + 3600 to dayStart +
        // 3603.
        assertEquals(dayStart + 3603, a.timeLine.getCurrentTime());
        // mute silences the system's music volume, and tapped again gives it back
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        a.ivMute.performClick();
        // Mute sets the music stream to 0 and selects the button; a second tap brings back the
        // earlier volume of 5.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(a.ivMute.isSelected());
        a.ivMute.performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Today is the last day that can be shown, so the next-day button is disabled.
        assertFalse(a.ivNextDay.isEnabled());
        // a time after the last recording: nothing to play
        a.selectedTimeHasVideo(dayStart + 8000);
        // With nothing to play at that time, the page offers cloud playback.
        awaitSlow(() -> a.llGotoCloudPlayback.getVisibility() == View.VISIBLE);
        click(() -> a.ivPreDay.performClick());
        // The previous day starts playing at its own second hour, dayStart − 86400 + 3600, and the
        // next-day button becomes enabled.
        awaitSlow(() -> a.timeLine.getCurrentTime() == dayStart - 24 * 3600 + 3600);
        assertTrue(a.ivNextDay.isEnabled());
        c.pause().stop().destroy();
    }

    // ---- 17: four cameras at once ----

    @Test
    public void multiChannelShowsTheShopsCameras() {
        bindCamera();
        // IotcService is bound with an intent that has no extras.
        bindService(IotcService.class, new Intent());
        // The screen is built without extras; which cameras it plays is decided inside the
        // activity.
        ActivityController<MultiChannelLiveActivity_> c = Robolectric.buildActivity(MultiChannelLiveActivity_.class).setup();
        MultiChannelLiveActivity_ a = c.get();
        // Only three of the four tiles receive a surface, and with two cameras only the first two
        // start.
        a.videoView1.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        a.videoView2.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        a.videoView3.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        View loading = a.videoView1.findViewById(com.commonlibrary.R.id.llLoading);
        View loading2 = a.videoView2.findViewById(com.commonlibrary.R.id.llLoading);
        awaitSlow(() -> loading.getVisibility() == View.GONE && loading2.getVisibility() == View.GONE);
        // the shop has two cameras (its door camera and this one): the third tile is never started
        assertEquals(View.VISIBLE, a.videoView3.findViewById(com.commonlibrary.R.id.llLoading).getVisibility());
        // a tile's controls: FHD once its camera has switched, full screen alone, screenshots
        a.videoView1.findViewById(com.commonlibrary.R.id.tvFhdQuality).performClick();
        String fhd = a.getString(com.commonlibrary.R.string.tip_video_quality_fhd);
        // Switching a tile to FHD is confirmed only by a toast once the camera has switched.
        awaitSlow(() -> fhd.equals(ShadowToast.getTextOfLatestToast()));
        a.videoView1.findViewById(com.commonlibrary.R.id.ivFullScreen).performClick();
        // Full screen turns the page to landscape and hides the other tiles; the screenshot
        // control shows and the adjust control hides.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.videoView2.getVisibility());
        assertEquals(View.VISIBLE, a.videoView1.findViewById(com.commonlibrary.R.id.ivScreenshot).getVisibility());
        assertEquals(View.GONE, a.videoView1.findViewById(com.commonlibrary.R.id.ivAdjust).getVisibility());
        c.pause().stop().destroy();
    }

    // ---- helpers ----

    private static ActivityController<IpcManagerActivity_> live() {
        // Binds the P2P service again on each call before building, so every live page gets a
        // binder.
        bindService(P2pService.class, new Intent().putExtra("uid", "UIDFM03000000001"));
        return Robolectric.buildActivity(IpcManagerActivity_.class, IpcManagerActivity_.intent(
                RuntimeEnvironment.getApplication()).device(device("FM03000000001", "A0:B1:C2:D3:E4:01", "")).get()).setup();
    }

    /**
     * Builds a camera whose uid is "UID" plus the serial and whose IP is read from the camera
     * record; a serial with no record makes get throw.
     */
    private static SunmiDevice device(String sn, String mac, String network) {
        SunmiDevice d = new SunmiDevice();
        d.setDeviceid(sn);
        d.setMac(mac);
        d.setModel("FM030");
        d.setName("Camera " + sn);
        d.setUid("UID" + sn);
        d.setIp(IpcRoutes.camera(sn).get("ip").getAsString());
        d.setNetwork(network);
        return d;
    }

    /**
     * Copies the varargs into the ArrayList the intent builder takes. It waits for the result
     * screen's intent, then closes the configuring screen and returns that intent with the
     * statuses.
     */
    private Intent configure(SunmiDevice... devices) {
        ArrayList<SunmiDevice> list = new ArrayList<>();
        for (SunmiDevice d : devices) {
            list.add(d);
        }
        ActivityController<IpcConfiguringActivity_> c = Robolectric.buildActivity(IpcConfiguringActivity_.class,
                IpcConfiguringActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).deviceType(3)
                        .sunmiDevices(list).source(1).get()).setup();
        Intent done = awaitStarted(IpcConfigCompletedActivity_.class);
        c.pause().stop().destroy();
        return done;
    }

    /**
     * The activity is returned still open; callers use it and do not close it.
     */
    private static IpcConfigCompletedActivity_ completed(SunmiDevice d) {
        ArrayList<SunmiDevice> list = new ArrayList<>();
        list.add(d);
        return Robolectric.buildActivity(IpcConfigCompletedActivity_.class,
                IpcConfigCompletedActivity_.intent(RuntimeEnvironment.getApplication()).shop(SHOP).deviceType(3)
                        .sunmiDevices(list).source(1).get()).setup().get();
    }

    /** The system hands this service's binder to whoever binds it. */
    private static void bindService(Class<? extends Service> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        // create() runs onCreate. The binder from onBind is then registered for this
        // ComponentName, so any later bindService call for the class connects to it.
        Service service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), cls), service.onBind(intent));
    }

    /** Waits in real time (P2P threads), running the main thread's work, for up to 10 s. */
    private static void awaitSlow(BooleanSupplier done) {
        // The deadline is 10000 ms; with 20 ms sleeps that allows about 500 checks.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // One more idle after the loop lets work posted just before the deadline count before the
        // final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so the test fails instead of going on early.
            throw new AssertionError(e);
        }
    }
}
