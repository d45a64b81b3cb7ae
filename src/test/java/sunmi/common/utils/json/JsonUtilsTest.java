/*
 * Checks JsonUtils converting between a JSON object and a Bundle in both directions. Each value is
 * kept under its key as a matching Bundle type.
 */
package sunmi.common.utils.json;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import sunmi.common.base.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class JsonUtilsTest {

    @Test
    public void pageParamsPassAsBundleKeysBothWays() {
        Bundle bundle = JsonUtils.fromJson(
                "{\"sn\":\"W101\",\"shopId\":7,\"time\":1600000000000,\"ok\":true,\"sn_list\":[\"a\",\"b\"]}",
                Bundle.class);
        assertEquals("W101", bundle.getString("sn"));
        // Bundle getters return the default on a type mismatch, so these typed reads prove what
        // was stored. 7 is an int, 1600000000000 (too large for int) a long, true a boolean, and
        // the string array an ArrayList<String>.
        assertEquals(7, bundle.getInt("shopId"));
        assertEquals(1600000000000L, bundle.getLong("time"));
        assertTrue(bundle.getBoolean("ok"));
        assertEquals(Arrays.asList("a", "b"), bundle.getStringArrayList("sn_list"));

        Bundle out = new Bundle();
        out.putInt("status", 1);
        out.putStringArrayList("sn_list", new ArrayList<>(Arrays.asList("x")));
        String json = JsonUtils.toJson(out);
        // contains checks each pair on its own, so the test does not depend on key order.
        assertTrue(json.contains("\"status\":1"));
        assertTrue(json.contains("\"sn_list\":[\"x\"]"));
    }

    @Test
    public void anArrayOfTimestampsKeepsItsValues() {
        Bundle bundle = JsonUtils.fromJson("{\"times\":[1600000000000,1600000060000]}", Bundle.class);
        // Timestamps beyond int range become a long[], and the second value also survives the trip
        // back to JSON.
        assertEquals(1600000060000L, bundle.getLongArray("times")[1]);
        assertTrue(JsonUtils.toJson(bundle).contains("\"times\":[1600000000000,1600000060000]"));
    }
}
