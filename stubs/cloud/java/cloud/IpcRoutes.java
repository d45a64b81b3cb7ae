/*
 * Stand-in for the cameras' side of the cloud (ipc/api/device/*: activation state, bind, rename,
 * unbind) and for the cameras' local LAN API (the JSON opcodes the app posts to a camera's IP,
 * which the app's local setting points at this server as /openapi/ipc). Seeded from
 * stubs/cloud/ipc.json; the camera answering on the LAN is the one marked "on_lan" (the test
 * may pick another with lanCamera). Setting Wi-Fi on a camera puts it online (active), binding
 * adds it to the shop's devices.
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

public final class IpcRoutes {

    static final int NOT_EXIST = 5501, MAC_WRONG = 5079, BOUND_OTHER = 5509, ALREADY_BOUND = 5514;

    private static JsonArray cameras, wifiScan;
    private static int nextDeviceId = 7000;

    private IpcRoutes() {
    }

    static void register(CloudServer s) {
        reset();
        s.routes.put("/openapi/ipc", (p, u) -> lan(p));
        s.routes.put("/ipc/api/device/getInfoBySn", (p, u) -> info(p));
        s.routes.put("/ipc/api/device/bind", (p, u) -> bind(s, p));
        s.routes.put("/ipc/api/device/unbind", (p, u) -> unbind(s, p));
        s.routes.put("/ipc/api/device/updateBaseInfo", (p, u) -> rename(s, p));
    }

    /** Back to the seeded cameras. */
    public static synchronized void reset() {
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(CloudServer.dataDir(), "ipc.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            cameras = data.getAsJsonArray("cameras");
            wifiScan = data.getAsJsonArray("wifi_scan");
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in: cannot read ipc.json", e);
        }
    }

    /** The camera with this sn, or null; tests read its state. */
    public static JsonObject camera(String sn) {
        for (JsonElement e : cameras) {
            if (e.getAsJsonObject().get("sn").getAsString().equals(sn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Makes this camera the one answering on the LAN. */
    public static void lanCamera(String sn) {
        for (JsonElement e : cameras) {
            e.getAsJsonObject().addProperty("on_lan", e.getAsJsonObject().get("sn").getAsString().equals(sn));
        }
    }

    // ---- the camera's LAN API: {"msg_id", "params": [{"opcode": "0x3124", "param": {}}]} ----

    private static JsonObject lan(JsonObject req) {
        JsonObject cam = null;
        for (JsonElement e : cameras) {
            if (e.getAsJsonObject().get("on_lan").getAsBoolean()) {
                cam = e.getAsJsonObject();
            }
        }
        JsonObject item = req.getAsJsonArray("params").get(0).getAsJsonObject();
        String opcode = item.get("opcode").getAsString();
        JsonObject param = item.has("param") ? item.getAsJsonObject("param") : new JsonObject();
        JsonObject result = new JsonObject();
        int errcode = 0;
        if (cam == null) {
            errcode = 990;
        } else {
            switch (Integer.parseInt(opcode.substring(2), 16)) {
                case 12580: // token / identity
                    result.add("ipc_info", CloudServer.obj("sn", cam.get("sn").getAsString(),
                            "mac", cam.get("mac").getAsString(), "model", cam.get("model").getAsString()));
                    result.addProperty("token", "lan-" + cam.get("sn").getAsString());
                    break;
                case 12582: // cable plugged in?
                    result.addProperty("wire", cam.get("wire").getAsInt());
                    break;
                case 12568: // Wi-Fi scan
                    result.add("scan_results", wifiScan);
                    break;
                case 12566: // join a Wi-Fi: the camera leaves AP mode and comes online
                    cam.addProperty("ssid", param.get("ssid").getAsString());
                    cam.addProperty("network", "");
                    cam.addProperty("active_status", 1);
                    break;
                default:
                    errcode = 1;
            }
        }
        JsonObject data = CloudServer.obj("opcode", opcode, "result", result);
        JsonArray list = new JsonArray();
        list.add(data);
        return CloudServer.obj("msg_id", req.has("msg_id") ? req.get("msg_id").getAsString() : "",
                "errcode", errcode, "data", list);
    }

    // ---- cloud ----

    private static JsonObject info(JsonObject p) {
        JsonObject cam = camera(p.get("sn").getAsString());
        if (cam == null) {
            return CloudServer.fail(NOT_EXIST, "device not exist");
        }
        return CloudServer.ok(CloudServer.obj("id", cam.has("device_id") ? cam.get("device_id").getAsInt() : 0,
                "sn", cam.get("sn").getAsString(), "uid", cam.get("uid").getAsString(),
                "model", cam.get("model").getAsString(), "device_name", cam.get("device_name").getAsString(),
                "company_id", cam.get("company_id").getAsInt(), "shop_id", cam.get("shop_id").getAsInt(),
                "active_status", cam.get("active_status").getAsInt()));
    }

    private static JsonObject bind(CloudServer s, JsonObject p) {
        JsonObject cam = camera(p.get("sn").getAsString());
        if (cam == null) {
            return CloudServer.fail(NOT_EXIST, "device not exist");
        }
        if (!cam.get("mac").getAsString().equalsIgnoreCase(p.get("mac").getAsString())) {
            return CloudServer.fail(MAC_WRONG, "sn and mac do not match");
        }
        int companyId = p.get("company_id").getAsInt(), shopId = p.get("shop_id").getAsInt();
        if (cam.get("company_id").getAsInt() != 0) {
            return cam.get("company_id").getAsInt() == companyId
                    ? CloudServer.fail(ALREADY_BOUND, "already bound")
                    : CloudServer.fail(BOUND_OTHER, "bound by another company");
        }
        int deviceId = nextDeviceId++;
        cam.addProperty("company_id", companyId);
        cam.addProperty("shop_id", shopId);
        cam.addProperty("device_id", deviceId);
        s.table("devices").add(CloudServer.obj("sn", cam.get("sn").getAsString(), "shop_id", shopId,
                "company_id", companyId, "device_id", deviceId, "model", cam.get("model").getAsString(),
                "model_category", "IPC", "device_name", cam.get("device_name").getAsString(),
                "active_status", 1));
        return CloudServer.ok(null);
    }

    private static JsonObject boundCamera(JsonObject p) {
        for (JsonElement e : cameras) {
            JsonObject cam = e.getAsJsonObject();
            if (cam.has("device_id") && cam.get("device_id").getAsInt() == p.get("device_id").getAsInt()
                    && cam.get("company_id").getAsInt() == p.get("company_id").getAsInt()) {
                return cam;
            }
        }
        return null;
    }

    private static JsonObject deviceRow(CloudServer s, JsonObject cam) {
        for (JsonElement e : s.table("devices")) {
            if (e.getAsJsonObject().get("sn").getAsString().equals(cam.get("sn").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject unbind(CloudServer s, JsonObject p) {
        JsonObject cam = boundCamera(p);
        if (cam == null) {
            return CloudServer.fail(NOT_EXIST, "device not exist");
        }
        JsonObject row = deviceRow(s, cam);
        if (row != null) {
            s.table("devices").remove(row);
        }
        cam.addProperty("company_id", 0);
        cam.addProperty("shop_id", 0);
        cam.remove("device_id");
        return CloudServer.ok(null);
    }

    private static JsonObject rename(CloudServer s, JsonObject p) {
        JsonObject cam = boundCamera(p);
        if (cam == null) {
            return CloudServer.fail(NOT_EXIST, "device not exist");
        }
        String name = p.get("device_name").getAsString();
        cam.addProperty("device_name", name);
        JsonObject row = deviceRow(s, cam);
        if (row != null) {
            row.addProperty("device_name", name);
        }
        return CloudServer.ok(null);
    }
}
