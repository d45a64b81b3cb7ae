package sunmi.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sunmi.apmanager.config.ApConfig;
import com.sunmi.apmanager.receiver.MyNetworkCallback;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import cloud.ApCoreRoutes;
import cloud.CloudServer;
import sunmi.common.constant.enums.DeviceStatus;
import sunmi.common.data.model.SmDevice;
import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.utils.SpUtils;

/**
 * For tests against the cloud stand-in: signs an account in as the sign-in screens leave it, puts
 * the phone on the store router's LAN, closes the screens a test opened, and waits for background
 * work and main-thread callbacks.
 */
public final class CloudSession {

    private CloudSession() {
    }

    /** Signed in with password Store1234, the given company chosen. */
    public static void signIn(String account, int companyId, String companyName) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(
                System.getProperty("local.base.url", "http://127.0.0.1:18080") + "/api/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"username\":\"" + account + "\",\"password\":\"Store1234\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            SpUtils.setStoreToken(JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getAsJsonObject().get("data").getAsString());
        }
        SpUtils.setCompanyId(companyId);
        SpUtils.setCompanyName(companyName);
        SunmiStoreRetrofitClient.createInstance();
    }

    /**
     * Lin (of company 1) signed in on the store router's LAN, the router stand-in as seeded and its
     * admin password kept from before (the app logs in again by itself when its token is refused).
     * Returns the router's SN.
     */
    public static String onRoutersLan(CloudServer cloud) throws Exception {
        cloud.reset();
        ApCoreRoutes.ROUTER.reset();
        signIn("13800000001", 1, "Lakeside Trading");
        // the router module's addresses, pointed at this machine as the app start does for its modules
        new ApConfig().init(RuntimeEnvironment.getApplication(), "ENV_RELEASE");
        SpUtils.saveRouterMangerPassword(ApCoreRoutes.ROUTER.password());
        return MyNetworkCallback.CURRENT_ROUTER = ApCoreRoutes.ROUTER.sn();
    }

    /** The store router (online, with its MAC) as the device tab hands it to the router screens. */
    public static SmDevice storeRouter() {
        SmDevice device = new SmDevice(1, "Shop", "Router", ApCoreRoutes.ROUTER.sn());
        device.setMac("AA:BB:CC:00:00:01");
        device.setStatus(DeviceStatus.ONLINE.ordinal());
        return device;
    }

    /** The view under v that shows this text, or null. */
    public static View viewShowing(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = viewShowing(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The screens a test opens, closed (paused, stopped, destroyed) after it, so their polls do not
     * reach into later tests.
     */
    public static class Screens extends ExternalResource {
        private final List<ActivityController<?>> opened = new ArrayList<>();

        public <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
            ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
            opened.add(c);
            return c;
        }

        @Override
        protected void after() {
            for (ActivityController<?> c : opened) {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
        }
    }

    /** Runs the main thread's posted work until done holds, for up to five seconds. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
