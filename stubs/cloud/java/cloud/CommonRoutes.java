/*
 * Stand-in for the common library's side of the cloud: the shops of a company white-listed for a
 * service (/api/getWhiteShopList; service_type 1 is cash video). Which shops are on the list is
 * seeded from stubs/cloud/common.json; names come from the store's "shops" table, and a shop no
 * longer in the store is left out. Also one shop's SaaS docking (/api/getAuthorizeInfo), as the
 * business part answers it for several shops.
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

public final class CommonRoutes {

    private CommonRoutes() {
    }

    static void register(CloudServer s) {
        JsonArray white;
        try {
            white = JsonParser.parseString(new String(Files.readAllBytes(new File(CloudServer.dataDir(),
                    "common.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("white_shops");
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in: cannot read common.json", e);
        }
        s.routes.put("/api/getWhiteShopList", (p, u) -> u == null
                ? CloudServer.fail(CloudServer.TOKEN_INVALID, "token invalid")
                : CloudServer.ok(CloudServer.obj("shop_list", whiteShops(s, white, p))));
        // one shop's SaaS docking: the multi-shop answer for that shop alone
        s.routes.put("/api/getAuthorizeInfo", (p, u) -> s.routes.get("/api/getMultiAuthorizeInfo")
                .apply(CloudServer.obj("shop_id_list", new int[]{p.get("shop_id").getAsInt()}), u));
    }

    private static JsonArray whiteShops(CloudServer s, JsonArray white, JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : white) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("service_type").getAsInt() != p.get("service_type").getAsInt()) {
                continue;
            }
            for (JsonElement shop : s.table("shops")) {
                JsonObject o = shop.getAsJsonObject();
                if (o.get("org_id").getAsInt() == w.get("shop_id").getAsInt()
                        && o.get("company_id").getAsInt() == p.get("company_id").getAsInt()) {
                    list.add(CloudServer.obj("shop_id", w.get("shop_id"), "shop_name", o.get("org_name"),
                            "human_detection_status", w.get("human_detection_status"),
                            "audit_security_status", w.get("audit_security_status")));
                }
            }
        }
        return list;
    }
}
