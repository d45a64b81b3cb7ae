/*
 * Exercises the bridge from the page's side. Setup stores a session, opens the web activity with
 * cash-video params and fetches the object registered under the name SunmiJSBridge. Each test then
 * calls invoke with a JSON message and drains the main looper. It reads the answer from the last
 * script the web view evaluated. Replies are matched to requests by msg_id, so the helper derives
 * a distinct id from each event name.
 */
package sunmi.common.hybrid.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.commonlibrary.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;

import sunmi.common.hybrid.HybirdConstants;
import sunmi.common.utils.SpUtils;

/**
 * An internal H5 page talking to the app through the SunmiJSBridge object: app info, its params,
 * opening a native page and finishing with a result; each reply reaches the page through
 * javascript:onCallResponse.
 */
@RunWith(RobolectricTestRunner.class)
public class SunmiJSBridgeTest {

    private InternalWebViewActivity_ page;
    private ShadowWebView web;
    /**
     * Cast so tests can call invoke directly, the way page script would call it.
     */
    private BaseJsCall bridge;

    @Before
    public void openPage() {
        // Stored before the activity starts, so get_info has this token to report.
        SpUtils.setStoreToken("token-1");
        SpUtils.setCompanyId(1);
        SpUtils.setCompanyName("Lakeside Trading");
        // The params string built by getCashVideoParams is what get_param later hands back, which
        // ties the shop name, C1 and service type 1 below to these arguments.
        Intent intent = InternalWebViewActivity_.intent(RuntimeEnvironment.getApplication())
                .url("http://127.0.0.1:1/h5/cash.html")
                .params(ParamsUtils.getCashVideoParams(11, "Lakeside North", "C1", 0, 1)).get();
        page = Robolectric.buildActivity(InternalWebViewActivity_.class, intent).setup().get();
        web = shadowOf((SmWebView) page.findViewById(R.id.vWebView));
        // Fetched by the same name page script would use; a different registration name would make
        // this null.
        bridge = (BaseJsCall) web.getJavascriptInterface("SunmiJSBridge");
    }

    /** The page calls invoke(json); the app's answer to it. */
    private JsonObject invoke(String event, String param) {
        // Builds {"msg_id":"m-<event>","event":"<event>"} and appends a param member only when one
        // is given. This lets a test send a message with no param at all.
        bridge.invoke("{\"msg_id\":\"m-" + event + "\",\"event\":\"" + event + "\""
                + (param == null ? "" : ",\"param\":" + param) + "}");
        // Idling runs any work invoke posted to the main thread before the reply is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onCallResponse('") && js.endsWith("')"));
        // The prefix javascript:onCallResponse(' is 27 characters and the suffix ') is 2, so this
        // substring is exactly the JSON reply.
        JsonObject reply = JsonParser.parseString(js.substring(27, js.length() - 2)).getAsJsonObject();
        // A reply carrying another msg_id would mean the page could not tell which call it
        // answers.
        assertEquals("m-" + event, reply.get("msg_id").getAsString());
        return reply;
    }

    @Test
    public void answersInfoAndParams() {
        // Code 1 marks success for every event these tests expect to succeed.
        JsonObject info = invoke("get_info", null);
        assertEquals(1, info.get("code").getAsInt());
        JsonObject data = info.getAsJsonObject("data");
        assertEquals("token-1", data.get("token").getAsString());
        assertEquals("android_cn", data.get("channel").getAsString());
        // lang follows the JVM default locale, so the expected value is read the same way instead
        // of being hard-coded.
        assertEquals(Locale.getDefault().getLanguage(), data.get("lang").getAsString());
        assertEquals("1.0.0", data.get("version").getAsString());

        JsonObject param = invoke("get_param", null).getAsJsonObject("data");
        assertEquals(1, param.get("company_id").getAsInt());
        assertEquals("Lakeside North", param.get("shop_name").getAsString());
        JsonObject cash = param.getAsJsonObject("cash_video");
        assertEquals("C1", cash.getAsJsonArray("sn_list").get(0).getAsString());
        assertEquals(1, cash.get("service_type").getAsInt());
    }

    @Test
    public void opensANativePageAndPassesItsResultBack() {
        // The native route picks the activity to start, and the nested param object becomes its
        // extras.
        JsonObject reply = invoke("open_page",
                "{\"url\":\"sunmi://page/native/pos/scheduled_power/detail\",\"param\":{\"shop_id\":11}}");
        assertEquals(1, reply.get("code").getAsInt());
        // Started for result, so the web activity receives the native page's outcome and can
        // forward it to the script.
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.sunmi.pos.scheduledpower.ScheduledPowerSettingActivity_",
                next.intent.getComponent().getClassName());
        assertEquals(HybirdConstants.REQUEST_NATIVE, next.requestCode);
        // The integer 11 from the param object must arrive as an int extra, because getIntExtra
        // would return the default 0 for any other type.
        assertEquals(11, next.intent.getIntExtra("shop_id", 0));

        // receiveResult feeds onActivityResult with the request code used above. The result extras
        // are then pushed to the page as an on_page_result event through javascript:invoke rather
        // than onCallResponse.
        shadowOf(page).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("saved", true));
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:invoke('") && js.contains("on_page_result")
                && js.contains("\"saved\":true"));
    }

    @Test
    public void refusesUnknownPagesAndOtherHosts() {
        // Three separate refusals: an unknown path under page/native, a host other than page, and
        // a message with no param.
        assertEquals(HybirdConstants.CODE_PAGE_NOT_FOUND, invoke("open_page", "{\"url\":\"sunmi://page/native/nowhere\"}").get("code").getAsInt());
        assertEquals(HybirdConstants.CODE_PARAM_ERROR, invoke("open_page", "{\"url\":\"sunmi://device/native/bindSs\"}").get("code").getAsInt());
        assertEquals(HybirdConstants.CODE_PARAM_MISSING, invoke("open_page", null).get("code").getAsInt());
        // None of the refused messages may start any activity.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void finishesWithTheResult() {
        // status -1 equals Activity.RESULT_OK, and each member of result becomes an extra of the
        // same name and type.
        JsonObject reply = invoke("finish_page", "{\"status\":-1,\"result\":{\"shop_id\":11,\"name\":\"A\"}}");
        assertEquals(1, reply.get("code").getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(11, shadowOf(page).getResultIntent().getIntExtra("shop_id", 0));
        assertEquals("A", shadowOf(page).getResultIntent().getStringExtra("name"));
        // Replying is not enough; the activity must also be finishing.
        assertTrue(page.isFinishing());
    }
}
