/*
 * Stand-in for the store router (the access point the router module manages) and its local JSON
 * API: one POST body {"msg_id", "params": [{"opcode": "0x....", "param": {...}}, ...]} answered
 * with {"msg_id", "errcode", "data": [{"opcode", "result": {...}}, ...]}. Opcodes are encoded as
 * the native "encrypt" stand-in does it ("0x%04x" of the app's opcode id, stubs/native/encrypt.c).
 * State is seeded from stubs/router/router-data.json and kept in memory: settings the app writes
 * are merged into what the next read returns, list entries are added and removed, the admin
 * password is set once by the first-time setup (which logs in) and can be changed, mesh nodes
 * renamed, routers found nearby added to the mesh, backups taken, restored and deleted,
 * app-control rules added, changed and removed, and devices blocked by the device link leave its
 * search result. A speed test runs over the polls after its start; connected devices on the
 * priority list are listed as priority devices. Firmware upgrades (single and mesh) step on at
 * each progress poll and leave the router on the new version; WAN settings are kept per dial
 * type, 4G on/off, priority and APN kept, clients renamed, reservations edited, child routers
 * removed and portal pictures kept. On the LAN a request without the token a login gave is
 * refused (HTTP 403), as the router does.
 * Unknown opcodes get errcode -1000 (unsupported), as older firmware does.
 * The same answers serve the MQTT bypass path (a request relayed by the cloud to the router).
 */
