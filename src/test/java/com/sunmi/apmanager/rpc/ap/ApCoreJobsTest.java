/*
 * Robolectric test that starts a local CloudServer once for the class, and before each test puts
 * the app on the router's LAN through CloudSession. Each test triggers an APCall request, or hands
 * MessageManager a pushed message, and waits for the reply that BaseNotification posts under a
 * notice id. The shared observer stores each posting's arguments by id in got. await registers,
 * polls until the id appears, unregisters and removes the entry, so the same id can be awaited
 * again in one test.
 */
package com.sunmi.apmanager.rpc.ap;

import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.mqtt.MessageManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cloud.ApCoreRoutes;
import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.sunmicall.ResponseBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The router module's calls to the router on the LAN (APCall through LocalApApi) against the
 * router stand-in, and the MQTT notices it reacts to.
 */
@RunWith(RobolectricTestRunner.class)
public class ApCoreJobsTest {

    private static CloudServer cloud;
    /**
     * Holds the arguments of the latest posting for each notice id. A later posting with the same
     * id overwrites the earlier one.
     */
    private final Map<Integer, Object[]> got = new HashMap<>();
    private final BaseNotification.NotificationCenterDelegate observer = (id, args) -> got.put(id, args);

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void onRoutersLan() throws Exception {
        CloudSession.onRoutersLan(cloud);
    }

    private ResponseBean await(int id) {
        BaseNotification.newInstance().addObserver(observer, id);
        CloudSession.await(() -> got.containsKey(id));
        BaseNotification.newInstance().removeObserver(observer, id);
        // Removing the entry makes the next await on this id wait for a fresh reply, which the
        // login test relies on for its second checkLogin. Element 0 is the ResponseBean.
        return (ResponseBean) got.remove(id)[0];
    }

    @Test
    public void loginGivesTokenAndWrongPasswordIsRefused() {
        // Registering before the call means a fast reply cannot be posted before anything is
        // listening.
        BaseNotification.newInstance().addObserver(observer, NotificationConstant.checkLogin);
        APCall.getInstance().checkLogin(RuntimeEnvironment.getApplication(), "Admin1234");
        ResponseBean ok = await(NotificationConstant.checkLogin);
        assertTrue(ok.isErrCodeZero());
        // The token returned in the account object must be one the router side issued.
        assertTrue(ApCoreRoutes.ROUTER.knows(ok.getResult().optJSONObject("account").optString("token")));

        APCall.getInstance().checkLogin(RuntimeEnvironment.getApplication(), "wrong");
        // The second login reuses the same notice id and must come back with the password error
        // code.
        assertEquals(ApErrorCode.ERR_CODE_PASSWORD_ERROR, await(NotificationConstant.checkLogin).getErrCode());
    }

    @Test
    public void wifiSettingsAreReadAndChanged() throws Exception {
        String sn = ApCoreRoutes.ROUTER.sn();
        APCall.getInstance().getWifi(RuntimeEnvironment.getApplication(), sn);
        JSONObject wifi = await(NotificationConstant.apGetWifi).getResult();
        // The SSID is read from main.host.band_2g of the router's Wi-Fi settings.
        assertEquals("Store-WiFi", wifi.getJSONObject("main").getJSONObject("host").getJSONObject("band_2g").getString("ssid"));

        // The fetched object is edited in place and sent back whole, so every other setting is
        // returned unchanged.
        wifi.getJSONObject("main").getJSONObject("host").getJSONObject("band_2g").put("ssid", "Shop-Net");
        APCall.getInstance().setWifi(RuntimeEnvironment.getApplication(), sn, wifi);
        assertTrue(await(NotificationConstant.apSetWifi).isErrCodeZero());
        APCall.getInstance().getWifi(RuntimeEnvironment.getApplication(), sn);
        // A fresh read confirms that the router kept the new SSID, not just that it acknowledged
        // the change.
        assertEquals("Shop-Net", await(NotificationConstant.apGetWifi).getResult().getJSONObject("main")
                .getJSONObject("host").getJSONObject("band_2g").getString("ssid"));
    }

    @Test
    public void priorityWhitelistAddAndDelete() throws Exception {
        String sn = ApCoreRoutes.ROUTER.sn();
        JSONObject add = new JSONObject("{\"white_list\":[{\"mac\":\"AA:BB:CC:00:10:02\",\"name\":\"Laptop\"}]}");
        APCall.getInstance().addWhite(RuntimeEnvironment.getApplication(), sn, add);
        assertTrue(await(NotificationConstant.apWhiteAdd).isErrCodeZero());
        APCall.getInstance().listWhite(RuntimeEnvironment.getApplication(), sn);
        // Two entries means the added one plus the single entry the router already had; the check
        // after the delete expects that one to remain.
        assertEquals(2, await(NotificationConstant.apWhiteList).getResult().getJSONArray("white_list").length());
        APCall.getInstance().deleteWhite(RuntimeEnvironment.getApplication(), sn, add);
        assertTrue(await(NotificationConstant.apWhiteDelete).isErrCodeZero());
        // After the delete, the router's own state is checked directly instead of through another
        // listWhite request.
        assertEquals(1, ApCoreRoutes.ROUTER.state(NotificationConstant.apWhiteList).getAsJsonArray("white_list").size());
    }

    @Test
    public void pushedBindNoticeIsPosted() {
        BaseNotification.newInstance().addObserver(observer, NotificationConstant.bindRouterChanged);
        // The message is built from raw JSON and handed to MessageManager directly, with no broker
        // involved. The test expects it to post bindRouterChanged with "bind" as the first
        // argument.
        MessageManager.newInstance().notice(new ResponseBean(
                "{\"msg_id\":\"1\",\"errcode\":0,\"data\":[{\"opcode\":\"0x2051\",\"result\":{}}]}"),
                MessageManager.REQUEST_CHANNEL);
        CloudSession.await(() -> got.containsKey(NotificationConstant.bindRouterChanged));
        assertEquals("bind", got.get(NotificationConstant.bindRouterChanged)[0]);
    }
}
