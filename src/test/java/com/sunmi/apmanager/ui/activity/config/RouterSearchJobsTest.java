package com.sunmi.apmanager.ui.activity.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.config.ApConfig;

import org.junit.After;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cloud.ApCoreRoutes;
import cloud.CloudServer;
import cloud.IpcRoutes;
import lan.LanDiscovery;
import sunmi.common.CloudSession;
import sunmi.common.data.model.ShopItem;

/**
 * Finding a router on the LAN (the discovery stand-in answering for the router stand-in) and
 * binding it to a shop through the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterSearchJobsTest {

    private static CloudServer cloud;
    private static LanDiscovery lan;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<RouterSearchActivity_> controller;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = CloudServer.startLocal();
        lan = LanDiscovery.start();
    }

    @AfterClass
    public static void stopStandIns() {
        lan.stop();
        cloud.stop();
    }

    @Before
    public void signIn() throws Exception {
        cloud.reset();
        ApCoreRoutes.ROUTER.reset();
        IpcRoutes.reset();
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        new ApConfig().init(app, "ENV_RELEASE");
    }

    @Test
    public void searchFindsRouterAndBindsItToTheShop() {
        RouterSearchActivity_ a = search();
        assertEquals(a.getString(R.string.str_primary_search_bind), a.tvFindTip.getText().toString());
        assertEquals("Store-WiFi", a.tvFindName.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.btnNext.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(ApCoreRoutes.ROUTER.password());
        dialog.findViewById(R.id.btn_input_confirm).performClick();

        await(() -> boundShop() == 11);
        Intent[] main = new Intent[1];
        await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().contains("MainActivity")) {
                main[0] = next;
            }
            return main[0] != null;
        });
    }

    @Test
    public void routerBoundToAnotherAccountShowsItsOwner() {
        cloud.table("devices").add(JsonParser.parseString("{\"sn\":\"" + ApCoreRoutes.ROUTER.sn()
                + "\",\"shop_id\":21,\"company_id\":2,\"model\":\"W1\",\"model_category\":\"ROUTER\"}"));
        RouterSearchActivity_ a = search();
        assertEquals(a.getString(R.string.str_primary_search_other_bind), a.tvFindTip.getText().toString());
        assertEquals(View.VISIBLE, a.tvFindBindTip.getVisibility());
        assertTrue(a.tvFindBindTip.getText().toString().contains("138****0002"));
    }

    private static int boundShop() {
        for (JsonElement d : cloud.table("devices")) {
            if (ApCoreRoutes.ROUTER.sn().equals(d.getAsJsonObject().get("sn").getAsString())) {
                return d.getAsJsonObject().get("shop_id").getAsInt();
            }
        }
        return -1;
    }

    /** Opens the search for a W1 and waits until the found router's state is shown. */
    private RouterSearchActivity_ search() {
        controller = Robolectric.buildActivity(RouterSearchActivity_.class,
                RouterSearchActivity_.intent(app).shop(new ShopItem(11, "Lakeside North")).modelType(1).get()).setup();
        RouterSearchActivity_ a = controller.get();
        await(() -> a.rlFindRouter.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.rlNoRouter.getVisibility());
        return a;
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Lets the scan's 1 s delay pass, then waits for the real answers. */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
