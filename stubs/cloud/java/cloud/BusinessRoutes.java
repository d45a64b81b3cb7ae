/*
 * Stand-in for the vendor cloud's business-analysis part: store devices (the face cameras the
 * business screens look for), SaaS docking and order import, and the customer-flow and sales
 * figures. Seeded from stubs/cloud/business.json: each shop has per-hour base figures from which
 * every hour's entries, passers-by and orders are worked out the same way on every call; SaaS
 * authorisations made by the app are kept and show in the next status read.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

final class BusinessRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private BusinessRoutes() {
    }

    static void register(CloudServer s) {
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(CloudServer.dataDir(), "business.json").toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in: cannot read business.json", e);
        }
        JsonArray saas = data.getAsJsonArray("saas_status");
        JsonObject hourly = data.getAsJsonObject("hourly");

        // Shared reads other parts may also answer; the first one registered stays.
        s.routes.putIfAbsent("/api/device/getList", (p, u) -> deviceList(s, data.getAsJsonArray("devices"), p));
        s.routes.putIfAbsent("/api/getMultiAuthorizeInfo", (p, u) -> {
            Set<Integer> ids = ids(p);
            JsonArray list = new JsonArray();
            for (JsonElement e : saas) {
                if (ids.contains(e.getAsJsonObject().get("shop_id").getAsInt())) list.add(e);
            }
            return CloudServer.ok(CloudServer.obj("authorized_list", list));
        });

        // SaaS order import
        s.routes.put("/api/saas/getPlatformList", (p, u) ->
                CloudServer.ok(CloudServer.obj("saas_list", data.getAsJsonArray("platforms"))));
        s.routes.put("/api/saas/sendMobileCode", (p, u) -> {
            System.out.println("[cloud] SaaS SMS code for " + p.get("mobile").getAsString() + ": 1234");
            return CloudServer.ok(null);
        });
        s.routes.put("/api/saas/checkMobileCode", (p, u) -> {
            if (!"1234".equals(p.get("code").getAsString())) {
                return CloudServer.fail(CloudServer.SSO_WRONG_CODE, "wrong code");
            }
            JsonArray stores = data.getAsJsonObject("saas_accounts").getAsJsonArray(p.get("mobile").getAsString());
            return CloudServer.ok(CloudServer.obj("saas_user_info_list", stores == null ? new JsonArray() : stores));
        });
        s.routes.put("/api/saas/authorize", (p, u) -> {
            // The orders of a newly docked store count as imported at once.
            saas.add(CloudServer.obj("shop_id", p.get("shop_id").getAsInt(), "shop_no", p.get("shop_no").getAsString(),
                    "import_status", 2, "saas_source", p.get("saas_source").getAsInt(),
                    "saas_name", p.get("saas_name").getAsString(), "authorized_time", System.currentTimeMillis() / 1000));
            return CloudServer.ok(null);
        });

        // Real-time figures: today's hours so far, against the same hours of yesterday
        s.routes.put("/api/app/business/shop/statistic/getLatest", (p, u) -> {
            int hours = LocalDateTime.now().getHour() + 1;
            int[] today = new int[3], yesterday = new int[3];
            double[] amount = new double[2];
            for (int id : ids(p)) {
                JsonObject b = hourly.getAsJsonObject(String.valueOf(id));
                for (int h = 0; b != null && h < hours; h++) {
                    today[0] += entry(b, h, 0);
                    yesterday[0] += entry(b, h, 1);
                    today[1] += order(b, h, 0);
                    yesterday[1] += order(b, h, 1);
                    amount[0] += order(b, h, 0) * b.get("amount").getAsDouble();
                    amount[1] += order(b, h, 1) * b.get("amount").getAsDouble();
                }
            }
            return CloudServer.ok(CloudServer.obj("latest_entry_count", today[0], "early_entry_count", yesterday[0],
                    "latest_order_count", today[1], "early_order_count", yesterday[1],
                    "latest_order_amount", amount[0], "early_order_amount", amount[1]));
        });
        s.routes.put("/api/passengerFlow/statistic/summaryTrend/getList", (p, u) -> {
            JsonArray list = new JsonArray();
            for (int h = 0; h <= LocalDateTime.now().getHour(); h++) {
                int pass = 0, entry = 0;
                for (int id : ids(p)) {
                    JsonObject b = hourly.getAsJsonObject(String.valueOf(id));
                    if (b == null) continue;
                    pass += b.get("pass").getAsInt() + h % 7;
                    entry += entry(b, h, 0);
                }
                list.add(CloudServer.obj("time", hour(h), "pass_count", pass,
                        "entry_head_count", entry, "entry_face_count", entry));
            }
            return CloudServer.ok(CloudServer.obj("count_list", list));
        });
        s.routes.put("/api/order/statistic/trend/getLatest", (p, u) -> {
            JsonArray shops = new JsonArray();
            for (int id : ids(p)) {
                JsonObject b = hourly.getAsJsonObject(String.valueOf(id));
                if (b == null) continue;
                JsonArray list = new JsonArray();
                for (int h = 0; h <= LocalDateTime.now().getHour(); h++) {
                    list.add(CloudServer.obj("time", hour(h), "order_count", order(b, h, 0),
                            "order_amount", order(b, h, 0) * b.get("amount").getAsDouble()));
                }
                shops.add(CloudServer.obj("shop_id", id, "count_list", list));
            }
            return CloudServer.ok(CloudServer.obj("shop_list", shops));
        });
    }

    /** Entries in hour h, daysAgo days back; yesterday's are a little lower. */
    private static int entry(JsonObject b, int h, int daysAgo) {
        return Math.max(0, b.get("entry").getAsInt() + h % 5 - daysAgo * 2);
    }

    private static int order(JsonObject b, int h, int daysAgo) {
        int base = b.get("order").getAsInt();
        return base == 0 ? 0 : Math.max(0, base + h % 3 - daysAgo);
    }

    private static String hour(int h) {
        return LocalDate.now().atTime(h, 0).format(TIME);
    }

    private static Set<Integer> ids(JsonObject p) {
        Set<Integer> ids = new HashSet<>();
        if (p.has("shop_id_list")) {
            for (JsonElement e : p.getAsJsonArray("shop_id_list")) ids.add(e.getAsInt());
        }
        return ids;
    }

    /** The company's devices in the asked shops and categories, grouped by shop. */
    private static JsonObject deviceList(CloudServer s, JsonArray own, JsonObject p) {
        Set<Integer> ids = ids(p);
        Set<String> categories = new HashSet<>();
        if (p.has("model_category_list")) {
            for (JsonElement e : p.getAsJsonArray("model_category_list")) categories.add(e.getAsString());
        }
        JsonArray all = new JsonArray();
        all.addAll(s.table("devices"));
        all.addAll(own);
        JsonArray shops = new JsonArray();
        for (JsonElement se : s.table("shops")) {
            JsonObject shop = se.getAsJsonObject();
            int id = shop.get("org_id").getAsInt();
            if (!ids.contains(id)) continue;
            JsonArray list = new JsonArray();
            for (JsonElement de : all) {
                JsonObject d = de.getAsJsonObject();
                if (d.get("shop_id").getAsInt() == id && (categories.isEmpty()
                        || categories.contains(d.get("model_category").getAsString()))) {
                    list.add(d);
                }
            }
            shops.add(CloudServer.obj("shop_id", id, "shop_name", shop.get("org_name").getAsString(), "device_list", list));
        }
        return CloudServer.ok(CloudServer.obj("data_list", shops, "failed_model_list", new JsonArray()));
    }
}
