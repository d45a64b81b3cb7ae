/*
 * Stand-in for the store-patrol side of the cloud: the patrol overview of the hub, the staff who
 * hold a patrol permission and the scoring templates. Seeded from stubs/cloud/patrol.json.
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

public final class PatrolRoutes {

    private static JsonObject data;

    private PatrolRoutes() {
    }

    static void register(CloudServer s) {
        reset();
        s.routes.put("/api/patrol/message/getOverview", (p, u) -> ok(u, data.get("overview")));
        s.routes.put("/api/employee/getListByPermissionId", (p, u) -> ok(u, staff(p)));
        s.routes.put("/api/patrol/evaluation/template/getList", (p, u) -> ok(u, templates(p)));
    }

    /** Back to the seeded data. */
    public static synchronized void reset() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(CloudServer.dataDir(), "patrol.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in: cannot read patrol.json", e);
        }
    }

    private static JsonObject ok(JsonObject caller, Object payload) {
        return caller == null ? CloudServer.fail(-1, "not signed in") : CloudServer.ok(payload);
    }

    /** Employees of the company asked for. */
    private static JsonObject staff(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("employees")) {
            if (e.getAsJsonObject().get("company_id").getAsInt() == p.get("company_id").getAsInt()) {
                list.add(e);
            }
        }
        return CloudServer.obj("total_count", list.size(), "employee_list", list);
    }

    /** Templates with the asked active_status, optionally only the ids in template_id_list. */
    private static JsonObject templates(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("templates")) {
            JsonObject t = e.getAsJsonObject();
            if (p.has("active_status") && t.get("active_status").getAsInt() != p.get("active_status").getAsInt()) {
                continue;
            }
            if (p.has("template_id_list") && !p.getAsJsonArray("template_id_list").contains(t.get("template_id"))) {
                continue;
            }
            list.add(t);
        }
        return CloudServer.obj("total_count", list.size(), "template_list", list);
    }
}
