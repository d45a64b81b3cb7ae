/*
 * Runs PermissionManager against a local CloudServer, started once for the class and reset before
 * each test, with a session signed in as company 1. Answers arrive through callbacks. Each test
 * collects them in a list and waits with CloudSession.await until one has arrived.
 */
package sunmi.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sunmi.common.CloudSession.await;

import android.util.ArrayMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;

/**
 * Feature permissions of a company as the cloud stand-in sets them (company 1 may not edit POS).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * Shared by every test in the class; the reset in signIn restores its data before each one.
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
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
    }

    @Test
    public void allowedDeniedAndUnknownCodes() {
        String unknown = "99.99.00.00.01";
        List<ArrayMap<String, Boolean>> answers = new ArrayList<>();
        // All three codes go out in one call, and the callback receives a single map keyed by
        // code.
        PermissionManager.get().getPermissions(1, Arrays.asList(PermissionManager.PERMISSION_DEVICE_ROUTER_EDIT,
                PermissionManager.PERMISSION_DEVICE_POS_EDIT, unknown), answers::add);
        await(() -> !answers.isEmpty());
        // The unknown code still gets an entry, so the map size matches the number of codes
        // requested.
        assertEquals(3, answers.get(0).size());
        assertTrue(answers.get(0).get(PermissionManager.PERMISSION_DEVICE_ROUTER_EDIT));
        assertFalse(answers.get(0).get(PermissionManager.PERMISSION_DEVICE_POS_EDIT));
        // A code the cloud does not define maps to false rather than being left out.
        assertFalse(answers.get(0).get(unknown));
    }

    @Test
    public void aFailedLookupDenies() {
        // The token is emptied and the client recreated before the lookup. The callback must still
        // be called, and with false.
        SpUtils.setStoreToken("");
        SunmiStoreRetrofitClient.createInstance();
        List<Boolean> answers = new ArrayList<>();
        PermissionManager.get().getPermission(3, PermissionManager.PERMISSION_BASE_ORGANIZATION_EDIT, answers::add);
        await(() -> !answers.isEmpty());
        assertFalse(answers.get(0));
    }
}
