/*
 * Runs the Flutter shell screen on the cached engine registered as flutter_engine and talks to it
 * through the app's method channel. The test reads the calls the screen sent to Dart and delivers
 * calls as if they came from Dart, recording each reply. The first test checks the onInit
 * arguments, opening a native page from a URL, the page result returning as onPageResult, the
 * error for an unknown URL, and finishing with a result. The second test checks that finishing
 * without closing only sets the status.
 */
package sunmi.common.hybrid.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import sunmi.common.hybrid.HybirdConstants;
import sunmi.common.utils.SpUtils;

/**
 * A Flutter page hosted on the engine the app warms at start: what it is told on start, and its
 * calls to open a native page and to finish with a result.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterShellActivityTest {

    /**
     * Must match the channel the screen registers its handler on; a call sent on any other name
     * reaches no handler.
     */
    private static final String CHANNEL = "com.sunmi.assistant/flutter";

    /** What the Dart side got back for one call. */
    private static class Reply implements MethodChannel.Result {
        /**
         * ok is set on success; error holds the error code, or "notImplemented" when the screen
         * has no handler for the method.
         */
        boolean ok;
        String error;

        @Override
        public void success(Object result) {
            ok = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            error = errorCode;
        }

        @Override
        public void notImplemented() {
            error = "notImplemented";
        }
    }

    /**
     * kv alternates keys and values, so "url", u, "param", p becomes a two-entry map; an odd count
     * fails when it reads the value for the last key.
     */
    private static Reply call(DartExecutor dart, String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            args.put((String) kv[i], kv[i + 1]);
        }
        Reply reply = new Reply();
        // The assertions read the reply right after this call, so they rely on the handler
        // answering before deliver returns.
        dart.deliver(CHANNEL, new MethodCall(method, args), reply);
        return reply;
    }

    @Test
    public void hostsThePageOpensANativePageAndFinishesWithAResult() {
        // The token is set before the screen starts because onInit carries it.
        SpUtils.setStoreToken("token-1");
        Intent intent = new FlutterActivity.CachedEngineIntentBuilder(FlutterShellActivity.class, "flutter_engine")
                .build(RuntimeEnvironment.getApplication()).putExtra("param", "{\"sn_list\":[\"P1\"]}");
        FlutterShellActivity a = Robolectric.buildActivity(FlutterShellActivity.class, intent).setup().get();
        DartExecutor dart = FlutterEngineCache.getInstance().get("flutter_engine").getDartExecutor();

        List<MethodCall> sent = dart.getSentCalls(CHANNEL);
        // The last sent call is used, because onInit is expected to be the most recent message
        // after setup.
        MethodCall init = sent.get(sent.size() - 1);
        assertEquals("onInit", init.method);
        assertEquals("token-1", init.argument("token"));
        assertEquals("android_cn", init.argument("channel"));
        assertEquals("onl", init.argument("env"));
        assertEquals("{\"sn_list\":[\"P1\"]}", init.argument("param"));
        assertEquals("1.0.0", init.argument("version"));

        // Dart opens the scheduled-power page through the app's page table
        Reply open = call(dart, "openPage", "url", "sunmi://page/native/pos/scheduled_power/detail",
                "param", "{\"shop_id\":11}");
        assertTrue(open.ok);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.sunmi.pos.scheduledpower.ScheduledPowerSettingActivity_",
                next.intent.getComponent().getClassName());
        assertEquals(HybirdConstants.REQUEST_NATIVE, next.requestCode);
        // The shop_id from the JSON param arrives as an int extra with the value 11.
        assertEquals(11, next.intent.getIntExtra("shop_id", 0));

        // its result goes back to Dart
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("saved", true));
        sent = dart.getSentCalls(CHANNEL);
        MethodCall back = sent.get(sent.size() - 1);
        assertEquals("onPageResult", back.method);
        assertEquals(Activity.RESULT_OK, (int) back.argument("status"));
        assertEquals("{\"saved\":true}", back.argument("result"));

        // A URL that is not in the page table gets an error code in reply, and no screen is
        // started.
        assertEquals("10301", call(dart, "openPage", "url", "sunmi://page/native/nowhere").error);

        Reply finish = call(dart, "finishPage", "close", true, "status", Activity.RESULT_OK,
                "result", "{\"shop_id\":11}");
        assertTrue(finish.ok);
        // With close set to true, the result JSON goes into the result extra of the result intent
        // and the screen finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("{\"shop_id\":11}", shadowOf(a).getResultIntent().getStringExtra("result"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPageThatStaysOpenGivesBackItsStatusOnly() {
        Intent intent = new FlutterActivity.CachedEngineIntentBuilder(FlutterShellActivity.class, "flutter_engine")
                .build(RuntimeEnvironment.getApplication());
        FlutterShellActivity a = Robolectric.buildActivity(FlutterShellActivity.class, intent).setup().get();
        DartExecutor dart = FlutterEngineCache.getInstance().get("flutter_engine").getDartExecutor();

        assertTrue(call(dart, "finishPage", "close", false, "status", Activity.RESULT_OK).ok);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // With close set to false and no result argument, no result intent is set and the screen
        // stays open.
        assertNull(shadowOf(a).getResultIntent());
        assertTrue(!a.isFinishing());
    }
}
