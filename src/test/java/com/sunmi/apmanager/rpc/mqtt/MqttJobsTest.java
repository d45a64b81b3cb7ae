/*
 * Robolectric test that starts a local CloudServer and MqttBroker once for the class. Before each
 * test it resets the router state and runs connect. connect signs in, binds Paho's MqttService
 * into Robolectric and starts token creation, then waits until the broker has seen both
 * subscriptions. Tests push a message on the per-client request topic, or call APCall with no
 * current router, and wait with a slower await that drives the main looper. After each test the
 * client disconnects and pending main-thread work is run.
 */
package com.sunmi.apmanager.rpc.mqtt;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.receiver.MyNetworkCallback;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.CommonUtils;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cloud.ApCoreRoutes;
import cloud.CloudServer;
import cloud.MqttBroker;
import sunmi.common.CloudSession;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router module's MQTT path against the broker stand-in: on connect the app fetches its
 * credentials from the cloud, connects over TLS and subscribes; a notice the cloud pushes reaches
 * its handler, and a router that is not on the phone's LAN is reached through the bypass topics.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttJobsTest {

    private static CloudServer cloud;
    private static MqttBroker broker;
    private final Map<Integer, Object[]> got = new HashMap<>();
    private final BaseNotification.NotificationCenterDelegate observer = (id, args) -> got.put(id, args);

    @BeforeClass
    public static void start() throws Exception {
        cloud = CloudServer.startLocal();
        broker = MqttBroker.start();
    }

    @AfterClass
    public static void stop() {
        // The broker is stopped before the cloud, the reverse of the start order.
        broker.stop();
        cloud.stop();
    }

    @Before
    public void connected() throws Exception {
        // The router state is shared by all tests, so earlier changes such as Wi-Fi edits are
        // cleared before each test.
        ApCoreRoutes.ROUTER.reset();
        connect(broker);
    }

    /** Signed in as the owner of company 1, the app's MQTT client connected to the broker. */
    public static void connect(MqttBroker broker) throws Exception {
        CloudSession.signIn("13800000001", 1, "Lin's Company");
        // The UID 1001 set here appears in the topic names awaited below, so changing it means
        // changing those topics too.
        SpUtils.setUID("1001");
        SpUtils.setSsoToken("sso-1001");
        // Robolectric runs no bound service by itself: the Paho client gets the real MqttService
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MqttService.class);
        // buildService runs the service's onCreate. Registering its onBind result makes the Paho
        // client's bindService get this service.
        MqttService service = Robolectric.buildService(MqttService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(intent));
        // what MyNetworkCallback does when the phone gets a network
        CommonUtils.createEmqToken();
        // The request topic carries this client's id, while the bypass subscription uses the +
        // wildcard in that position.
        await(() -> broker.subscribed("/APP/1001/" + MQTTManager.getClientId() + "/request/sub"));
        await(() -> broker.subscribed("/APP/1001/+/bypass/sub"));
    }

    @After
    public void disconnected() {
        disconnect();
    }

    public static void disconnect() {
        MQTTManager.getInstance().disconnect();
        // Idling the main looper runs the callbacks queued by disconnect before the next test
        // connects again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedBindNoticeReachesTheApp() {
        BaseNotification.newInstance().addObserver(observer, NotificationConstant.bindRouterChanged);
        // The message goes through the broker and the client's request subscription into the same
        // handler that ApCoreJobsTest calls directly.
        broker.push("/APP/1001/" + MQTTManager.getClientId() + "/request/sub",
                "{\"msg_id\":\"9\",\"errcode\":0,\"data\":[{\"opcode\":\"0x2051\",\"result\":{}}]}");
        await(() -> got.containsKey(NotificationConstant.bindRouterChanged));
        BaseNotification.newInstance().removeObserver(observer, NotificationConstant.bindRouterChanged);
        assertEquals("bind", got.get(NotificationConstant.bindRouterChanged)[0]);
    }

    @Test
    public void routerOffTheLanIsReachedThroughTheCloud() throws Exception {
        // An empty current router means the app is not on the router's LAN, so getWifi has to go
        // out through the MQTT bypass topics.
        MyNetworkCallback.CURRENT_ROUTER = "";
        String sn = ApCoreRoutes.ROUTER.sn();
        BaseNotification.newInstance().addObserver(observer, NotificationConstant.apGetWifi);
        APCall.getInstance().getWifi(RuntimeEnvironment.getApplication(), sn);
        await(() -> got.containsKey(NotificationConstant.apGetWifi));
        BaseNotification.newInstance().removeObserver(observer, NotificationConstant.apGetWifi);
        ResponseBean reply = (ResponseBean) got.get(NotificationConstant.apGetWifi)[0];
        assertTrue(reply.isErrCodeZero());
        assertEquals("Store-WiFi", reply.getResult().getJSONObject("main").getJSONObject("host")
                .getJSONObject("band_2g").getString("ssid"));
        // The second argument of the posting is the serial number of the router the reply belongs
        // to.
        assertEquals(sn, got.get(NotificationConstant.apGetWifi)[1]);
    }

    /** Like CloudSession.await, with room for the TLS handshake (up to 20 s). */
    private static void await(BooleanSupplier done) {
        // This waits at most 2000 rounds of 10 ms, about 20 s, and stops early once done holds.
        // Each round idles the main looper so callbacks posted to the main thread can run.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait is turned into a test failure.
                throw new AssertionError(e);
            }
        }
        // The final check fails the test if the condition never became true within the limit.
        assertTrue(done.getAsBoolean());
    }
}
