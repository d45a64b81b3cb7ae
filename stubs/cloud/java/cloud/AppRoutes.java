/*
 * Stand-in for the app module's side of the cloud: changing the signed-in user's password, and
 * the home page's module list (api/app/homepage/customized/module/getList and update). Seeded
 * from stubs/cloud/app.json (the modules every company starts with: tag, service, permission and
 * active status); update keeps each company's new order and active set in memory, so the next
 * list shows it.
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
import java.util.HashMap;
import java.util.Map;

public final class AppRoutes {

    private static JsonObject seed;
    /** company id -> its module list */
    private static final Map<Integer, JsonArray> modules = new HashMap<>();

    private AppRoutes() {
    }

    static void register(CloudServer s) {
        reset();
        s.routes.put("/api/changePassword", (p, u) -> u == null ? noToken() : changePassword(u, p));
        s.routes.put("/api/app/homepage/customized/module/getList", (p, u) -> u == null ? noToken()
                : CloudServer.ok(CloudServer.obj("display_device_module", seed.get("display_device_module"),
                "module_list", modulesOf(p.get("company_id").getAsInt()))));
        s.routes.put("/api/app/homepage/customized/module/update", (p, u) -> u == null ? noToken() : update(p));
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
        return modules.computeIfAbsent(companyId, id -> seed.getAsJsonArray("modules").deepCopy());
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
