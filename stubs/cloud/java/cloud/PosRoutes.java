/*
 * Stand-in for the POS, cloud-printer and service-tab side of the cloud: POS state and commands
 * (/api/pos/device/*: base info, 7-day traffic, apps, overview, reboot/shutdown/clear password as
 * tasks the POS accepts, also per shop, task query, bind info, bind, unbind, warranty, timingSwitch
 * strategies), the remote-control device list (/api/device/remote/getList),
 * printer info and binding (/printer/api/device/binding/getInfo, web Printer.bind/unbind), the
 * service page and service details (/api/service/*). Seeded from stubs/cloud/pos.json; devices come
 * from the store's "devices" table. Binding adds a device to the store, unbinding removes it.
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
import java.util.HashMap;
import java.util.Map;

public final class PosRoutes {

    static final int NOT_BOUND = 5012, UNSUPPORTED = 8510, ALREADY_BOUND = 4402;

    private static JsonObject data;
    /** task id -> sns the task went to */
    private static final Map<String, JsonArray> tasks = new HashMap<>();
    /** sn -> commands the POS carried out, e.g. "reboot" */
    private static final Map<String, JsonArray> done = new HashMap<>();
    private static int nextTask = 1;

    private PosRoutes() {
    }

    static void register(CloudServer s) {
        reset();
        s.routes.put("/api/pos/device/getBaseInfo", (p, u) -> baseInfo(s, p));
        s.routes.put("/api/pos/device/traffic/getStatisticsByDay", (p, u) -> traffic(p));
        s.routes.put("/api/pos/device/getAppList", (p, u) -> pos(p) == null ? CloudServer.fail(UNSUPPORTED, "unsupported")
                : CloudServer.ok(CloudServer.obj("app_list", pos(p).get("apps"))));
        s.routes.put("/api/pos/device/getInfo", (p, u) -> overview(s, p));
        s.routes.put("/api/pos/device/reboot", (p, u) -> command(p, "reboot"));
        s.routes.put("/api/pos/device/shutdown", (p, u) -> command(p, "shutdown"));
        s.routes.put("/api/pos/device/clearScreenPassword", (p, u) -> command(p, "clearScreenPassword"));
        s.routes.put("/api/pos/device/task/query", (p, u) -> taskQuery(s, p));
        s.routes.put("/api/pos/device/unbind", (p, u) -> unbind(s, p));
        s.routes.put("/api/pos/device/getWarrantyInfo", (p, u) -> pos(p) == null ? CloudServer.fail(NOT_BOUND, "not found")
                : CloudServer.ok(CloudServer.obj("status", pos(p).get("warranty_status"), "end_time", pos(p).get("warranty_end"))));
        s.routes.put("/printer/api/device/binding/getInfo", (p, u) -> printerInfo(p));
        s.routes.put("web:Printer.bind", (p, u) -> bindPrinter(s, p));
        s.routes.put("/api/service/getServicePage", (p, u) -> CloudServer.ok(data.get("service_page")));
        s.routes.put("/api/service/getServiceDetail", (p, u) -> serviceDetail(p));
        s.routes.put("web:Printer.unbind", (p, u) -> unbind(s, p));
        s.routes.put("/api/pos/device/getBindInfo", (p, u) -> bindInfo(s, p));
        s.routes.put("/api/pos/device/bind", (p, u) -> bindPos(s, p));
        s.routes.put("/api/device/remote/getList", (p, u) -> remoteList(s, p));
        s.routes.put("/api/pos/device/shop/reboot", (p, u) -> shopCommand(p, "reboot"));
        s.routes.put("/api/pos/device/shop/shutdown", (p, u) -> shopCommand(p, "shutdown"));
        s.routes.put("/api/pos/device/timingSwitch/getListBySns", (p, u) -> strategiesOf(p));
        s.routes.put("/api/pos/device/timingSwitch/getInfoByCode", (p, u) -> strategy(p) == null
                ? CloudServer.fail(CloudServer.NOT_FOUND, "no such strategy") : CloudServer.ok(strategy(p)));
        s.routes.put("/api/pos/device/timingSwitch/create", (p, u) -> saveStrategy(p, "st-" + nextTask++));
        s.routes.put("/api/pos/device/timingSwitch/update", (p, u) -> strategy(p) == null
                ? CloudServer.fail(CloudServer.NOT_FOUND, "no such strategy") : saveStrategy(p, p.get("strategy_code").getAsString()));
        s.routes.put("/api/pos/device/timingSwitch/delete", (p, u) -> {
            data.getAsJsonArray("strategies").remove(strategy(p));
            return CloudServer.ok(null);
        });
    }

    /** Back to the seeded state. */
    public static synchronized void reset() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(CloudServer.dataDir(), "pos.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in: cannot read pos.json", e);
        }
        tasks.clear();
        done.clear();
    }

    /** The commands this POS carried out, oldest first; tests read it. */
    public static synchronized JsonArray commandsDone(String sn) {
        return done.containsKey(sn) ? done.get(sn) : new JsonArray();
    }

    /** The scheduled power strategies as saved; tests read them. */
    public static synchronized JsonArray strategies() {
        return data.getAsJsonArray("strategies");
    }

    private static JsonObject find(JsonArray list, String sn) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("sn").getAsString().equals(sn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pos(JsonObject p) {
        return find(data.getAsJsonArray("pos"), p.get("sn").getAsString());
    }

    private static JsonObject device(CloudServer s, String sn) {
        return find(s.table("devices"), sn);
    }

    private static JsonObject baseInfo(CloudServer s, JsonObject p) {
        JsonObject pos = pos(p);
        if (pos == null || device(s, p.get("sn").getAsString()) == null) {
            return CloudServer.fail(UNSUPPORTED, "unsupported");
        }
        JsonObject net = CloudServer.obj("support_mobile", pos.get("support_mobile"), "use_ethernet", 0,
                "use_wifi", pos.get("use_wifi"), "use_mobile", 0, "ip", pos.get("ip"), "mac", pos.get("mac"));
        JsonObject running = new JsonObject();
        for (String k : new String[]{"used_cpu_percent", "cpu_frequency", "used_mem", "total_mem", "used_sd", "total_sd", "battery_temper"}) {
            running.add(k, pos.get(k));
        }
        JsonObject info = new JsonObject();
        for (String k : new String[]{"location", "resolution", "system_version", "rom_version", "imei"}) {
            info.add(k, pos.get(k));
        }
        return CloudServer.ok(CloudServer.obj("net_info", net, "running_info", running, "device_info", info));
    }

    /** The seeded per-app bytes are the same every day of the asked range; type 1 mobile, 2 wireless, 0 both. */
    private static JsonObject traffic(JsonObject p) {
        JsonObject pos = pos(p);
        if (pos == null) {
            return CloudServer.fail(UNSUPPORTED, "unsupported");
        }
        int type = p.get("type").getAsInt();
        LocalDate from = LocalDate.parse(p.get("start_date").getAsString());
        LocalDate to = LocalDate.parse(p.get("end_date").getAsString());
        JsonArray days = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            JsonArray apps = new JsonArray();
            long total = 0;
            for (JsonElement e : pos.getAsJsonArray("traffic")) {
                JsonObject a = e.getAsJsonObject();
                long bytes = (type != 2 ? a.get("mobile").getAsLong() : 0) + (type != 1 ? a.get("wireless").getAsLong() : 0);
                total += bytes;
                apps.add(CloudServer.obj("name", a.get("name"), "img_url", "", "total_bytes", bytes));
            }
            days.add(CloudServer.obj("time", d.toString(), "total_bytes", total, "third_app", apps, "system_app", new JsonArray()));
        }
        return CloudServer.ok(CloudServer.obj("traffic_list", days));
    }

    private static JsonObject overview(CloudServer s, JsonObject p) {
        JsonObject d = device(s, p.get("sn").getAsString());
        return d == null ? CloudServer.fail(NOT_BOUND, "not bound")
                : CloudServer.ok(CloudServer.obj("active_status", d.get("active_status")));
    }

    private static JsonObject command(JsonObject p, String name) {
        return command(p.getAsJsonArray("sn_list"), name);
    }

    /** Batch command: body {company_id, source, shop_list:[{shop_id, sn_list}]}. */
    private static JsonObject shopCommand(JsonObject p, String name) {
        JsonArray sns = new JsonArray();
        for (JsonElement shop : p.getAsJsonArray("shop_list")) {
            sns.addAll(shop.getAsJsonObject().getAsJsonArray("sn_list"));
        }
        return command(sns, name);
    }

    private static synchronized JsonObject command(JsonArray sns, String name) {
        String id = "task-" + nextTask++;
        tasks.put(id, sns);
        for (JsonElement sn : sns) {
            done.computeIfAbsent(sn.getAsString(), k -> new JsonArray()).add(name);
        }
        return CloudServer.ok(CloudServer.obj("task_id", id));
    }

    /** An online POS accepts at once (1); an offline one never answers (8507). */
    private static JsonObject taskQuery(CloudServer s, JsonObject p) {
        JsonArray sns = tasks.get(p.get("task_id").getAsString());
        if (sns == null) {
            return CloudServer.fail(CloudServer.NOT_FOUND, "no such task");
        }
        JsonArray list = new JsonArray();
        for (JsonElement sn : sns) {
            JsonObject d = device(s, sn.getAsString());
            boolean online = d != null && d.get("active_status").getAsInt() == 1;
            list.add(CloudServer.obj("sn", sn, "errcode", online ? 1 : 8507, "respond_time", "12:00"));
        }
        return CloudServer.ok(CloudServer.obj("data_list", list));
    }

    private static JsonObject unbind(CloudServer s, JsonObject p) {
        JsonObject d = device(s, p.get("sn").getAsString());
        if (d == null) {
            return CloudServer.fail(NOT_BOUND, "not bound");
        }
        s.table("devices").remove(d);
        return CloudServer.ok(null);
    }

    private static JsonObject printerInfo(JsonObject p) {
        JsonObject printer = find(data.getAsJsonArray("printers"), p.get("sn").getAsString());
        if (printer == null) {
            return CloudServer.fail(NOT_BOUND, "no such printer");
        }
        JsonObject out = printer.deepCopy();
        out.addProperty("img_url", "");
        return CloudServer.ok(out);
    }

    private static JsonObject bindPrinter(CloudServer s, JsonObject p) {
        String sn = p.get("sn").getAsString();
        JsonObject printer = find(data.getAsJsonArray("printers"), sn);
        if (printer == null) {
            return CloudServer.fail(NOT_BOUND, "no such printer");
        }
        if (device(s, sn) != null) {
            return CloudServer.fail(ALREADY_BOUND, "already bound");
        }
        s.table("devices").add(CloudServer.obj("sn", sn, "shop_id", p.get("shop_id"), "company_id", p.get("company_id"),
                "model", printer.get("model"), "model_category", "PRINTER", "device_name", printer.get("model"), "active_status", 1));
        printer.addProperty("bind_status", 2);
        return CloudServer.ok(null);
    }

    /** bind_status 1 other shop of the company, 2 this shop, 3 other company, 4 free. */
    private static JsonObject bindInfo(CloudServer s, JsonObject p) {
        String sn = p.get("sn").getAsString();
        JsonObject pos = find(data.getAsJsonArray("pos"), sn);
        if (pos == null) {
            return CloudServer.fail(-1, "unknown device");
        }
        JsonObject d = device(s, sn);
        int status = d == null ? 4 : d.get("company_id").getAsInt() != p.get("company_id").getAsInt() ? 3
                : d.get("shop_id").getAsInt() == p.get("shop_id").getAsInt() ? 2 : 1;
        return CloudServer.ok(CloudServer.obj("sn", sn, "device_category", pos.get("category"), "model", pos.get("model"),
                "discover_status", pos.get("discover_status"), "bind_status", status, "img_url", ""));
    }

    private static JsonObject bindPos(CloudServer s, JsonObject p) {
        String sn = p.get("sn").getAsString();
        JsonObject pos = find(data.getAsJsonArray("pos"), sn);
        if (pos == null || device(s, sn) != null || pos.get("discover_status").getAsInt() != 1) {
            return CloudServer.fail(ALREADY_BOUND, "cannot bind");
        }
        s.table("devices").add(CloudServer.obj("sn", sn, "shop_id", p.get("shop_id"), "company_id", p.get("company_id"),
                "model", pos.get("model"), "model_category", "POS", "device_name", pos.get("model"), "active_status", 1));
        return CloudServer.ok(null);
    }

    /** The POS of the asked shops; is_config 2 = no power strategy yet. */
    private static JsonObject remoteList(CloudServer s, JsonObject p) {
        JsonArray shops = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("shop_id_list")) {
            String name = "";
            for (JsonElement shop : s.table("shops")) {
                if (shop.getAsJsonObject().get("org_id").getAsInt() == id.getAsInt()) {
                    name = shop.getAsJsonObject().get("org_name").getAsString();
                }
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("devices")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("shop_id").getAsInt() == id.getAsInt() && "POS".equals(d.get("model_category").getAsString())) {
                    JsonObject pos = find(data.getAsJsonArray("pos"), d.get("sn").getAsString());
                    list.add(CloudServer.obj("sn", d.get("sn"), "device_name", d.get("device_name"), "model", d.get("model"),
                            "active_status", d.get("active_status"), "img_url", "", "is_supported", pos == null ? 0 : 1,
                            "shop_id", id, "is_config", strategyOf(d.get("sn").getAsString()) == null ? 2 : 1));
                }
            }
            shops.add(CloudServer.obj("shop_id", id, "shop_name", name, "device_list", list));
        }
        return CloudServer.ok(CloudServer.obj("shop_list", shops));
    }

    private static JsonObject strategy(JsonObject p) {
        for (JsonElement e : data.getAsJsonArray("strategies")) {
            if (e.getAsJsonObject().get("strategy_code").equals(p.get("strategy_code"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject strategyOf(String sn) {
        for (JsonElement e : data.getAsJsonArray("strategies")) {
            if (e.getAsJsonObject().getAsJsonArray("msn_list").contains(new com.google.gson.JsonPrimitive(sn))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject strategiesOf(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonElement sn : p.getAsJsonArray("sn_list")) {
            list.add(CloudServer.obj("sn", sn, "is_support", find(data.getAsJsonArray("pos"), sn.getAsString()) == null ? 0 : 1,
                    "strategy", strategyOf(sn.getAsString())));
        }
        return CloudServer.ok(CloudServer.obj("sn_list", list));
    }

    /** Create or update: name, detail {boot_time, shutdown_time, week_day}, msn_list. */
    private static synchronized JsonObject saveStrategy(JsonObject p, String code) {
        JsonObject old = strategy(CloudServer.obj("strategy_code", code));
        JsonObject st = CloudServer.obj("strategy_code", code, "switch_status", 1, "name", p.get("name"),
                "detail", p.get("detail"), "msn_list", p.get("msn_list"));
        if (old != null) {
            data.getAsJsonArray("strategies").remove(old);
        }
        data.getAsJsonArray("strategies").add(st);
        return CloudServer.ok(null);
    }

    private static JsonObject serviceDetail(JsonObject p) {
        for (JsonElement e : data.getAsJsonArray("services")) {
            JsonObject sv = e.getAsJsonObject();
            if (sv.get("device_sn").equals(p.get("device_sn"))) {
                return CloudServer.ok(sv);
            }
        }
        return CloudServer.fail(CloudServer.NOT_FOUND, "no service");
    }
}
