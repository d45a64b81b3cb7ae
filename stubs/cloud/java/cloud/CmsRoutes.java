/*
 * Stand-in for the digital-signage (CMS) side of the cloud: api/cms/device/getListByShop,
 * binding/getInfo, bind and unbind. Seeded from stubs/cloud/cms.json (screens with the company
 * and shop they are bound to, 0 for none, and the company's bind limit); bind and unbind change
 * the screens in memory, so the next list shows them, and add the screen to the store's devices
 * (category CMS) or take it out of them; the screens bound in the seed are rows of
 * cloud-data.json's devices.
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

public final class CmsRoutes {

    /** bind: already bound to this shop (the app counts it as bound), bound elsewhere, limit reached */
    static final int BOUND_HERE = 5077, BOUND_OTHER = 5078, REACH_LIMIT = 5160, NO_SCREEN = 5501;
    /** bind_status of binding/getInfo */
    static final int OTHER_SHOP = 1, THIS_SHOP = 2, OTHER_COMPANY = 3, UNBOUND = 4;

    private static JsonArray screens;
    private static int bindLimit;

    private CmsRoutes() {
    }

    static void register(CloudServer s) {
        reset();
        s.routes.put("/api/cms/device/getListByShop", (p, u) -> u == null ? noToken() : list(s, p));
        s.routes.put("/api/cms/device/binding/getInfo", (p, u) -> u == null ? noToken() : info(p));
        s.routes.put("/api/cms/device/bind", (p, u) -> u == null ? noToken() : bind(s, p));
        s.routes.put("/api/cms/device/unbind", (p, u) -> u == null ? noToken() : unbind(s, p));
    }

    /** Back to the seeded screens. */
    public static synchronized void reset() {
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(CloudServer.dataDir(), "cms.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            screens = data.getAsJsonArray("screens");
            bindLimit = data.get("bind_limit").getAsInt();
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in: cannot read cms.json", e);
        }
    }

    /** The screen with this sn, or null; tests read its state. */
    public static JsonObject screen(String sn) {
        for (JsonElement e : screens) {
            if (e.getAsJsonObject().get("sn").getAsString().equals(sn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject noToken() {
        return CloudServer.fail(CloudServer.TOKEN_INVALID, "not signed in");
    }

    private static int count(int companyId) {
        int n = 0;
        for (JsonElement e : screens) {
            n += e.getAsJsonObject().get("company_id").getAsInt() == companyId ? 1 : 0;
        }
        return n;
    }

    /** One entry per asked shop of the company, with the screens bound to it. */
    private static JsonObject list(CloudServer s, JsonObject p) {
        int companyId = p.get("company_id").getAsInt();
        JsonArray shopList = new JsonArray();
        int total = 0;
        for (JsonElement id : p.getAsJsonArray("shop_id_list")) {
            for (JsonElement e : s.table("shops")) {
                JsonObject shop = e.getAsJsonObject();
                if (shop.get("org_id").getAsInt() != id.getAsInt() || shop.get("company_id").getAsInt() != companyId) {
                    continue;
                }
                JsonArray devices = new JsonArray();
                for (JsonElement c : screens) {
                    JsonObject cms = c.getAsJsonObject();
                    if (cms.get("company_id").getAsInt() == companyId && cms.get("shop_id").getAsInt() == id.getAsInt()) {
                        devices.add(cms);
                    }
                }
                total += devices.size();
                shopList.add(CloudServer.obj("company_id", companyId, "shop_id", id.getAsInt(),
                        "shop_name", shop.get("org_name"), "device_list", devices));
            }
        }
        return CloudServer.ok(CloudServer.obj("total_count", total, "shop_list", shopList));
    }

    private static JsonObject info(JsonObject p) {
        JsonObject cms = screen(p.get("sn").getAsString());
        if (cms == null) {
            return CloudServer.fail(NO_SCREEN, "no such screen");
        }
        int companyId = p.get("company_id").getAsInt();
        int company = cms.get("company_id").getAsInt();
        int status = company == 0 ? UNBOUND : company != companyId ? OTHER_COMPANY
                : cms.get("shop_id").getAsInt() == p.get("shop_id").getAsInt() ? THIS_SHOP : OTHER_SHOP;
        return CloudServer.ok(CloudServer.obj("sn", cms.get("sn"), "model", cms.get("model"),
                "img_url", cms.get("img_url"), "bind_status", status, "is_private", cms.get("is_private"),
                "is_reach_limit", count(companyId) >= bindLimit ? 1 : 0, "bind_limit", bindLimit));
    }

    /** Binds an unbound screen whose mqtt user name matches the one its QR code showed. */
    private static JsonObject bind(CloudServer s, JsonObject p) {
        JsonObject cms = screen(p.get("sn").getAsString());
        if (cms == null || !p.has("mqtt_username")
                || !cms.get("mqtt_username").getAsString().equals(p.get("mqtt_username").getAsString())) {
            return CloudServer.fail(NO_SCREEN, "no such screen");
        }
        int companyId = p.get("company_id").getAsInt();
        int shopId = p.get("shop_id").getAsInt();
        int company = cms.get("company_id").getAsInt();
        if (company == companyId && cms.get("shop_id").getAsInt() == shopId) {
            return CloudServer.fail(BOUND_HERE, "already bound");
        }
        if (company != 0) {
            return CloudServer.fail(BOUND_OTHER, "bound by another");
        }
        if (count(companyId) >= bindLimit) {
            return CloudServer.fail(REACH_LIMIT, "bind limit reached");
        }
        cms.addProperty("company_id", companyId);
        cms.addProperty("shop_id", shopId);
        if (p.has("device_name")) {
            cms.addProperty("device_name", p.get("device_name").getAsString());
        }
        if (p.has("screen_direction") && p.get("screen_direction").getAsInt() > 0) {
            cms.addProperty("screen_direction", p.get("screen_direction").getAsInt());
        }
        String name = cms.get("device_name").getAsString();
        s.table("devices").add(CloudServer.obj("sn", cms.get("sn").getAsString(), "shop_id", shopId,
                "company_id", companyId, "model", cms.get("model").getAsString(), "model_category", "CMS",
                "device_name", name.isEmpty() ? cms.get("model").getAsString() : name,
                "active_status", cms.get("active_status").getAsInt()));
        return CloudServer.ok(null);
    }

    private static JsonObject unbind(CloudServer s, JsonObject p) {
        JsonObject cms = screen(p.get("sn").getAsString());
        if (cms == null || cms.get("company_id").getAsInt() != p.get("company_id").getAsInt()
                || cms.get("shop_id").getAsInt() != p.get("shop_id").getAsInt()) {
            return CloudServer.fail(NO_SCREEN, "no such screen");
        }
        cms.addProperty("company_id", 0);
        cms.addProperty("shop_id", 0);
        cms.addProperty("device_name", "");
        JsonArray devices = s.table("devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (cms.get("sn").equals(devices.get(i).getAsJsonObject().get("sn"))) {
                devices.remove(i);
            }
        }
        return CloudServer.ok(null);
    }
}
