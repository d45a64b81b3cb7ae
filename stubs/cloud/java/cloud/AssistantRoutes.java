/*
 * Stand-in for the cloud's device-list side used by the device tab (the device categories and
 * renaming a device: /api/device/category/query, /api/device/rename), the company detail
 * screens (/api/getCompanyInfo, /api/updateCompanyInfo) and a shop's region and address
 * (/api/updateShopInfo). Categories are seeded from stubs/cloud/assistant.json; renames and edits
 * change the store's own devices, companies and shops tables, so the next read shows them. A
 * shop's region is kept as its ids and named from the app's region list (src/main/assets/region.json).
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

final class AssistantRoutes {

    private AssistantRoutes() {
    }

    static void register(CloudServer s) {
        JsonObject data;
        JsonArray regions;
        try {
            regions = JsonParser.parseString(new String(Files.readAllBytes(new File(CloudServer.dataDir(),
                    "../../src/main/assets/region.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
            data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(CloudServer.dataDir(), "assistant.json").toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in: cannot read assistant.json or region.json", e);
        }
        s.routes.put("/api/device/category/query", (p, u) ->
                CloudServer.ok(CloudServer.obj("category_list", data.getAsJsonArray("device_categories"))));
        s.routes.put("/api/device/rename", (p, u) -> {
            if (u == null) return noToken();
            JsonObject d = find(s, "devices", "sn", p.get("sn").getAsString());
            if (d == null) return CloudServer.fail(NOT_FOUND, "device not found");
            d.addProperty("device_name", p.get("device_name").getAsString());
            JsonObject screen = CmsRoutes.screen(p.get("sn").getAsString());
            if (screen != null) screen.addProperty("device_name", p.get("device_name").getAsString());
            return CloudServer.ok(null);
        });
        s.routes.put("/api/getCompanyInfo", (p, u) -> {
            if (u == null) return noToken();
            JsonObject c = find(s, "companies", "company_id", p.get("company_id").getAsString());
            return c == null ? CloudServer.fail(NOT_FOUND, "company not found") : CloudServer.ok(c);
        });
        s.routes.put("/api/updateCompanyInfo", (p, u) -> {
            if (u == null) return noToken();
            JsonObject c = find(s, "companies", "company_id", p.get("company_id").getAsString());
            if (c == null) return CloudServer.fail(NOT_FOUND, "company not found");
            // only the fields sent change
            for (String key : new String[]{"company_name", "contact_person", "contact_tel", "contact_email"}) {
                if (p.has(key)) c.add(key, p.get(key));
            }
            return CloudServer.ok(c);
        });
        s.routes.put("/api/updateShopInfo", (p, u) -> {
            if (u == null) return noToken();
            JsonObject shop = find(s, "shops", "org_id", p.get("shop_id").getAsString());
            if (shop == null) return CloudServer.fail(NOT_FOUND, "shop not found");
            for (String key : new String[]{"province", "city", "region_code", "address"}) {
                if (p.has(key)) shop.add(key, p.get(key));
            }
            if (p.has("region_code")) shop.addProperty("region", regionName(regions, p));
            return CloudServer.ok(null);
        });
    }

    private static final int NOT_FOUND = 5404;

    /** "Province City Street" of the ids sent, as the region list names them. */
    private static String regionName(JsonArray regions, JsonObject p) {
        for (JsonElement pe : regions) {
            JsonObject province = pe.getAsJsonObject();
            for (JsonElement ce : province.getAsJsonArray("children")) {
                JsonObject city = ce.getAsJsonObject();
                for (JsonElement se : city.getAsJsonArray("children")) {
                    JsonObject street = se.getAsJsonObject();
                    if (province.get("id").equals(p.get("province")) && city.get("id").equals(p.get("city"))
                            && street.get("code").getAsString().equals(p.get("region_code").getAsString())) {
                        return province.get("name").getAsString() + " " + city.get("name").getAsString()
                                + " " + street.get("name").getAsString();
                    }
                }
            }
        }
        return "";
    }

    private static JsonObject noToken() {
        return CloudServer.fail(CloudServer.TOKEN_INVALID, "token invalid");
    }

    private static JsonObject find(CloudServer s, String table, String key, String value) {
        for (JsonElement e : s.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }
}
