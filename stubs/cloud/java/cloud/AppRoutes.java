/*
 * Stand-in for the app module's side of the cloud: changing the signed-in user's password, and
 * the home page's module list (api/app/homepage/customized/module/getList and update). Seeded
 * from stubs/cloud/app.json (the modules every company starts with, or a company's own under
 * company_modules: tag, service, permission and active status); the add-device module is offered
 * while the asked shops have no device in the store's device list; update keeps each company's new
 * order and active set in memory, so the next list shows it. Also the home page cards' figures:
 * business, takeout and cash-video counts added up over the asked shops (shop_figures), the POS
 * remote commands on offer (pos_services), the recent takeout tickets and their reprint.
 * The store's device list (/api/device/getList, answered by BusinessRoutes) is given what the
 * device tab reads: each row's category tag and the online and offline counts.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class AppRoutes {

    private static final int NO_TICKET = 5100;

    private static JsonObject seed;
    /** company id -> its module list */
    private static final Map<Integer, JsonArray> modules = new HashMap<>();

    private AppRoutes() {
    }

    static void register(CloudServer s) {
        reset();
        s.routes.put("/api/changePassword", (p, u) -> u == null ? noToken() : changePassword(u, p));
        CloudServer.Route devices = s.routes.get("/api/device/getList");
        s.routes.put("/api/device/getList", (p, u) -> withCounts(devices.apply(p, u)));
        s.routes.put("/api/app/homepage/customized/module/getList", (p, u) -> u == null ? noToken()
                : CloudServer.ok(CloudServer.obj("display_device_module", deviceCount(devices.apply(p, u)) == 0 ? 1 : 0,
                "module_list", modulesOf(p.get("company_id").getAsInt()))));
        s.routes.put("/api/app/homepage/customized/module/update", (p, u) -> u == null ? noToken() : update(p));
        s.routes.put("/api/app/business/statistic/getList", (p, u) -> u == null ? noToken() : CloudServer.ok(sum(p, "business")));
        s.routes.put("/api/pos/service/getList", (p, u) -> u == null ? noToken()
                : CloudServer.ok(CloudServer.obj("service_list", seed.get("pos_services"))));
        s.routes.put("/api/app/takeout/statistic/getList", (p, u) -> {
            if (u == null) {
                return noToken();
            }
            JsonObject figures = sum(p, "takeout");
            JsonArray tickets = new JsonArray();
            for (JsonElement t : seed.getAsJsonArray("tickets")) {
                if (p.getAsJsonArray("shop_id_list").contains(t.getAsJsonObject().getAsJsonObject("device_info").get("shop_id"))) {
                    tickets.add(t);
                }
            }
            figures.add("ticket_list", tickets);
            return CloudServer.ok(figures);
        });
        s.routes.put("/ipc/api/app/audit/video/getStatsInfoByShopList", (p, u) -> {
            JsonArray shops = new JsonArray();
            for (JsonElement id : p.getAsJsonArray("shop_id_list")) {
                JsonObject f = seed.getAsJsonObject("shop_figures").getAsJsonObject(id.getAsString());
                if (f != null) {
                    JsonObject shop = f.getAsJsonObject("cash").deepCopy();
                    shop.add("shop_id", id);
                    shops.add(shop);
                }
            }
            return u == null ? noToken() : CloudServer.ok(CloudServer.obj("shop_list", shops));
        });
        s.routes.put("/printer/api/orderStatus/reprint", (p, u) -> u == null ? noToken() : reprint(p));
    }

    /** Back to the seeded modules. */
    public static synchronized void reset() {
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(CloudServer.dataDir(), "app.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in: cannot read app.json", e);
        }
        modules.clear();
    }

    private static int deviceCount(JsonObject list) {
        int n = 0;
        for (JsonElement shop : list.getAsJsonObject("data").getAsJsonArray("data_list")) {
            n += shop.getAsJsonObject().getAsJsonArray("device_list").size();
        }
        return n;
    }

    /** Rows get their category tag (routers: model category NETWORK); online is active status 1. */
    private static JsonObject withCounts(JsonObject list) {
        if (!list.has("data") || !list.get("data").isJsonObject()) {
            return list;
        }
        int online = 0, offline = 0;
        for (JsonElement shop : list.getAsJsonObject("data").getAsJsonArray("data_list")) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : shop.getAsJsonObject().getAsJsonArray("device_list")) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                if (!d.has("category")) {
                    String c = d.get("model_category").getAsString();
                    d.addProperty("category", "NETWORK".equals(c) ? "ROUTER" : c);
                }
                if (d.get("active_status").getAsInt() == 1) {
                    online++;
                } else {
                    offline++;
                }
                rows.add(d);
            }
            shop.getAsJsonObject().add("device_list", rows);
        }
        list.getAsJsonObject("data").addProperty("total_online_count", online);
        list.getAsJsonObject("data").addProperty("total_offline_count", offline);
        return list;
    }

    private static JsonObject noToken() {
        return CloudServer.fail(CloudServer.TOKEN_INVALID, "token invalid");
    }

    private static JsonObject changePassword(JsonObject u, JsonObject p) {
        if (!u.get("password").getAsString().equals(p.get("old_password").getAsString())) {
            return CloudServer.fail(CloudServer.WRONG_PASSWORD, "wrong password");
        }
        u.addProperty("password", p.get("new_password").getAsString());
        return CloudServer.ok(null);
    }

    private static synchronized JsonArray modulesOf(int companyId) {
        JsonObject own = seed.getAsJsonObject("company_modules");
        return modules.computeIfAbsent(companyId, id -> (own.has(id.toString())
                ? own.getAsJsonArray(id.toString()) : seed.getAsJsonArray("modules")).deepCopy());
    }

    /** The asked shops' figures of one kind, added up field by field. */
    private static JsonObject sum(JsonObject p, String kind) {
        JsonObject total = new JsonObject();
        for (JsonElement id : p.getAsJsonArray("shop_id_list")) {
            JsonObject f = seed.getAsJsonObject("shop_figures").getAsJsonObject(id.getAsString());
            for (Map.Entry<String, JsonElement> e : f == null ? new JsonObject().entrySet() : f.getAsJsonObject(kind).entrySet()) {
                total.addProperty(e.getKey(), e.getValue().getAsBigDecimal().add(
                        total.has(e.getKey()) ? total.get(e.getKey()).getAsBigDecimal() : BigDecimal.ZERO));
            }
        }
        return total;
    }

    /** A ticket is printed again when the printer (sn) in that shop (merchant_id) printed it. */
    private static JsonObject reprint(JsonObject p) {
        for (JsonElement t : seed.getAsJsonArray("tickets")) {
            JsonObject device = t.getAsJsonObject().getAsJsonObject("device_info");
            if (device.get("sn").equals(p.get("sn")) && device.get("shop_id").getAsInt() == p.get("merchant_id").getAsInt()
                    && t.getAsJsonObject().getAsJsonObject("order_info").get("ticket_id").getAsString().equals(p.get("order_id").getAsString())) {
                return CloudServer.ok(null);
            }
        }
        return CloudServer.fail(NO_TICKET, "no such ticket");
    }

    /** module_list: the active tags in their new order; every other known module becomes inactive. */
    private static synchronized JsonObject update(JsonObject p) {
        JsonArray old = modulesOf(p.get("company_id").getAsInt());
        JsonArray now = new JsonArray();
        for (JsonElement tag : p.getAsJsonArray("module_list")) {
            for (JsonElement m : old) {
                if (m.getAsJsonObject().get("module_tag").equals(tag)) {
                    JsonObject copy = m.getAsJsonObject().deepCopy();
                    copy.addProperty("active_status", 1);
                    now.add(copy);
                }
            }
        }
        for (JsonElement m : old) {
            if (!p.getAsJsonArray("module_list").contains(m.getAsJsonObject().get("module_tag"))) {
                JsonObject copy = m.getAsJsonObject().deepCopy();
                copy.addProperty("active_status", 0);
                now.add(copy);
            }
        }
        modules.put(p.get("company_id").getAsInt(), now);
        return CloudServer.ok(null);
    }
}
