/*
 * Stand-in for the cameras' side of the cloud (ipc/api/device/*: activation state, the shop's
 * cameras, bind, rename, unbind) and for the cameras' local LAN API (the JSON opcodes the app
 * posts to a camera's IP, which the app's local setting points at this server as /openapi/ipc).
 * Seeded from stubs/cloud/ipc.json; the cameras answering on the LAN are those marked "on_lan"
 * (the test may pick another with lanCamera), each at its own address (the call's Host). Setting
 * Wi-Fi on a camera puts it online (active), binding adds it to the shop's devices; every camera
 * is offered firmware 1.2.0 (upgrading takes two progress questions on the LAN). On the LAN the
 * camera also keeps its picture, picture adjust, motion-detection and calibration settings, SD
 * card (formatting empties it) and restarts. Also the cash videos (ipc/api/cashVideo/*): the
 * cameras with the cash video service, their videos (seeded by day and time of day), counts,
 * data-source binding; and the shop's data printers (printer/api/dataDevice/getList). And the
 * shops' face library (ipc/api/face/*): groups with a capacity, their faces (search, sex and age
 * filters, pages), new groups, faces added from uploaded photos, moved, deleted and edited.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.tutk.IOTC.CameraSession;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public final class IpcRoutes {

    static final String LATEST_FIRMWARE = "1.2.0";
    private static final String[] ADJUST = {"brightness", "contrast", "saturation", "focus"};
    static final int NOT_EXIST = 5501, MAC_WRONG = 5079, BOUND_OTHER = 5509, ALREADY_BOUND = 5514;

    private static JsonArray cameras, wifiScan, cashServices, cashVideos, dataPrinters, faceGroups, faces;
    private static int nextDeviceId = 7200, nextFaceId = 100;

    private IpcRoutes() {
    }

    static void register(CloudServer s) {
        reset();
        // the cameras reached over P2P are these cameras: their SD card as kept here
        CameraSession.cameraState = uid -> {
            synchronized (s) {
                for (JsonElement e : cameras) {
                    if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                        return e.getAsJsonObject().toString();
                    }
                }
                return null;
            }
        };
        s.routes.put("/openapi/ipc", (p, u) -> lan(s.host, p));
        s.routes.put("/ipc/api/device/getInfoBySn", (p, u) -> info(p));
        s.routes.put("/ipc/api/device/bind", (p, u) -> bind(s, p));
        s.routes.put("/ipc/api/device/getDetailList", (p, u) -> shopCameras(p));
        s.routes.put("/ipc/api/device/getNewFirmware", (p, u) -> {
            JsonObject cam = boundCamera(p);
            return CloudServer.ok(CloudServer.obj("latest_bin_version", LATEST_FIRMWARE, "url", "", "upgrade_required",
                    cam != null && cam.has("firmware") && cam.get("firmware").getAsString().equals(LATEST_FIRMWARE) ? 0 : 1));
        });
        s.routes.put("/ipc/api/device/upgradeFirmware", (p, u) -> {
            JsonObject cam = boundCamera(p);
            if (cam == null) {
                return CloudServer.fail(NOT_EXIST, "device not exist");
            }
            cam.addProperty("upgrade_progress", 0);
            return CloudServer.ok(null);
        });
        s.routes.put("/ipc/api/device/unbind", (p, u) -> unbind(s, p));
        s.routes.put("/ipc/api/device/updateBaseInfo", (p, u) -> rename(s, p));
        s.routes.put("/ipc/api/cashVideo/getTimeSlots", (p, u) -> cashDays(p));
        s.routes.put("/ipc/api/cashVideo/getAuditVideoServiceList", (p, u) -> cashServiceList(p, "status"));
        s.routes.put("/ipc/api/cashVideo/getAuditSecurityPolicyList", (p, u) -> cashServiceList(p, "guard"));
        s.routes.put("/ipc/api/cashVideo/getShopCashVideoCount", (p, u) -> CloudServer.ok(cashCount(p, -1)));
        s.routes.put("/ipc/api/cashVideo/getIpcCashVideoCount", (p, u) -> cashCounts(p));
        s.routes.put("/ipc/api/cashVideo/bindCashSource", (p, u) -> bindCashSource(p));
        s.routes.put("/ipc/api/cashVideo/getCashVideoList", (p, u) -> cashVideoPage(p, false));
        s.routes.put("/ipc/api/cashVideo/getAbnormalBehaviorVideoList", (p, u) -> cashVideoPage(p, true));
        s.routes.put("/ipc/api/face/getFaceGroup", (p, u) -> faceGroupList(p));
        s.routes.put("/ipc/api/face/createFaceGroup", (p, u) -> createFaceGroup(p));
        s.routes.put("/ipc/api/face/getFaceList", (p, u) -> facePage(p));
        s.routes.put("/ipc/api/face/moveFace", (p, u) -> moveFaces(p));
        s.routes.put("/ipc/api/face/deleteFace", (p, u) -> deleteFaces(p));
        s.routes.put("/ipc/api/face/updateFace", (p, u) -> updateFace(p));
        s.routes.put("/ipc/api/face/uploadFace", (p, u) -> uploadFace(p));
        s.routes.put("/ipc/api/face/updateFaceImage", (p, u) -> {
            JsonObject face = face(p.get("face_id").getAsInt());
            face.addProperty("img_url", "http://127.0.0.1/face/" + face.get("face_id").getAsInt() + "-" + nextFaceId++ + ".jpg");
            return CloudServer.ok(face);
        });
        s.routes.put("/printer/api/dataDevice/getList", (p, u) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : dataPrinters) {
                if (e.getAsJsonObject().get("shop_id").getAsInt() == p.get("shop_id").getAsInt()) {
                    list.add(e);
                }
            }
            return CloudServer.ok(CloudServer.obj("device_list", list));
        });
    }

    /** Back to the seeded cameras. */
    public static synchronized void reset() {
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(CloudServer.dataDir(), "ipc.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            cameras = data.getAsJsonArray("cameras");
            wifiScan = data.getAsJsonArray("wifi_scan");
            cashServices = data.getAsJsonArray("cash_services");
            dataPrinters = data.getAsJsonArray("data_printers");
            faceGroups = data.getAsJsonArray("face_groups");
            faces = data.getAsJsonArray("faces");
            // each video's time: its day (0 today, -1 yesterday) and time of day, local time
            cashVideos = data.getAsJsonArray("cash_videos");
            for (JsonElement e : cashVideos) {
                JsonObject v = e.getAsJsonObject();
                v.addProperty("purchase_time", LocalDate.now().plusDays(v.get("day").getAsInt())
                        .atTime(LocalTime.parse(v.get("at").getAsString())).atZone(ZoneId.systemDefault()).toEpochSecond());
            }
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

    /** The call of the camera at this address, if it is on the LAN; none answers otherwise. */
    private static JsonObject lan(String host, JsonObject req) {
        JsonObject cam = null;
        for (JsonElement e : cameras) {
            if (e.getAsJsonObject().get("on_lan").getAsBoolean()
                    && e.getAsJsonObject().get("ip").getAsString().equals(host)) {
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
                case 12570: // the Wi-Fi the camera is on
                    result.addProperty("ssid", cam.has("ssid") ? cam.get("ssid").getAsString() : "");
                    result.addProperty("key_mgmt", cam.has("key_mgmt") ? cam.get("key_mgmt").getAsString() : "");
                    result.addProperty("connect_status", cam.has("ssid") ? 1 : 0);
                    break;
                case 12572: // picture settings
                    for (String k : new String[]{"night_mode", "wdr_mode", "led_indicator", "rotation"}) {
                        cam.addProperty(k, param.get(k).getAsInt());
                    }
                    break;
                case 12574:
                    for (String k : new String[]{"night_mode", "wdr_mode", "led_indicator", "rotation"}) {
                        result.addProperty(k, cam.has(k) ? cam.get(k).getAsInt() : k.equals("led_indicator") ? 1 : 0);
                    }
                    break;
                case 12584: // SD card: seeded "sd_status" (default 2 ready), 30720 MB
                    result.addProperty("sd_status", cam.has("sd_status") ? cam.get("sd_status").getAsInt() : 2);
                    result.addProperty("total", 30720);
                    result.addProperty("used", cam.has("sd_used") ? cam.get("sd_used").getAsInt() : 1024);
                    break;
                case 12586: // format: empty and ready
                    cam.addProperty("sd_status", 2);
                    cam.addProperty("sd_used", 0);
                    break;
                case 12592: // upgrade progress: half the way per question, then the new firmware
                    int progress = cam.has("upgrade_progress") ? cam.get("upgrade_progress").getAsInt() + 50 : -1;
                    result.addProperty("status", progress < 0 ? 0 : progress < 100 ? 1 : 3);
                    result.addProperty("progress", Math.max(0, Math.min(progress, 100)));
                    if (progress >= 100) {
                        cam.remove("upgrade_progress");
                        cam.addProperty("firmware", LATEST_FIRMWARE);
                    } else if (progress >= 0) {
                        cam.addProperty("upgrade_progress", progress);
                    }
                    break;
                case 12594: // motion detection
                    for (String k : new String[]{"sound_level", "active_level", "time"}) {
                        cam.addProperty(k, param.get(k).getAsInt());
                    }
                    break;
                case 12596:
                    for (String k : new String[]{"sound_level", "active_level", "time"}) {
                        result.addProperty(k, cam.has(k) ? cam.get(k).getAsInt() : 0);
                    }
                    break;
                case 12598: // calibration: zoom and door line
                    cam.addProperty("zoom", param.get("zoom").getAsInt());
                    cam.add("door_line", param.get("door_line"));
                    break;
                case 12600: // live picture adjust, 0-100 each
                    for (String k : ADJUST) {
                        cam.addProperty(k, param.get(k).getAsInt());
                    }
                    break;
                case 12602:
                    for (String k : ADJUST) {
                        result.addProperty(k, cam.has(k) ? cam.get(k).getAsInt() : 50);
                    }
                    break;
                case 12588: // restart
                    cam.addProperty("restarts", cam.has("restarts") ? cam.get("restarts").getAsInt() + 1 : 1);
                    break;
                case 12566: // join a Wi-Fi: the camera leaves AP mode and comes online
                    cam.addProperty("ssid", param.get("ssid").getAsString());
                    cam.addProperty("key_mgmt", param.get("key_mgmt").getAsString());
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

    private static JsonObject shopCameras(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : cameras) {
            JsonObject cam = e.getAsJsonObject();
            if (cam.get("company_id").getAsInt() == p.get("company_id").getAsInt()
                    && cam.get("shop_id").getAsInt() == p.get("shop_id").getAsInt() && cam.has("device_id")) {
                list.add(CloudServer.obj("id", cam.get("device_id").getAsInt(), "sn", cam.get("sn").getAsString(),
                        "uid", cam.get("uid").getAsString()));
            }
        }
        return CloudServer.ok(CloudServer.obj("list", list));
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
                "uid", cam.get("uid").getAsString(), "active_status", 1));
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

    // ---- cash videos: the cameras with the cash video service, and their videos ----

    /** The service row of this camera, or null. */
    public static JsonObject cashService(int deviceId) {
        for (JsonElement e : cashServices) {
            if (e.getAsJsonObject().get("device_id").getAsInt() == deviceId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean inShop(JsonObject row, JsonObject p) {
        return row.get("company_id").getAsInt() == p.get("company_id").getAsInt()
                && row.get("shop_id").getAsInt() == p.get("shop_id").getAsInt();
    }

    /** Videos of the shop's cameras in [start_time, end_time); deviceId -1: every camera. */
    private static List<JsonObject> videos(JsonObject p, int deviceId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : cashVideos) {
            JsonObject v = e.getAsJsonObject();
            JsonObject service = cashService(v.get("device_id").getAsInt());
            long t = v.get("purchase_time").getAsLong();
            if (service != null && inShop(service, p) && (deviceId == -1 || deviceId == v.get("device_id").getAsInt())
                    && t >= p.get("start_time").getAsLong() && t < p.get("end_time").getAsLong()) {
                list.add(v);
            }
        }
        return list;
    }

    private static JsonObject cashDays(JsonObject p) {
        JsonArray days = new JsonArray();
        for (JsonObject v : videos(p, p.get("device_id").getAsInt())) {
            long day = LocalDate.now().plusDays(v.get("day").getAsInt()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            if (!days.contains(new JsonPrimitive(day))) {
                days.add(day);
            }
        }
        return CloudServer.ok(CloudServer.obj("timeslots", days));
    }

    private static JsonObject cashServiceList(JsonObject p, String statusKey) {
        JsonArray list = new JsonArray();
        for (JsonElement e : cashServices) {
            JsonObject r = e.getAsJsonObject();
            if (inShop(r, p)) {
                list.add(CloudServer.obj("device_id", r.get("device_id").getAsInt(), "device_sn", r.get("device_sn").getAsString(),
                        "device_name", r.get("device_name").getAsString(), "device_model", r.get("device_model").getAsString(),
                        "img_url", "", "status", r.get(statusKey).getAsInt()));
            }
        }
        return CloudServer.ok(CloudServer.obj("list", list));
    }

    private static JsonObject cashCount(JsonObject p, int deviceId) {
        int total = 0, abnormal = 0, behavior = 0;
        for (JsonObject v : videos(p, deviceId)) {
            total++;
            abnormal += v.get("video_type").getAsInt() == 2 ? 1 : 0;
            behavior += v.get("behavior").getAsInt();
        }
        return CloudServer.obj("total_count", total, "abnormal_video_count", abnormal,
                "abnormal_behavior_video_count", behavior);
    }

    private static JsonObject cashCounts(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("device_id_list")) {
            JsonObject service = cashService(id.getAsInt());
            if (service != null && inShop(service, p)) {
                JsonObject count = cashCount(p, id.getAsInt());
                count.addProperty("device_id", id.getAsInt());
                count.addProperty("audit_source_id", service.get("audit_source_id").getAsInt());
                count.addProperty("screenshot_address", "");
                list.add(count);
            }
        }
        return CloudServer.ok(CloudServer.obj("stat_info_list", list));
    }

    private static JsonObject bindCashSource(JsonObject p) {
        JsonObject service = cashService(p.get("device_id").getAsInt());
        if (service == null || !inShop(service, p)) {
            return CloudServer.fail(NOT_EXIST, "device not exist");
        }
        service.addProperty("audit_source_id", p.get("source_id").getAsInt());
        return CloudServer.ok(null);
    }

    /** A page of videos, newest first; video_type 0 all; abnormal behaviour only for behaviour. */
    private static JsonObject cashVideoPage(JsonObject p, boolean behaviour) {
        List<JsonObject> all = new ArrayList<>();
        int type = p.has("video_type") ? p.get("video_type").getAsInt() : 0;
        for (JsonObject v : videos(p, p.get("device_id").getAsInt())) {
            if (behaviour ? v.get("behavior").getAsInt() == 1 : type == 0 || v.get("video_type").getAsInt() == type) {
                all.add(v);
            }
        }
        all.sort((a, b) -> Long.compare(b.get("purchase_time").getAsLong(), a.get("purchase_time").getAsLong()));
        int size = p.get("page_size").getAsInt(), from = (p.get("page_num").getAsInt() - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            JsonObject v = all.get(i);
            page.add(CloudServer.obj("video_id", i + 1, "device_id", v.get("device_id").getAsInt(),
                    "order_no", v.get("order_no").getAsString(), "amount", v.get("amount").getAsDouble(),
                    "purchase_time", v.get("purchase_time").getAsLong(), "video_type", v.get("video_type").getAsInt(),
                    "total_commodity", v.get("items").getAsInt(), "trade_type", v.get("trade_type").getAsString(),
                    "source", cashService(v.get("device_id").getAsInt()).get("audit_source_id").getAsInt(),
                    "printer_receipt", v.has("receipt") ? v.get("receipt").getAsString() : "",
                    "video_url", "", "snapshot_url", ""));
        }
        return CloudServer.ok(CloudServer.obj("audit_video_list", page, "total_num", all.size()));
    }

    // ---- face library ----

    /** The faces of a group, as the app reads them, or all of them for -1. */
    private static List<JsonObject> facesOf(int groupId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : faces) {
            if (groupId == -1 || e.getAsJsonObject().get("group_id").getAsInt() == groupId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** How many faces the group holds; tests read it. */
    public static int faceCount(int groupId) {
        return facesOf(groupId).size();
    }

    /** The face with this id; tests read its state. */
    public static JsonObject face(int faceId) {
        for (JsonObject f : facesOf(-1)) {
            if (f.get("face_id").getAsInt() == faceId) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject faceGroup(JsonObject p, String key) {
        for (JsonElement e : faceGroups) {
            if (e.getAsJsonObject().get("group_id").getAsInt() == p.get(key).getAsInt()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject faceGroupList(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : faceGroups) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("shop_id").getAsInt() == p.get("shop_id").getAsInt()) {
                JsonObject copy = g.deepCopy();
                copy.addProperty("count", facesOf(g.get("group_id").getAsInt()).size());
                list.add(copy);
            }
        }
        return CloudServer.ok(CloudServer.obj("group_list", list));
    }

    private static JsonObject createFaceGroup(JsonObject p) {
        String name = p.get("name").getAsString();
        for (JsonElement e : faceGroups) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("shop_id").getAsInt() == p.get("shop_id").getAsInt() && g.get("name").getAsString().equals(name)) {
                return CloudServer.fail(5036, "group name exists");
            }
        }
        int id = 1;
        for (JsonElement e : faceGroups) {
            id = Math.max(id, e.getAsJsonObject().get("group_id").getAsInt() + 1);
        }
        faceGroups.add(CloudServer.obj("group_id", id, "shop_id", p.get("shop_id").getAsInt(), "name", name, "capacity", 50));
        return CloudServer.ok(null);
    }

    private static JsonObject facePage(JsonObject p) {
        int gender = p.get("gender").getAsInt(), start = p.get("start_age").getAsInt(), end = p.get("end_age").getAsInt();
        String name = p.has("name") ? p.get("name").getAsString() : "";
        JsonArray match = new JsonArray();
        for (JsonObject f : facesOf(p.get("group_id").getAsInt())) {
            int age = f.get("age").getAsInt();
            if ((gender == 0 || f.get("gender").getAsInt() == gender) && (end == 0 || age >= start && age <= end)
                    && f.get("name").getAsString().contains(name)) {
                match.add(f);
            }
        }
        int size = p.get("page_size").getAsInt(), from = (p.get("page_num").getAsInt() - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, match.size()); i++) {
            page.add(match.get(i));
        }
        return CloudServer.ok(CloudServer.obj("face_list", page, "total_count", match.size()));
    }

    private static JsonObject moveFaces(JsonObject p) {
        JsonObject target = faceGroup(p, "target_group_id");
        JsonArray ids = p.getAsJsonArray("face_id_list");
        if (target == null) {
            return CloudServer.fail(CloudServer.NOT_FOUND, "no such group");
        }
        if (facesOf(target.get("group_id").getAsInt()).size() + ids.size() > target.get("capacity").getAsInt()) {
            return CloudServer.fail(5037, "group full");
        }
        for (JsonElement id : ids) {
            face(id.getAsInt()).addProperty("group_id", target.get("group_id").getAsInt());
        }
        return CloudServer.ok(null);
    }

    private static JsonObject deleteFaces(JsonObject p) {
        for (JsonElement id : p.getAsJsonArray("face_id_list")) {
            faces.remove(face(id.getAsInt()));
        }
        return CloudServer.ok(null);
    }

    private static JsonObject updateFace(JsonObject p) {
        JsonObject face = face(p.get("face_id").getAsInt());
        if (face == null) {
            return CloudServer.fail(CloudServer.NOT_FOUND, "no such face");
        }
        for (String k : new String[]{"name", "id_number", "gender", "age"}) {
            if (p.has(k)) {
                face.add(k, p.get(k));
            }
        }
        return CloudServer.ok(null);
    }

    /** A photo sent as multipart: a new unnamed face in the group, if it has room. */
    private static JsonObject uploadFace(JsonObject p) {
        JsonObject group = faceGroup(p, "group_id");
        if (group == null) {
            return CloudServer.fail(CloudServer.NOT_FOUND, "no such group");
        }
        int groupId = group.get("group_id").getAsInt();
        if (facesOf(groupId).size() >= group.get("capacity").getAsInt()) {
            return CloudServer.fail(5037, "group full");
        }
        int id = nextFaceId++;
        JsonObject face = CloudServer.obj("face_id", id, "group_id", groupId, "name", "", "id_number", "", "gender", 0,
                "age", 0, "img_url", "http://127.0.0.1/face/" + id + ".jpg", "arrival_count", 0,
                "create_time", System.currentTimeMillis() / 1000, "last_arrival_time", 0);
        faces.add(face);
        return CloudServer.ok(face);
    }
}
