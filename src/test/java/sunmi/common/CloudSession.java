package sunmi.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.utils.SpUtils;

/**
 * For tests against the cloud stand-in: signs an account in as the sign-in screens leave it, and
 * waits for background work and main-thread callbacks.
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
