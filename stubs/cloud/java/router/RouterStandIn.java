/*
 * Stand-in for the store router (the access point the router module manages) and its local JSON
 * API: one POST body {"msg_id", "params": [{"opcode": "0x....", "param": {...}}, ...]} answered
 * with {"msg_id", "errcode", "data": [{"opcode", "result": {...}}, ...]}. Opcodes are encoded as
 * the native "encrypt" stand-in does it ("0x%04x" of the app's opcode id, stubs/native/encrypt.c).
 * State is seeded from stubs/router/router-data.json and kept in memory: settings the app writes
 * are merged into what the next read returns, list entries are added and removed, the admin
 * password is set once by the first-time setup (which logs in) and can be changed, mesh nodes
 * renamed, backups taken, restored and deleted, app-control rules added, changed and removed,
 * and devices blocked by the device link leave its search result.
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
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RouterStandIn {

    static final int LOGIN = 4096, MODIFY_ACCOUNT = 4097, SET_PASSWORD = 4132, IS_CONFIG = 4158;
    static final int RENAME = 4151, BACKUP = 4139, RESTORE = 4140, FILE_LIST = 4141, FILE_DELETE = 4142,
            ROUTERS = 4152, RULES = 4192, RULE_ADD = 4193, RULE_MODIFY = 4194, RULE_DELETE = 4195,
            RULE_SWITCH = 4196, SEARCH_INFO = 4138, MESH_BLOCK = 4162, APP_TYPES = 4197;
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

    /** Answers one request body. */
    public synchronized JsonObject answer(JsonObject request) {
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
            case IS_CONFIG:
                result.addProperty("isconfig", configured ? "1" : "0");
                return 0;
            case RENAME:
                return rename(param);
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

    /** Deep merge: objects are merged key by key, anything else replaces. */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }
}
