/*
 * Wraps one shared Gson instance that also converts a Bundle to a JSON object and back.
 * Serialising writes each Bundle key with its value serialised by Gson, so nested Bundles pass
 * through the same adapter. Deserialising walks a JSON object through toBundle and putArray, which
 * pick a Bundle value type from the shape of each JSON value.
 */
package sunmi.common.utils.json;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import java.util.ArrayList;
import java.util.Map;

/**
 * Gson 序列化工具。
 * Bundle 按键值对转换: 页面之间（H5、Flutter、原生路由）的参数与结果都以 JSON 对象传递。
 */
public class JsonUtils {

    /**
     * A hierarchy adapter also applies to subclasses of Bundle, not only to Bundle itself.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(Bundle.class, new BundleAdapter())
            .create();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * JSON 对象 → Bundle: 字符串、布尔、整数（int 或 long）、小数、嵌套对象（Bundle）,
     * 字符串数组、整数数组或对象数组转为 ArrayList, 其他数组保留为 JSON 字符串。
     */
    private static Bundle toBundle(JsonObject obj) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            // A JSON null keeps its key with a null string, so containsKey still reports the key.
            if (value == null || value.isJsonNull()) {
                bundle.putString(key, null);
            } else if (value.isJsonObject()) {
                bundle.putBundle(key, toBundle(value.getAsJsonObject()));
            } else if (value.isJsonArray()) {
                putArray(bundle, key, value.getAsJsonArray());
            } else {
                JsonPrimitive p = value.getAsJsonPrimitive();
                if (p.isBoolean()) {
                    bundle.putBoolean(key, p.getAsBoolean());
                } else if (p.isNumber()) {
                    double d = p.getAsDouble();
                    // Whole numbers written without a decimal point become int or long: 5 gives
                    // int 5 and 3000000000 gives a long, while 5.0 and 2.5 stay double.
                    if (d == Math.rint(d) && !p.getAsString().contains(".")) {
                        long l = p.getAsLong();
                        if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                            bundle.putInt(key, (int) l);
                        } else {
                            bundle.putLong(key, l);
                        }
                    } else {
                        bundle.putDouble(key, d);
                    }
                } else {
                    bundle.putString(key, p.getAsString());
                }
            }
        }
        return bundle;
    }

    private static class BundleAdapter implements JsonSerializer<Bundle>, JsonDeserializer<Bundle> {
        @Override
        public JsonElement serialize(Bundle src, Type type, JsonSerializationContext context) {
            JsonObject obj = new JsonObject();
            for (String key : src.keySet()) {
                Object value = src.get(key);
                // Gson serialises each boxed value by its runtime type, so a nested Bundle comes
                // back through this adapter.
                obj.add(key, value == null ? JsonNull.INSTANCE : context.serialize(value));
            }
            return obj;
        }

        @Override
        public Bundle deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // Any JSON other than an object, such as an array or a primitive, becomes a null
            // Bundle.
            return json.isJsonObject() ? toBundle(json.getAsJsonObject()) : null;
        }
    }

    private static void putArray(Bundle bundle, String key, JsonArray array) {
        boolean allString = true;
        boolean allInt = true;
        boolean allLong = true;
        ArrayList<Bundle> bundles = new ArrayList<>();
        for (JsonElement e : array) {
            // Object elements are converted during this first pass, but the list is used only if
            // every element turned out to be an object.
            if (e.isJsonObject()) {
                bundles.add(toBundle(e.getAsJsonObject()));
            }
            if (!e.isJsonPrimitive()) {
                allString = false;
                allInt = false;
                allLong = false;
                continue;
            }
            JsonPrimitive p = e.getAsJsonPrimitive();
            allString &= p.isString();
            allLong &= p.isNumber() && !p.getAsString().contains(".");
            // allInt builds on allLong so far, so one fractional or non-number element clears
            // both. The int range is checked on the double value.
            allInt &= allLong && p.getAsDouble() >= Integer.MIN_VALUE && p.getAsDouble() <= Integer.MAX_VALUE;
        }
        // The order matters: an empty array leaves every flag true and becomes an empty string
        // list. [1, 2] gives an Integer list, [1, 5000000000] a long[], and an array of only
        // objects a Bundle list. [true, false], [1.5] and [1, "a"] are all kept as the array's
        // JSON text.
        if (allString) {
            ArrayList<String> list = new ArrayList<>();
            for (JsonElement e : array) {
                list.add(e.getAsString());
            }
            bundle.putStringArrayList(key, list);
        } else if (allInt) {
            ArrayList<Integer> list = new ArrayList<>();
            for (JsonElement e : array) {
                list.add(e.getAsInt());
            }
            bundle.putIntegerArrayList(key, list);
        } else if (allLong) {
            long[] list = new long[array.size()];
            for (int i = 0; i < list.length; i++) {
                list[i] = array.get(i).getAsLong();
            }
            bundle.putLongArray(key, list);
        } else if (bundles.size() == array.size()) {
            bundle.putParcelableArrayList(key, bundles);
        } else {
            // Arrays holding a null or a nested array also end here, because they are neither all
            // primitives nor all objects.
            bundle.putString(key, array.toString());
        }
    }
}
