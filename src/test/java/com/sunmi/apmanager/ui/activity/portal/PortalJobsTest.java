/*
 * Robolectric tests for the router's guest Wi-Fi portal. One test opens the portal settings from
 * the router dashboard's menu, previews the default page and saves it. The other uploads a logo
 * from the custom-page editor. A local cloud server is started once per class, and before each
 * test `CloudSession.onRoutersLan` puts the session on the router's LAN. Screens are reached by
 * capturing the Intent each one starts. Outcomes are read from the router's guest-wireless state
 * in `ApCoreRoutes.ROUTER`.
 */
package com.sunmi.apmanager.ui.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sunmi.common.CloudSession.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.ui.activity.RouterManagerActivity_;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import cloud.ApCoreRoutes;
import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.utils.FileHelper;

/**
 * The portal (guest Wi-Fi sign-in page) of the router stand-in on the phone's LAN: first set-up
 * with the default page, previewed and turned on.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalJobsTest {

    /**
     * Started in `startCloud` and shared by both tests.
     */
    private static CloudServer cloud;
    private final Application app = RuntimeEnvironment.getApplication();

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
    }

    @Test
    public void defaultPortalIsPreviewedAndTurnedOn() {
        PortalSettingActivity_ setting = portalSetting();
        // The default-page button starts the preview, whose Intent is taken from the settings
        // screen and used to build it.
        setting.btnDefault.performClick();
        Intent previewIntent = shadowOf(setting).getNextStartedActivity();
        ActivityController<PortalPreviewActivity_> c = Robolectric.buildActivity(PortalPreviewActivity_.class, previewIntent).setup();
        PortalPreviewActivity_ preview = c.get();
        // The preview shows the free-Wi-Fi welcome text and the password icon.
        assertEquals(setting.getString(R.string.hint_welcome_free_wifi), preview.tvWelcome.getText().toString());
        assertEquals(View.VISIBLE, preview.ivPassword.getVisibility());

        // The title bar's right text saves. The preview then finishes with `RESULT_OK` once the
        // router has answered.
        preview.titleBar.getRightTextView().performClick();
        await(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        JsonObject guest = ApCoreRoutes.ROUTER.state(NotificationConstant.getGuestWireless).getAsJsonObject("guest");
        // Saving switches guest access to portal mode and enables it, with `auth_config` `default`
        // set to "0".
        assertEquals("portal", guest.get("connect_type").getAsString());
        assertEquals("1", guest.get("enable").getAsString());
        assertEquals("0", guest.getAsJsonObject("portal").getAsJsonObject("auth_config").get("default").getAsString());
        c.pause().stop().destroy();
    }

    @Test
    public void portalLogoUploadedIsKeptOnTheRouter() throws Exception {
        PortalSettingActivity_ setting = portalSetting();
        // The custom button starts the editor, built straight from the Intent it started.
        setting.btnCustom.performClick();
        PortalInfoEditActivity_ edit = Robolectric.buildActivity(PortalInfoEditActivity_.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.clLogo).performClick();
        // the cropped picture the crop page leaves
        File logo = new File(FileHelper.SDCARD_CACHE_IMAGE_PATH + ApCoreRoutes.ROUTER.sn() + "_logo.jpg");
        logo.getParentFile().mkdirs();
        java.nio.file.Files.write(logo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        // Reports a successful crop, which makes the editor send the file to the router.
        edit.onCropResult(Activity.RESULT_OK);
        // Waits until the router records the uploaded logo's URL.
        await(() -> "/portal/logo.png".equals(ApCoreRoutes.ROUTER.state(NotificationConstant.getGuestWireless).getAsJsonObject("guest")
                .getAsJsonObject("portal").getAsJsonObject("auth_config").get("logo_url").getAsString()));
    }

    /** The portal settings, opened from the dashboard's menu. */
    private PortalSettingActivity_ portalSetting() {
        // The dashboard for the store's router, model type 1.
        ActivityController<RouterManagerActivity_> manager = Robolectric.buildActivity(RouterManagerActivity_.class,
                RouterManagerActivity_.intent(app).device(CloudSession.storeRouter()).modelType(1).get()).setup();
        // past the screen's guard against double taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the dashboard's menu offers the portal
        tapText(manager.get().findViewById(R.id.rvMenu), app.getString(R.string.str_portal_setting));
        // The menu tap starts the settings screen. Its Intent is kept and the dashboard destroyed
        // before the settings screen is built.
        Intent settingIntent = awaitStarted(PortalSettingActivity_.class);
        manager.pause().stop().destroy();
        return Robolectric.buildActivity(PortalSettingActivity_.class, settingIntent).setup().get();
    }

    /** Taps the menu entry showing text (its clickable row), after laying the menu out. */
    private static void tapText(View root, String text) {
        // Measures and lays out the menu at a fixed 1080×8000 size, twice. The tall height gives
        // room for all rows at once before the text is searched for.
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 8000);
        }
        View v = CloudSession.viewShowing(root, text);
        // The matched view may be a text inside its row, so the walk climbs parents until it
        // reaches the clickable row.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Drains started Intents until one names exactly this class. Non-matching starts are consumed
     * and lost.
     */
    private Intent awaitStarted(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
