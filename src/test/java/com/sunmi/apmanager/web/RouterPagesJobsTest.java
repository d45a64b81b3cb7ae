/*
 * Opens the app's screens that hand off to bundled web pages, in Robolectric against a local
 * CloudServer that is started once for the class. Before each test the session is put on the
 * router's LAN and a router is stored. Page ties the pieces together: it checks that the started
 * intent names the expected route in router/index.html, opens APWebViewActivity with it and drives
 * its SunmiJSBridge, while ask unwraps what the app sends back through responseMqtt. Other tests
 * read the app's javascript: calls or evaluated script straight from ShadowWebView. Some also
 * change the state of ApCoreRoutes.ROUTER before opening a screen, or read it afterwards.
 */
package com.sunmi.apmanager.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sunmi.common.CloudSession.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.ui.activity.AddRouterActivity_;
import com.sunmi.apmanager.ui.activity.ChildRouterActivity_;
import com.sunmi.apmanager.ui.activity.RouterAddSaasActivity_;
import com.sunmi.apmanager.ui.activity.RouterManagerActivity_;
import com.sunmi.apmanager.ui.activity.allocation.AllocationActivity_;
import com.sunmi.apmanager.ui.activity.h5.SouthAfricaSellingWiFiActivity_;
import com.sunmi.apmanager.utils.ApCompatibleUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import cloud.ApCoreRoutes;
import cloud.CloudServer;
import router.RouterStandIn;
import sunmi.common.CloudSession;
import sunmi.common.constant.enums.ModelType;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;
import sunmi.common.view.TitleBarView;

