/*
 * The router module's part of the cloud stand-in: MQTT credentials (User.createEmqToken, pointing
 * at a broker on 127.0.0.1), router bind lookup, bind and unbind (Device.getbindBySn, Device.bind,
 * Device.unbind), the 4G data-plan card (getCellularInfo) and the network delay figures
 * (getHealthInfo), seeded from stubs/cloud/ap-core.json. Bind and unbind change the shared device
 * table, so the next lookup shows them.
 *
 * The router's local API is served here too, at "/api/" (the app's ApConfig.AP_URL + "api/"
 * under the local setting), by the router stand-in (router.RouterStandIn): this machine has one
 * local address for all of the app's hosts.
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

import router.RouterStandIn;

public class ApCoreRoutes {

    static final int ALREADY_BOUND = 5100, UNKNOWN_SN = 5012;

    /** The router the app talks to locally (and, relayed, over MQTT). */
    public static final RouterStandIn ROUTER = new RouterStandIn();

    static void register(CloudServer s) {
        JsonObject seed = load();
        routes(s, seed);
    }

    private static JsonObject load() {
        File f = new File(CloudServer.dataDir(), "ap-core.json");
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in: cannot read " + f, e);
        }
    }

    private static void routes(CloudServer s, JsonObject seed) {
        // null (HTTP 403) without the token the router's login gave
        s.routes.put("/api/", (p, u) -> ROUTER.answerLocal(p, p.has("XSRF-TOKEN") ? p.get("XSRF-TOKEN").getAsString() : null));
        s.routes.put("web:User.createEmqToken", (p, u) -> u == null
                ? CloudServer.fail(CloudServer.TOKEN_INVALID, "session invalid")
                : CloudServer.ok(CloudServer.obj("server_address", "127.0.0.1",
                "port", String.valueOf(MqttBroker.port()),
                "username", "app-" + u.get("uid").getAsLong(), "password", "emq-" + u.get("uid").getAsLong())));
        s.routes.put("web:Device.getbindBySn", (p, u) -> {
            JsonObject d = device(s, p.get("sn").getAsString());
            // user "0": bound to nobody
            if (d == null || !d.has("shop_id")) {
                return CloudServer.ok(CloudServer.obj("user_id", "0"));
            }
            JsonObject owner = owner(s, d);
            return CloudServer.ok(owner == null ? CloudServer.obj("user_id", "0") : CloudServer.obj("user_id",
                    owner.get("uid").getAsString(), "phone", owner.get("phone").getAsString(),
                    "email", owner.get("email").getAsString()));
        });
        s.routes.put("web:Device.bind", (p, u) -> {
            String sn = p.get("sn").getAsString();
            if (!p.has("bind_token") || !("bind-" + sn).equals(p.get("bind_token").getAsString())) {
                return CloudServer.fail(UNKNOWN_SN, "unknown sn");
            }
            if (device(s, sn) != null) {
                return CloudServer.fail(ALREADY_BOUND, "already bound");
            }
            int shopId = p.get("shop_id").getAsInt();
            JsonObject d = CloudServer.obj("sn", sn, "shop_id", shopId, "company_id", companyOf(s, shopId),
                    "model", "W1", "model_category", "NETWORK", "category", "ROUTER", "device_name", "Router", "active_status", 1);
            s.table("devices").add(d);
            return CloudServer.ok(null);
        });
        s.routes.put("web:Device.unbind", (p, u) -> {
            JsonArray devices = s.table("devices");
            for (int i = 0; i < devices.size(); i++) {
                if (p.get("sn").getAsString().equals(devices.get(i).getAsJsonObject().get("sn").getAsString())) {
                    devices.remove(i);
                    return CloudServer.ok(null);
                }
            }
            return CloudServer.fail(UNKNOWN_SN, "unknown sn");
        });
        s.routes.put("/api/getCellularInfo", (p, u) -> {
            JsonElement card = seed.getAsJsonObject("cellular").get(p.get("sn").getAsString());
            return card == null ? CloudServer.fail(5200, "no card") : CloudServer.ok(card);
        });
        s.routes.put("/api/getHealthInfo", (p, u) -> CloudServer.ok(seed.getAsJsonObject("health")));
    }

    private static JsonObject device(CloudServer s, String sn) {
        for (JsonElement e : s.table("devices")) {
            if (sn.equals(e.getAsJsonObject().get("sn").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int companyOf(CloudServer s, int shopId) {
        for (JsonElement e : s.table("shops")) {
            JsonObject shop = e.getAsJsonObject();
            if (shop.has("org_id") && shop.get("org_id").getAsInt() == shopId && shop.has("company_id")) {
                return shop.get("company_id").getAsInt();
            }
        }
        return 0;
    }

    /** The creator of the device's company. */
    private static JsonObject owner(CloudServer s, JsonObject device) {
        int company = device.get("company_id").getAsInt();
        for (JsonElement c : s.table("companies")) {
            if (c.getAsJsonObject().get("company_id").getAsInt() == company) {
                long uid = c.getAsJsonObject().get("creator_uid").getAsLong();
                for (JsonElement u : s.table("users")) {
                    if (u.getAsJsonObject().get("uid").getAsLong() == uid) {
                        return u.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }
}