package router;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RouterStandIn {

    static final int LOGIN = 4096, MODIFY_ACCOUNT = 4097, SET_PASSWORD = 4132, IS_CONFIG = 4158;
    static final int RENAME = 4151, BACKUP = 4139, RESTORE = 4140, FILE_LIST = 4141, FILE_DELETE = 4142,
            ROUTERS = 4152, RULES = 4192, RULE_ADD = 4193, RULE_MODIFY = 4194, RULE_DELETE = 4195,
            RULE_SWITCH = 4196, SEARCH_INFO = 4138, MESH_BLOCK = 4162, APP_TYPES = 4197;
    /** Child routers: those found waiting to be added (4154) and the one to add (4156). */
    static final int CHILD_FOUND = 4154, CHILD_ADD = 4156;
    /** Speed test: start (answers the ping) and progress polls (the line's figures in 4122). */
    static final int SPEED_START = 4121, SPEED_GET = 4122;
    /** Connected devices (4123); a device on the priority list (4112) is of type "whitelist". */
    static final int DEV_LIST = 4123, WHITE_LIST = 4112;
    /** Firmware: versions (4133, 4127), upgrade start and progress (4134, 4135); mesh nodes' (4159-4161). */
    static final int VERSION = 4133, DEV_SYSTEM = 4127, UPGRADE_START = 4134, UPGRADE_STATUS = 4135,
            MESH_VERSIONS = 4159, MESH_UPGRADE_START = 4160, MESH_UPGRADE_STATUS = 4161;
    /** What an upgrade's progress reads at each poll: one step a poll, the last one stays. */
    static final String[] UPGRADE_STEPS = {"start downloading", "download success", "start checking", "check success"},
            MESH_STEPS = {"start downloading", "start upgrading", "upgrade success"};
    /** WAN settings (4100) and their write (4103), kept under the dial type's own part. */
    static final int WAN = 4100, WAN_SET = 4103;
    /** 4G: on, off, on/off state, link state, its settings (4174); the lines' states (4189). */
    static final int MOBILE_ON = 4163, MOBILE_OFF = 4164, MOBILE_SWITCH = 4165, MOBILE_LINK = 4166,
            MOBILE = 4174, NETWORK_STATE = 4189;
    /** Client names (written by 4126, read by 4179), a reservation edited (4178), a child router removed (4157). */
    static final int CLIENT_RENAME = 4126, ALIASES = 4179, RESERVED = 4175, RESERVED_MODIFY = 4178,
            CHILD_REMOVE = 4157;
    /** Portal pictures uploaded (multipart, the opcode a form field) into the guest portal (4185). */
    static final int PORTAL_LOGO = 4187, PORTAL_BG = 4188, GUEST = 4185;
    /** SaaS servers chosen (4172 writes a domain_list), read back from 4171's set_urls. */
    static final int SAAS = 4171, SAAS_SET = 4172;
    /** Answered without a login token: login, first-time password, is-configured. */
    static final Set<Integer> NO_TOKEN = new HashSet<>(Arrays.asList(LOGIN, SET_PASSWORD, IS_CONFIG));
    /** What a backup holds: Wi-Fi, WAN, LAN and DHCP settings. */
    static final String[] BACKED_UP = {"4108", "4100", "4101", "4098"};
    static final int ERR_UNSUPPORTED = -1000, ERR_PARAMS = -1001, ERR_NO_PASSWORD = -1601,
            ERR_WRONG_PASSWORD = -1605, ERR_TOO_MANY = -1606, ERR_ALREADY_SET = -1608;

    private JsonObject data;
    private String password;
    private boolean configured;
    private int failedLogins;
    private final Set<String> tokens = new HashSet<>();
    /** Backup id -> the settings saved in it. */
    private final Map<String, JsonObject> backups = new HashMap<>();
    private int lastId;
    /** Polls answered since a speed test started; -1 while none runs. */
    private int speedPolls;
    /** Polls answered since the upgrade started (-1: none runs); the same per mesh node upgrading. */
    private int upgradeStep;
    private final Map<String, Integer> meshSteps = new LinkedHashMap<>();

    public RouterStandIn() {
        reset();
    }

    /** Back to the seeded state: factory password, nobody logged in. */
    public synchronized void reset() {
        File f = new File("stubs/router/router-data.json");
        if (!f.isFile()) {
            f = new File(System.getProperty("router.data", "router-data.json"));
        }
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("router stand-in: cannot read " + f, e);
        }
        password = data.get("admin_password").getAsString();
        configured = data.get("configured").getAsBoolean();
        failedLogins = 0;
        tokens.clear();
        backups.clear();
        lastId = 0;
        speedPolls = -1;
        upgradeStep = -1;
        meshSteps.clear();
    }

    public String sn() {
        return data.get("sn").getAsString();
    }

    public String password() {
        return password;
    }

    /** Whether the admin password was set (first-time setup done). */
    public synchronized boolean configured() {
        return configured;
    }

    /** As a router fresh from the factory: no admin password set yet. */
    public synchronized void unconfigured() {
        configured = false;
    }

    /** What the router holds now for a read opcode, e.g. 4108 (Wi-Fi settings). */
    public synchronized JsonObject state(int opcode) {
        return data.getAsJsonObject("reads").getAsJsonObject(String.valueOf(opcode));
    }

    /** Whether a token was handed out by a login. */
    public synchronized boolean knows(String token) {
        return token != null && tokens.contains(token);
    }

    /**
     * Answers a request on the LAN, sent with the login token in the XSRF-TOKEN header: null (HTTP
     * 403) when the token is missing or not one it gave, unless all opcodes need no login.
     */
    public synchronized JsonObject answerLocal(JsonObject request, String token) {
        if (!knows(token)) {
            if (!request.has("params")) {
                return null;
            }
            for (JsonElement e : request.getAsJsonArray("params")) {
                if (!NO_TOKEN.contains(decode(e.getAsJsonObject().get("opcode").getAsString()))) {
                    return null;
                }
            }
        }
        return answer(request);
    }

    /** Answers one request body. */
    public synchronized JsonObject answer(JsonObject request) {
        if (!request.has("params") && request.has("opcode")) {
            // a picture upload (multipart): the opcode is a form field, the picture the file part
            JsonArray params = new JsonArray();
            params.add(request.deepCopy());
            request = new JsonObject();
            request.add("params", params);
        }
        JsonObject reply = new JsonObject();
        if (request.has("msg_id")) {
            reply.add("msg_id", request.get("msg_id"));
        }
        JsonArray out = new JsonArray();
        int errcode = 0;
        for (JsonElement e : request.getAsJsonArray("params")) {
            JsonObject item = e.getAsJsonObject();
            String op = item.get("opcode").getAsString();
            JsonObject param = item.has("param") && item.get("param").isJsonObject()
                    ? item.getAsJsonObject("param") : new JsonObject();
            JsonObject result = new JsonObject();
            int code = handle(decode(op), param, result);
            if (code != 0 && errcode == 0) {
                errcode = code;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("opcode", op);
            entry.add("result", result);
            out.add(entry);
        }
        reply.addProperty("errcode", errcode);
        reply.add("data", out);
        return reply;
    }

    private int handle(int op, JsonObject param, JsonObject result) {
        JsonObject reads = data.getAsJsonObject("reads");
        String key = String.valueOf(op);
        switch (op) {
            case LOGIN:
                return login(param, result);
            case MODIFY_ACCOUNT: {
                JsonObject account = param.getAsJsonObject("account");
                if (!password.equals(decodeB64(account.get("oldpassword").getAsString()))) {
                    return ERR_WRONG_PASSWORD;
                }
                password = decodeB64(account.get("password").getAsString());
                tokens.clear();
                return 0;
            }
            case SET_PASSWORD: {
                if (configured) {
                    return ERR_ALREADY_SET;
                }
                password = decodeB64(param.getAsJsonObject("account").get("password").getAsString());
                configured = true;
                // logged in with the new password
                return login(param, result);
            }
            case IS_CONFIG: {
                // factory "1": as from the factory, not set up yet; "0": set up (as LAN discovery tells it)
                JsonObject system = new JsonObject();
                system.addProperty("factory", configured ? "0" : "1");
                result.add("system", system);
                return 0;
            }
            case RENAME:
                return rename(param);
            case CHILD_ADD:
                return addChild(param);
            case SPEED_START:
            case SPEED_GET:
                return speedTest(op, result);
            case DEV_LIST:
                return devices(result);
            case UPGRADE_START:
            case UPGRADE_STATUS:
                return upgrade(op, result);
            case MESH_UPGRADE_START:
            case MESH_UPGRADE_STATUS:
                return meshUpgrade(op, result);
            case WAN_SET:
                return wan(param);
            case MOBILE_ON:
            case MOBILE_OFF:
            case MOBILE_SWITCH:
            case MOBILE_LINK:
            case NETWORK_STATE:
                return mobile(op, result);
            case CLIENT_RENAME:
                return clientNames(param);
            case RESERVED_MODIFY:
                return modifyReserved(param);
            case CHILD_REMOVE:
                return removeChild(param);
            case PORTAL_LOGO:
            case PORTAL_BG:
                // kept on the router; the portal page shows it from there
                state(GUEST).getAsJsonObject("guest").getAsJsonObject("portal").getAsJsonObject("auth_config")
                        .addProperty(op == PORTAL_LOGO ? "logo_url" : "background_url",
                                op == PORTAL_LOGO ? "/portal/logo.png" : "/portal/background.png");
                return 0;
            case SAAS_SET: {
                JsonObject chosen = new JsonObject();
                chosen.add("set_count", param.get("set_count"));
                chosen.add("urls", param.get("domain_list"));
                state(SAAS).add("set_urls", chosen);
                return 0;
            }
            case BACKUP:
            case RESTORE:
            case FILE_DELETE:
                return backups(op, param);
            case MESH_BLOCK:
                return block(param);
            case RULE_ADD:
            case RULE_MODIFY:
            case RULE_DELETE:
            case RULE_SWITCH:
                return appRules(op, param);
            default:
                break;
        }
        if (reads.has(key)) {
            copyInto(reads.getAsJsonObject(key), result);
            return 0;
        }
        JsonObject writes = data.getAsJsonObject("writes");
        if (writes.has(key)) {
            merge(reads.getAsJsonObject(writes.get(key).getAsString()), param);
            return 0;
        }
        JsonObject lists = data.getAsJsonObject("lists");
        if (lists.has(key)) {
            // [read opcode, list field of the request, key field, "add" | "delete", list field of
            // the read when it differs]
            JsonArray how = lists.getAsJsonArray(key);
            String field = how.get(1).getAsString();
            JsonArray list = reads.getAsJsonObject(how.get(0).getAsString())
                    .getAsJsonArray(how.size() > 4 ? how.get(4).getAsString() : field);
            JsonArray items = param.has(field) && param.get(field).isJsonArray()
                    ? param.getAsJsonArray(field) : new JsonArray();
            if (items.size() == 0) {
                return ERR_PARAMS;
            }
            String k = how.get(2).getAsString();
            for (JsonElement item : items) {
                String v = item.getAsJsonObject().get(k).getAsString();
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (v.equalsIgnoreCase(list.get(i).getAsJsonObject().get(k).getAsString())) {
                        list.remove(i);
                    }
                }
                if ("add".equals(how.get(3).getAsString())) {
                    list.add(item.deepCopy());
                }
            }
            return 0;
        }
        for (JsonElement a : data.getAsJsonArray("actions")) {
            if (a.getAsInt() == op) {
                return 0;
            }
        }
        return ERR_UNSUPPORTED;
    }

    /** Adds found routers ({"sonconnect":[{devid, mac}]}) to the mesh as child routers. */
    private int addChild(JsonObject param) {
        JsonArray items = param.getAsJsonArray("sonconnect");
        JsonArray found = state(CHILD_FOUND).getAsJsonObject("sonconnect").getAsJsonArray("devices");
        JsonArray mesh = state(ROUTERS).getAsJsonObject("sonconnect").getAsJsonArray("devices");
        if (items == null || items.size() == 0) {
            return ERR_PARAMS;
        }
        for (JsonElement e : items) {
            String devid = e.getAsJsonObject().get("devid").getAsString();
            int i = found.size() - 1;
            while (i >= 0 && !devid.equals(found.get(i).getAsJsonObject().get("devid").getAsString())) {
                i--;
            }
            if (i < 0) {
                return ERR_PARAMS;
            }
            JsonObject f = found.remove(i).getAsJsonObject();
            JsonObject main = mesh.get(0).getAsJsonObject();
            String lan = state(4101).getAsJsonObject("lan").getAsJsonObject("info").get("ipv4").getAsString();
            JsonObject child = new JsonObject();
            child.addProperty("devid", devid);
            child.add("mac", f.get("mac"));
            child.add("location", f.get("model"));
            child.addProperty("role", "0");
            child.addProperty("ip", lan.substring(0, lan.lastIndexOf('.') + 1) + (mesh.size() + 1));
            child.addProperty("online", "1");
            child.add("routermac", main.get("mac"));
            child.addProperty("rssi", 80);
            JsonObject conn = new JsonObject();
            conn.addProperty("wired", 0);
            child.add("conn_mode", conn);
            mesh.add(child);
        }
        return 0;
    }

    /**
     * Speed test: a start answers the line's ping; the next polls report the download, then the
     * upload running, then "ok" with the line's bandwidths (KB/s).
     */
    private int speedTest(int op, JsonObject result) {
        JsonObject test = state(SPEED_GET).getAsJsonObject("speedtest").deepCopy();
        if (op == SPEED_START) {
            speedPolls = 0;
            result.add("ping", test.get("ping"));
            return 0;
        }
        if (speedPolls >= 0 && speedPolls < 4) {
            boolean down = speedPolls < 2;
            test.addProperty("status", "testing");
            test.addProperty("down_status", down ? "testing" : "done");
            test.addProperty("up_status", down ? "wait" : "testing");
            speedPolls++;
        } else {
            speedPolls = -1;
        }
        result.add("speedtest", test);
        return 0;
    }

    /** Connected devices; store devices keep their type, the others are priority or normal. */
    private int devices(JsonObject result) {
        copyInto(state(DEV_LIST), result);
        for (JsonElement e : result.getAsJsonArray("data")) {
            JsonObject d = e.getAsJsonObject();
            if ("sunmi".equals(d.get("type").getAsString())) {
                continue;
            }
            boolean white = false;
            for (JsonElement w : state(WHITE_LIST).getAsJsonArray("white_list")) {
                white |= d.get("mac").getAsString().equalsIgnoreCase(w.getAsJsonObject().get("mac").getAsString());
            }
            d.addProperty("type", white ? "whitelist" : "normal");
        }
        return 0;
    }

    /** The single router's upgrade: started when a newer firmware is offered, one step a poll. */
    private int upgrade(int op, JsonObject result) {
        JsonObject version = state(VERSION).getAsJsonObject("upgrade");
        String newest = version.get("newest_version").getAsString();
        if (op == UPGRADE_START) {
            if (newest.isEmpty() || newest.equals(version.get("current_version").getAsString())) {
                return ERR_PARAMS;
            }
            upgradeStep = 0;
            return 0;
        }
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("progress", upgradeStep < 0 ? "idle"
                : UPGRADE_STEPS[Math.min(upgradeStep, UPGRADE_STEPS.length - 1)]);
        upgrade.addProperty("code", 0);
        result.add("upgrade", upgrade);
        if (upgradeStep >= 0 && ++upgradeStep == UPGRADE_STEPS.length) {
            // checked: installed, the router comes back on the new version
            installed(sn(), newest);
            upgradeStep = -1;
        }
        return 0;
    }

    /**
     * Mesh upgrade of the nodes offered a newer firmware (4159): the start answers the restart
     * time (seeded in 4160); each poll reports every node's next step, "upgrade success" with the
     * done code 256 last.
     */
    private int meshUpgrade(int op, JsonObject result) {
        if (op == MESH_UPGRADE_START) {
            meshSteps.clear();
            for (JsonElement e : state(MESH_VERSIONS).getAsJsonArray("upgrade")) {
                JsonObject node = e.getAsJsonObject();
                String newest = node.get("newest_version").getAsString();
                if ("1".equals(node.get("online").getAsString()) && !newest.isEmpty()
                        && !newest.equals(node.get("current_version").getAsString())) {
                    // each further node starts a poll later, as the mesh upgrades them in turn
                    meshSteps.put(node.get("devid").getAsString(), -meshSteps.size());
                }
            }
            if (meshSteps.isEmpty()) {
                return ERR_PARAMS;
            }
            copyInto(state(MESH_UPGRADE_START), result);
            return 0;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> m : meshSteps.entrySet()) {
            int step = Math.min(m.getValue(), MESH_STEPS.length - 1);
            JsonObject node = new JsonObject();
            node.addProperty("devid", m.getKey());
            node.addProperty("progress", step < 0 ? "wait to start" : MESH_STEPS[step]);
            node.addProperty("code", step == MESH_STEPS.length - 1 ? "256" : "0");
            list.add(node);
            if (m.getValue() == 1) {
                for (JsonElement e : state(MESH_VERSIONS).getAsJsonArray("upgrade")) {
                    if (m.getKey().equals(e.getAsJsonObject().get("devid").getAsString())) {
                        installed(m.getKey(), e.getAsJsonObject().get("newest_version").getAsString());
                    }
                }
            }
            m.setValue(m.getValue() + 1);
        }
        result.add("upgrade", list);
        return 0;
    }

    /** A node now runs this firmware. */
    private void installed(String devid, String version) {
        if (devid.equals(sn())) {
            state(VERSION).getAsJsonObject("upgrade").addProperty("current_version", version);
            state(DEV_SYSTEM).getAsJsonObject("deviceinfo").addProperty("version", version);
        }
        for (JsonElement e : state(MESH_VERSIONS).getAsJsonArray("upgrade")) {
            if (devid.equals(e.getAsJsonObject().get("devid").getAsString())) {
                e.getAsJsonObject().addProperty("current_version", version);
            }
        }
    }

    /**
     * WAN write {"wan":{"dial_type", ...}}: static addresses ("info") go to "static" and become the
     * line's; PPPoE and DHCP settings go to "pppoe" and "dhcp", their manual DNS becomes the line's.
     */
    private int wan(JsonObject param) {
        JsonObject w = param.getAsJsonObject("wan");
        JsonObject wan = state(WAN).getAsJsonObject("wan");
        String type = w == null || !w.has("dial_type") ? "" : w.get("dial_type").getAsString();
        if (!wan.has(type) || !wan.get(type).isJsonObject()) {
            return ERR_PARAMS;
        }
        wan.addProperty("dial_type", type);
        JsonObject part = wan.getAsJsonObject(type);
        if ("static".equals(type)) {
            merge(part, w.getAsJsonObject("info"));
            merge(wan.getAsJsonObject("info"), part);
            return 0;
        }
        for (Map.Entry<String, JsonElement> e : w.entrySet()) {
            if (!"dial_type".equals(e.getKey())) {
                part.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (w.has("dns_info")) {
            merge(wan.getAsJsonObject("info"), w.getAsJsonObject("dns_info"));
        }
        return 0;
    }

    /** 4G on and off (kept in 4174), its on/off state, link state and traffic, and the lines' states. */
    private int mobile(int op, JsonObject result) {
        JsonObject mobile = state(MOBILE).getAsJsonObject("mobile");
        if (op == MOBILE_ON || op == MOBILE_OFF) {
            mobile.addProperty("switch", op == MOBILE_ON ? "1" : "0");
            mobile.addProperty("status", op == MOBILE_ON ? "online" : "offline");
            return 0;
        }
        boolean on = "1".equals(mobile.get("switch").getAsString());
        JsonObject out = new JsonObject();
        if (op == MOBILE_SWITCH) {
            out.addProperty("status", on ? 1 : 0);
            result.add("mobile", out);
        } else if (op == MOBILE_LINK) {
            out.add("status", mobile.get("status"));
            out.addProperty("cur_tx_bytes", on ? 2048 : 0);
            out.addProperty("cur_rx_bytes", on ? 8192 : 0);
            result.add("mobile", out);
        } else {
            boolean wired = state(WAN).getAsJsonObject("wan").getAsJsonObject("info").get("online").getAsBoolean();
            result.addProperty("wan0", wired ? "online" : "offline");
            result.add("mobile", mobile.get("status"));
        }
        return 0;
    }

    /** Client names {"aliaslist":[{alias, mac}]}: kept by MAC in 4179 and shown as the client's name. */
    private int clientNames(JsonObject param) {
        JsonObject aliases = state(ALIASES).getAsJsonObject("aliaslist");
        for (JsonElement e : param.getAsJsonArray("aliaslist")) {
            JsonObject item = e.getAsJsonObject();
            String mac = item.get("mac").getAsString();
            JsonObject alias = new JsonObject();
            alias.add("alias", item.get("alias"));
            aliases.add(mac, alias);
            for (JsonElement d : state(DEV_LIST).getAsJsonArray("data")) {
                if (mac.equalsIgnoreCase(d.getAsJsonObject().get("mac").getAsString())) {
                    d.getAsJsonObject().add("hostname", item.get("alias"));
                }
            }
        }
        return 0;
    }

    /** A reservation edited: {"reserved_ip":{"old":{..}, "new":{..}}}, found by the old one's MAC. */
    private int modifyReserved(JsonObject param) {
        JsonObject r = param.getAsJsonObject("reserved_ip");
        JsonArray list = state(RESERVED).getAsJsonArray("reserved_ip_list");
        String mac = r.getAsJsonObject("old").get("mac").getAsString();
        for (int i = 0; i < list.size(); i++) {
            if (mac.equalsIgnoreCase(list.get(i).getAsJsonObject().get("mac").getAsString())) {
                JsonObject entry = r.getAsJsonObject("new").deepCopy();
                entry.add("index", list.get(i).getAsJsonObject().get("index"));
                list.set(i, entry);
                return 0;
            }
        }
        return ERR_PARAMS;
    }

    /** Child routers taken out of the mesh: {"sonconnect":[{devid, mac}]}. */
    private int removeChild(JsonObject param) {
        JsonArray mesh = state(ROUTERS).getAsJsonObject("sonconnect").getAsJsonArray("devices");
        for (JsonElement e : param.getAsJsonArray("sonconnect")) {
            String devid = e.getAsJsonObject().get("devid").getAsString();
            for (int i = mesh.size() - 1; i >= 0; i--) {
                if (devid.equals(mesh.get(i).getAsJsonObject().get("devid").getAsString()) && !devid.equals(sn())) {
                    mesh.remove(i);
                }
            }
        }
        return 0;
    }

    /** Mesh node names: {"sonconnect":[{devid, mac, location}]}. */
    private int rename(JsonObject param) {
        JsonArray items = param.getAsJsonArray("sonconnect");
        if (items == null || items.size() == 0) {
            return ERR_PARAMS;
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            for (JsonElement d : state(ROUTERS).getAsJsonObject("sonconnect").getAsJsonArray("devices")) {
                if (d.getAsJsonObject().get("devid").getAsString().equals(item.get("devid").getAsString())) {
                    d.getAsJsonObject().add("location", item.get("location"));
                }
            }
        }
        return 0;
    }

    /** Device link: blocked devices ({"sunmimesh":{"devices":[{mac}]}}) leave the search result. */
    private int block(JsonObject param) {
        JsonArray found = state(SEARCH_INFO).getAsJsonObject("sunmimesh").getAsJsonArray("devices");
        for (JsonElement e : param.getAsJsonObject("sunmimesh").getAsJsonArray("devices")) {
            String mac = e.getAsJsonObject().get("mac").getAsString();
            for (int i = found.size() - 1; i >= 0; i--) {
                if (mac.equalsIgnoreCase(found.get(i).getAsJsonObject().get("mac").getAsString())) {
                    found.remove(i);
                }
            }
        }
        return 0;
    }

    /** Backup to the cloud, restore from it and delete a backup; the list is read by 4141. */
    private int backups(int op, JsonObject param) {
        JsonArray files = state(FILE_LIST).getAsJsonArray("configlist");
        if (op == BACKUP) {
            JsonObject backup = param.getAsJsonObject("backup");
            if (backup == null || !backup.has("filename") || backup.get("filename").getAsString().isEmpty()) {
                return ERR_PARAMS;
            }
            String id = "b" + (++lastId);
            JsonObject saved = new JsonObject();
            for (String k : BACKED_UP) {
                saved.add(k, state(Integer.parseInt(k)).deepCopy());
            }
            backups.put(id, saved);
            JsonObject file = new JsonObject();
            file.addProperty("id", id);
            file.addProperty("upload_time", String.valueOf(System.currentTimeMillis() / 1000));
            file.add("filename", backup.get("filename"));
            files.add(file);
            return 0;
        }
        String id = param.has("id") ? param.get("id").getAsString() : "";
        for (int i = files.size() - 1; i >= 0; i--) {
            if (id.equals(files.get(i).getAsJsonObject().get("id").getAsString())) {
                if (op == FILE_DELETE) {
                    files.remove(i);
                    backups.remove(id);
                } else if (backups.containsKey(id)) {
                    copyInto(backups.get(id).deepCopy(), data.getAsJsonObject("reads"));
                }
                return 0;
            }
        }
        return ERR_PARAMS;
    }

    /** App-control rules: add, modify (by tag), delete {"tag":[..]}, switch {"rulelist":[{tag,enable}]}. */
    private int appRules(int op, JsonObject param) {
        JsonObject rules = state(RULES);
        JsonArray list = rules.getAsJsonArray("rulelist");
        if (op == RULE_ADD) {
            JsonObject rule = param.deepCopy();
            rule.addProperty("tag", "rule" + (++lastId));
            JsonArray types = new JsonArray();
            for (JsonElement id : param.has("type_id") ? param.getAsJsonArray("type_id") : new JsonArray()) {
                for (JsonElement t : state(APP_TYPES).getAsJsonArray("app_type_list")) {
                    if (id.getAsString().equals(t.getAsJsonObject().get("type_id").getAsString())) {
                        JsonObject type = new JsonObject();
                        type.add("type_id", id);
                        type.add("type_name", t.getAsJsonObject().get("type_name"));
                        types.add(type);
                    }
                }
            }
            rule.add("type_list", types);
            list.add(rule);
        } else {
            JsonArray items = op == RULE_DELETE ? param.getAsJsonArray("tag")
                    : op == RULE_SWITCH ? param.getAsJsonArray("rulelist") : null;
            if (items == null) {
                items = new JsonArray();
                items.add(param);
            }
            for (JsonElement item : items) {
                String tag = item.isJsonObject() ? item.getAsJsonObject().get("tag").getAsString() : item.getAsString();
                for (int i = list.size() - 1; i >= 0; i--) {
                    JsonObject rule = list.get(i).getAsJsonObject();
                    if (!tag.equals(rule.get("tag").getAsString())) {
                        continue;
                    }
                    if (op == RULE_DELETE) {
                        list.remove(i);
                    } else {
                        merge(rule, item.getAsJsonObject());
                    }
                }
            }
        }
        rules.addProperty("total", list.size());
        return 0;
    }

    private int login(JsonObject param, JsonObject result) {
        JsonObject account = param.getAsJsonObject("account");
        String pw = account == null || !account.has("password") ? "" : decodeB64(account.get("password").getAsString());
        if (pw.isEmpty()) {
            return ERR_NO_PASSWORD;
        }
        if (failedLogins >= 5) {
            return ERR_TOO_MANY;
        }
        if (!pw.equals(password)) {
            failedLogins++;
            return ERR_WRONG_PASSWORD;
        }
        failedLogins = 0;
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject acc = new JsonObject();
        acc.addProperty("token", token);
        result.add("account", acc);
        return 0;
    }

    /** "0x1008" -> 4108; anything else -> -1 (as the native library does). */
    static int decode(String op) {
        if (op == null || !op.matches("0[xX][0-9a-fA-F]{1,8}")) {
            return -1;
        }
        return (int) Long.parseLong(op.substring(2), 16);
    }

    static String encode(int op) {
        return String.format("0x%04x", op);
    }

    private static String decodeB64(String s) {
        try {
            return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static void copyInto(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            to.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    /**
     * Deep merge: objects are merged key by key, anything else replaces; a plain value written
     * over a choice ({"cfg", "list"}) picks its cfg.
     */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else if (old != null && old.isJsonObject() && old.getAsJsonObject().has("cfg")
                    && e.getValue().isJsonPrimitive()) {
                old.getAsJsonObject().add("cfg", e.getValue().deepCopy());
            } else {
                into.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }
}
