/*
 * Stand-in for the vendor cloud's business-analysis part: store devices (the face cameras the
 * business screens look for, among the cloud's devices), SaaS docking and order import, and the
 * customer-flow and sales figures, real-time and history (flow, sales, customer profile). Seeded from
 * stubs/cloud/business.json: each shop has per-hour base figures from which every hour's entries,
 * passers-by and orders are worked out the same way on every call, and the shop's unique customers
 * of a period from its entries; SaaS authorisations made by the app are kept and show in the next
 * status read.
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
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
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
        s.routes.putIfAbsent("/api/device/getList", (p, u) -> deviceList(s, p));
        s.routes.putIfAbsent("/api/getMultiAuthorizeInfo", (p, u) -> {
            Set<Integer> ids = ids(p);
            JsonArray all = new JsonArray(), list = new JsonArray();
            all.addAll(saas);
            for (JsonElement e : s.table("shops")) {
                if (e.getAsJsonObject().has("saas_status")) all.addAll(e.getAsJsonObject().getAsJsonArray("saas_status"));
            }
            for (JsonElement e : all) {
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
            // The orders of a newly docked store count as imported at once. Kept on the shop's
            // record, so a reset of the store forgets it.
            JsonObject shop = shop(s, p.get("shop_id").getAsInt());
            if (!shop.has("saas_status")) shop.add("saas_status", new JsonArray());
            shop.getAsJsonArray("saas_status").add(CloudServer.obj("shop_id", p.get("shop_id").getAsInt(), "shop_no", p.get("shop_no").getAsString(),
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
                // the app adds head and face counts: every entry is counted once, as a head
                list.add(CloudServer.obj("time", hour(h), "pass_count", pass,
                        "entry_head_count", entry, "entry_face_count", 0));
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

        // History: dates "yyyy-MM-dd" (both days included) or epoch seconds of the first and last
        // day's midnight; grouped by hour or day
        s.routes.put("/api/passengerFlow/statistic/history/trend/getList", (p, u) ->
                CloudServer.ok(CloudServer.obj("shop_list", shopTrend(s, hourly, p, (b, d, h) -> CloudServer.obj(
                        "pass_count", b.get("pass").getAsInt() + h % 7,
                        "entry_head_count", dayEntry(b, d, h), "entry_face_count", 0)))));
        s.routes.put("/api/order/statistic/history/getTrend", (p, u) ->
                CloudServer.ok(CloudServer.obj("shop_list", shopTrend(s, hourly, p, (b, d, h) -> CloudServer.obj(
                        "order_count", order(b, h, 0),
                        "order_amount", order(b, h, 0) * b.get("amount").getAsDouble())))));
        s.routes.put("/api/app/business/shop/statistic/history/getInfo", (p, u) -> {
            LocalDate from = day(p.get("start_time")), to = day(p.get("end_time"));
            long days = to.toEpochDay() - from.toEpochDay() + 1;
            JsonObject now = total(hourly, p, from, to, -1), before = total(hourly, p, from.minusDays(days), from.minusDays(1), -1);
            return CloudServer.ok(CloudServer.obj("latest_entry_count", now.get("entry"), "early_entry_count", before.get("entry"),
                    "latest_order_count", now.get("order"), "early_order_count", before.get("order"),
                    "latest_order_amount", now.get("amount"), "early_order_amount", before.get("amount")));
        });
        s.routes.put("/api/app/business/shop/statistic/history/getTrend", (p, u) -> {
            LocalDate from = day(p.get("start_time")), to = day(p.get("end_time"));
            boolean byHour = "hour".equals(p.get("group_by").getAsString());
            JsonArray list = new JsonArray();
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                for (int h = 0; h < (byHour ? 24 : 1); h++) {
                    JsonObject t = total(hourly, p, d, d, byHour ? h : -1);
                    list.add(CloudServer.obj("time", d.atTime(h, 0).atZone(ZoneId.systemDefault()).toEpochSecond(),
                            "entry_count", t.get("entry"), "order_count", t.get("order")));
                }
            }
            return CloudServer.ok(CloudServer.obj("count_list", list));
        });
        // Unique customers of a period: a third of its entries; 2/5 new, 2/5 regular, the rest
        // members; 11/20 men
        s.routes.put("/api/passengerFlow/statistic/history/person/branch/getByShop", (p, u) -> {
            JsonArray shops = new JsonArray();
            for (int id : ids(p)) {
                int n = uniq(hourly, id, p);
                shops.add(CloudServer.obj("shop_id", id, "count_list", CloudServer.obj(
                        "stranger_uniq_count", n * 2 / 5, "regular_uniq_count", n * 2 / 5,
                        "member_uniq_count", n - n * 2 / 5 * 2, "male_uniq_count", n * 11 / 20,
                        "female_uniq_count", n - n * 11 / 20)));
            }
            return CloudServer.ok(CloudServer.obj("shop_list", shops));
        });
        s.routes.put("/api/passengerFlow/statistic/history/person/getByAgeGender", (p, u) -> {
            int[] weight = {1, 3, 4, 3, 2, 1};
            JsonArray shops = new JsonArray();
            for (int id : ids(p)) {
                int n = uniq(hourly, id, p);
                JsonArray list = new JsonArray();
                for (int code = 3; code <= 8; code++) {
                    int c = n * weight[code - 3] / 14, m = c * 11 / 20, f = c - m;
                    list.add(CloudServer.obj("age_range_code", code,
                            "male_stranger_uniq_count", m * 2 / 5, "male_regular_uniq_count", m * 2 / 5,
                            "male_member_uniq_count", m - m * 2 / 5 * 2, "female_stranger_uniq_count", f * 2 / 5,
                            "female_regular_uniq_count", f * 2 / 5, "female_member_uniq_count", f - f * 2 / 5 * 2));
                }
                shops.add(CloudServer.obj("shop_id", id, "shop_name", shopName(s, id), "count_list", list));
            }
            return CloudServer.ok(CloudServer.obj("shop_list", shops));
        });
        s.routes.put("/api/passengerFlow/statistic/history/person/hourDistribution/getList", (p, u) -> {
            LocalDate from = day(p.get("start_time")), to = day(p.get("end_time"));
            JsonArray list = new JsonArray();
            for (int h = 0; h < 24; h++) {
                int n = total(hourly, p, from, to, h).get("entry").getAsInt() / 3;
                list.add(CloudServer.obj("hour", h, "total_count", n, "stranger_count", n * 2 / 5,
                        "regular_count", n * 2 / 5, "member_count", n - n * 2 / 5 * 2));
            }
            return CloudServer.ok(CloudServer.obj("time_list", list));
        });
        // Visits per customer: 1 .. max_frequency, then max_frequency + 1 for "more"
        s.routes.put("/api/app/passengerFlow/statistic/history/person/frequency/getList", (p, u) -> {
            int n = 0;
            for (int id : ids(p)) n += uniq(hourly, id, p);
            JsonArray list = new JsonArray();
            for (int f = 1, max = p.get("max_frequency").getAsInt(); f <= max + 1; f++) {
                int c = n / (f + 1);
                list.add(CloudServer.obj("frequency", f, "total_count", c, "stranger_uniq_count", c * 2 / 5,
                        "regular_uniq_count", c * 2 / 5, "member_uniq_count", c - c * 2 / 5 * 2));
            }
            return CloudServer.ok(CloudServer.obj("count_list", list));
        });
    }

    private interface HourFigures {
        JsonObject of(JsonObject base, LocalDate day, int hour);
    }

    /** Entries in hour h of day d: the base plus a little by hour and by date. */
    private static int dayEntry(JsonObject b, LocalDate d, int h) {
        return b.get("entry").getAsInt() + h % 5 + d.getDayOfMonth() % 3;
    }

    /** A start_time/end_time field as a local day: "yyyy-MM-dd" or epoch seconds. */
    private static LocalDate day(JsonElement e) {
        String v = e.getAsString();
        return v.contains("-") ? LocalDate.parse(v)
                : Instant.ofEpochSecond(Long.parseLong(v)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Entries, orders and sales of the asked shops over days from..to, in one hour (or all if -1). */
    private static JsonObject total(JsonObject hourly, JsonObject p, LocalDate from, LocalDate to, int hour) {
        int entry = 0, orders = 0;
        double amount = 0;
        for (int id : ids(p)) {
            JsonObject b = hourly.getAsJsonObject(String.valueOf(id));
            for (LocalDate d = from; b != null && !d.isAfter(to); d = d.plusDays(1)) {
                for (int h = Math.max(hour, 0); h <= (hour < 0 ? 23 : hour); h++) {
                    entry += dayEntry(b, d, h);
                    orders += order(b, h, 0);
                    amount += order(b, h, 0) * b.get("amount").getAsDouble();
                }
            }
        }
        return CloudServer.obj("entry", entry, "order", orders, "amount", amount);
    }

    private static int uniq(JsonObject hourly, int id, JsonObject p) {
        JsonArray ids = new JsonArray();
        ids.add(id);
        JsonObject one = CloudServer.obj("shop_id_list", ids);
        return total(hourly, one, day(p.get("start_time")), day(p.get("end_time")), -1).get("entry").getAsInt() / 3;
    }

    /** Per shop, figures by hour or (summed) by day over the asked dates. */
    private static JsonArray shopTrend(CloudServer s, JsonObject hourly, JsonObject p, HourFigures figures) {
        LocalDate from = day(p.get("start_time")), to = day(p.get("end_time"));
        boolean byHour = "hour".equals(p.get("group_by").getAsString());
        JsonArray shops = new JsonArray();
        for (int id : ids(p)) {
            JsonObject b = hourly.getAsJsonObject(String.valueOf(id));
            if (b == null) continue;
            JsonArray list = new JsonArray();
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                JsonObject sum = null;
                for (int h = 0; h < 24; h++) {
                    JsonObject f = figures.of(b, d, h);
                    if (byHour) {
                        f.addProperty("time", d.atTime(h, 0).format(TIME));
                        list.add(f);
                    } else if (sum == null) {
                        sum = f;
                    } else {
                        for (String k : f.keySet()) sum.addProperty(k, sum.get(k).getAsDouble() + f.get(k).getAsDouble());
                    }
                }
                if (!byHour) {
                    for (String k : sum.keySet()) {
                        if (!k.endsWith("amount")) sum.addProperty(k, sum.get(k).getAsInt());
                    }
                    sum.addProperty("time", d.atStartOfDay().format(TIME));
                    list.add(sum);
                }
            }
            shops.add(CloudServer.obj("shop_id", id, "shop_name", shopName(s, id), "count_list", list));
        }
        return shops;
    }

    private static JsonObject shop(CloudServer s, int id) {
        for (JsonElement e : s.table("shops")) {
            if (e.getAsJsonObject().get("org_id").getAsInt() == id) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    private static String shopName(CloudServer s, int id) {
        JsonObject shop = shop(s, id);
        return shop.has("org_name") ? shop.get("org_name").getAsString() : "";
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
    private static JsonObject deviceList(CloudServer s, JsonObject p) {
        Set<Integer> ids = ids(p);
        Set<String> categories = new HashSet<>();
        if (p.has("model_category_list")) {
            for (JsonElement e : p.getAsJsonArray("model_category_list")) categories.add(e.getAsString());
        }
        JsonArray shops = new JsonArray();
        for (JsonElement se : s.table("shops")) {
            JsonObject shop = se.getAsJsonObject();
            int id = shop.get("org_id").getAsInt();
            if (!ids.contains(id)) continue;
            JsonArray list = new JsonArray();
            for (JsonElement de : s.table("devices")) {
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