/**
 * The router's bundled web pages (src/main/assets) opened from their screens. Robolectric's WebView
 * runs no JavaScript, so each test checks the page is there with the callback the app calls, then
 * makes the bridge calls the page makes and reads the router stand-in's answer where the app hands
 * it to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterPagesJobsTest {

    private static CloudServer cloud;
    /**
     * This is an alias of the router whose state tests read and edit directly; the QoS test relies
     * on edits to that state being seen by screens opened afterwards.
     */
    private static final RouterStandIn ROUTER = ApCoreRoutes.ROUTER;
    private final Application app = RuntimeEnvironment.getApplication();
    private SmDevice device;

    @BeforeClass
    public static void start() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stop() {
        cloud.stop();
    }

    /**
     * Every screen and web page below is opened through this rule.
     */
    @Rule
    public final CloudSession.Screens screens = new CloudSession.Screens();

    @Before
    public void signedInOnRoutersLan() throws Exception {
        CloudSession.onRoutersLan(cloud);
        device = CloudSession.storeRouter();
    }

    @Test
    public void addAChildRouter() throws Exception {
        ChildRouterActivity_ list = screens.open(ChildRouterActivity_.class,
                ChildRouterActivity_.intent(app).device(device).get()).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((TitleBarView) list.findViewById(R.id.title_bar)).getRightText().performClick();
        // The child router list starts the web page for a result; Page checks that it is the
        // childRouter route and gets its bridge.
        Page page = new Page(shadowOf(list).getNextStartedActivityForResult().intent, "childRouter");
        // The serial for the bridge calls comes from the params the screen passed to the page, not
        // from the stored device.
        String sn = page.param("child_router").get("sn").getAsString();

        // The calls run as start, query, configure and read back, with the first device found by
        // the query and its MAC fed into the configure call.
        page.ask(sn, NotificationConstant.apAddChildStart, "{}");
        JsonObject found = page.ask(sn, NotificationConstant.apAddChildQuery, "{}").getAsJsonObject("sonconnect").getAsJsonArray("devices")
                .get(0).getAsJsonObject();
        assertEquals("W10000000002", found.get("devid").getAsString());
        page.ask(sn, NotificationConstant.apStartConfigChild, "{\"sonconnect\":[{\"devid\":\"W10000000002\",\"mac\":\"" + found.get("mac").getAsString() + "\"}]}");
        assertTrue(page.ask(sn, NotificationConstant.apGetRouter, "{}").toString().contains("W10000000002"));
        // The router's own state now lists two devices, so the child was stored there and not only
        // reported back to the page.
        assertEquals(2, ROUTER.state(NotificationConstant.apGetRouter).getAsJsonObject("sonconnect").getAsJsonArray("devices").size());
    }

    @Test
    public void findTheNetworkToJoin() throws Exception {
        AddRouterActivity_ add = screens.open(AddRouterActivity_.class, AddRouterActivity_.intent(app)
                .shop(new ShopItem(1, "Shop")).deviceType(ModelType.MODEL_W1).get()).get();
        add.findViewById(R.id.clJoinNetwork).performClick();
        // The join screen starts the page for a result too, this time on the chooseNetwork route.
        Page page = new Page(shadowOf(add).getNextStartedActivityForResult().intent, "chooseNetwork");
        // the user types the SN of a router of the network
        String location = page.ask(ROUTER.sn(), NotificationConstant.apGetRouter, "{}").getAsJsonObject("sonconnect").getAsJsonArray("devices")
                .get(0).getAsJsonObject().get("location").getAsString();
        assertEquals("Main", location);
    }

    @Test
    public void networkHealthFigures() throws Exception {
        // the router's services, read as the device tab does before opening the dashboard
        ApCompatibleUtils.getInstance().checkVersion(app, device.getSn(), (ok, sn, version) -> { });
        await(() -> ApCompatibleUtils.isApServiceSupport("connect"));
        RouterManagerActivity_ dash = screens.open(RouterManagerActivity_.class,
                RouterManagerActivity_.intent(app).device(device).modelType(1).get()).get();
        // The dashboard's title bar action turns visible once the screen has loaded, and the menu
        // is used only after that.
        await(() -> ((TitleBarView) dash.findViewById(R.id.titleBar)).getRightText().getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The menu handler is called straight with the detection entry instead of opening the
        // menu.
        dash.onMenuClick(R.string.menu_content_detection);
        Page page = new Page(shadowOf(dash).getNextStartedActivityForResult().intent, "netHealthy");
        String sn = page.param("net_healthy").get("sn").getAsString();

        // The online test answer is read from what the app hands to responseMqtt.
        JsonObject test = page.ask(sn, NotificationConstant.apGetTestOnline, "{}");
        assertTrue(test.getAsJsonObject("onlinetest").get("online").getAsBoolean());
        // The page's jump to the SaaS list is read from the application's started activities.
        page.bridge.jumpPage("{\"url\":\"netHealthySetSassList\"}");
        Intent saas = shadowOf(app).getNextStartedActivity();
        assertEquals(RouterAddSaasActivity_.class.getName(), saas.getComponent().getClassName());
        // the user ticks the store's SaaS server and saves; reopened, the screen shows it ticked
        assertFalse(saasTicked(saas, true));
        assertTrue(saasTicked(saas, false));
    }

    /** Opens the SaaS servers screen and tells whether its first server is ticked; ticks it and saves if asked. */
    private boolean saasTicked(Intent intent, boolean tick) {
        RouterAddSaasActivity_ s = screens.open(RouterAddSaasActivity_.class, intent).get();
        RecyclerView rv = s.findViewById(R.id.rv_saas);
        await(() -> rv.getAdapter() != null);
        // A RecyclerView lays out no rows until it is measured and laid out, so it gets a 1080 by
        // 1920 frame; without this getChildAt(0) would be null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // Row 0 is the first server in the adapter's order.
        CheckBox box = rv.getChildAt(0).findViewById(R.id.CBox);
        // The box is read before any click, so the result is the state the screen opened with.
        boolean ticked = box.isChecked();
        if (tick) {
            box.performClick();
            s.findViewById(R.id.btn_add).performClick();
            // The screen finishing marks the save as done before it is reopened.
            await(s::isFinishing);
        }
        return ticked;
    }

    @Test
    public void qosChartShowsTheShares() throws Exception {
        // Edits the router's QoS state in place before the screen opens, and the same state is
        // also passed to it as a string in qosObject.
        JsonObject qos = ROUTER.state(NotificationConstant.apGetQos).getAsJsonObject("qos");
        qos.addProperty("enable", true);
        qos.addProperty("down_bandwidth", "2000");
        AllocationActivity_ a = screens.open(AllocationActivity_.class, AllocationActivity_.intent(app)
                .sn(ROUTER.sn()).qosObject(ROUTER.state(NotificationConstant.apGetQos).toString()).get()).get();
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.wv_view));
        assertEquals("file:///android_asset/qos/qos.html", web.getLastLoadedUrl());
        // Both the default and the _en page must define the two functions the app calls, since the
        // WebView here runs none of their script.
        for (String p : new String[]{"qos/qos.html", "qos/qos_en.html"}) {
            assertTrue(asset(p).contains("function initCanvas(") && asset(p).contains("function JsRefreshData("));
        }
        // 128000 bytes of the store device and 64000 of the other one on a 2000 kbit/s downlink
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The app's call to JsRefreshData shows up as the last loaded javascript: URL, with the
        // three shares as its arguments.
        await(() -> "javascript:JsRefreshData(0.5,0.0,0.25)".equals(web.getLastLoadedUrl()));
    }

    @Test
    public void sellWifi() throws Exception {
        SouthAfricaSellingWiFiActivity_ a = screens.open(SouthAfricaSellingWiFiActivity_.class,
                SouthAfricaSellingWiFiActivity_.intent(app).sn(ROUTER.sn()).get()).get();
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.wv_view));
        assertEquals("file:///android_asset/africa/index.html", web.getLastLoadedUrl());
        assertTrue(asset("africa/index.html").contains("function onRouter("));
        // The page's bridge is fetched by its JavaScript name, and its WiFiSelling method is
        // called by reflection with one JSON string, as the page would call it.
        Object android = web.getJavascriptInterface("android");
        Method sell = android.getClass().getMethod("WiFiSelling", String.class);
        // setAccessible lets the call go through even if the bridge's class is not public.
        sell.setAccessible(true);

        // This is a set request for the guest network with an SSID and a period; the test waits
        // for the router's stored guest period to become "7".
        sell.invoke(android, "{\"functionName\":\"onRouter\",\"params\":[{\"opcode\":\"0x105a\",\"param\":{\"guest\":"
                + "{\"enable\":\"1\",\"ssid\":\"Corner Cafe\",\"connect_type\":\"dynamic\",\"dynamic\":{\"period\":\"7\"}}}}]}");
        await(() -> "7".equals(ROUTER.state(NotificationConstant.getGuestWireless).getAsJsonObject("guest").getAsJsonObject("dynamic").get("period").getAsString()));
        // This request has an empty param, and its answer, handed back to the page's onRouter,
        // must carry the SSID just stored.
        sell.invoke(android, "{\"functionName\":\"onRouter\",\"params\":[{\"opcode\":\"0x1059\",\"param\":{}}]}");
        await(() -> web.getLastEvaluatedJavascript() != null && web.getLastEvaluatedJavascript().contains("Corner Cafe"));
        // Answers reach this page through evaluated JavaScript rather than a loaded URL, unlike
        // the responseMqtt answers of the router pages.
        assertTrue(web.getLastEvaluatedJavascript().startsWith("javascript:onRouter(\""));
    }

    @Test
    public void sellWifiPageOpensNoOtherSiteBesideItsBridge() {
        SouthAfricaSellingWiFiActivity_ a = screens.open(SouthAfricaSellingWiFiActivity_.class,
                SouthAfricaSellingWiFiActivity_.intent(app).sn(ROUTER.sn()).get()).get();
        WebView view = a.findViewById(R.id.wv_view);
        // a link in the page to another site
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://www.example.com/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        // The last loaded URL is still the bundled page, so the outside site was not loaded into
        // the view; the method's return value is not checked.
        assertEquals("file:///android_asset/africa/index.html", shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Reads a bundled asset whole as UTF-8 text, so tests can look for function names in it.
     */
    private String asset(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A router page opened in APWebViewActivity, and its SunmiJSBridge. */
    private class Page {
        /**
         * The intent that started the page is kept so that param can read its params extra.
         */
        final Intent intent;
        final ShadowWebView web;
        final ApJSCall bridge;

        /**
         * Fails at once if the URL is not the bundle's index with this route, or if the bundled
         * HTML lacks responseMqtt or the quoted route name.
         */
        Page(Intent intent, String route) throws Exception {
            this.intent = intent;
            assertEquals("file:///android_asset/router/index.html#/" + route, intent.getStringExtra("url"));
            String html = asset("router/index.html");
            assertTrue(html.contains("function responseMqtt(") && html.contains("'" + route + "'"));
            Activity a = screens.open(APWebViewActivity_.class, intent).get();
            web = shadowOf((WebView) a.findViewById(R.id.vWebView));
            // The object registered under SunmiJSBridge is cast to ApJSCall, so tests call it as
            // the page's script would.
            bridge = (ApJSCall) web.getJavascriptInterface("SunmiJSBridge");
        }

        JsonObject param(String key) {
            // Parses the params extra as a JSON object and returns the object under the given key,
            // for example child_router or net_healthy.
            return JsonParser.parseString(intent.getStringExtra("params")).getAsJsonObject().getAsJsonObject(key);
        }

        /** The page's request of one opcode; the result handed to the page's responseMqtt. */
        JsonObject ask(String sn, int op, String param) {
            // The opcode is written as four-digit lowercase hex, for example 4096 gives "0x1000"
            // and 4250 gives "0x109a"; it goes into both requests and picks out the matching
            // answer.
            String code = String.format("0x%04x", op);
            // The opcode is registered with the bridge before the request for sn is sent with one
            // param block.
            bridge.registerMqttRequest("{\"type\":" + op + ",\"opcode\":\"" + code + "\"}");
            bridge.requestMqtt("{\"type\":" + op + ",\"sn\":\"" + sn + "\",\"params\":[{\"opcode\":\"" + code
                    + "\",\"param\":" + param + "}]}");
            String start = "javascript:responseMqtt('";
            // The wait needs a responseMqtt call whose text holds this opcode, so an answer left
            // from an earlier ask is not taken for this one.
            await(() -> web.getLastLoadedUrl().startsWith(start) && web.getLastLoadedUrl().contains(code));
            String js = web.getLastLoadedUrl();
            // Strips the "javascript:responseMqtt('" prefix and the closing "')", then undoes the
            // escaping of quotes and backslashes before parsing, and keeps the response object.
            JsonObject res = JsonParser.parseString(js.substring(start.length(), js.length() - 2)
                    .replace("\\'", "'").replace("\\\\", "\\")).getAsJsonObject().getAsJsonObject("response");
            // A non-zero errcode fails the test here, so callers only ever get results that
            // succeeded.
            assertEquals(0, res.get("errcode").getAsInt());
            // Returns the result of the first data entry, the only one read for a request that
            // carries a single opcode.
            return res.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("result");
        }
    }
}
