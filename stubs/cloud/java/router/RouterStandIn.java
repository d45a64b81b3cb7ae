/*
 * Stand-in for the store router (the access point the router module manages) and its local JSON
 * API: one POST body {"msg_id", "params": [{"opcode": "0x....", "param": {...}}, ...]} answered
 * with {"msg_id", "errcode", "data": [{"opcode", "result": {...}}, ...]}. Opcodes are encoded as
 * the native "encrypt" stand-in does it ("0x%04x" of the app's opcode id, stubs/native/encrypt.c).
 * State is seeded from stubs/router/router-data.json and kept in memory: settings the app writes
 * are merged into what the next read returns, list entries are added and removed, the admin
 * password can be changed. Unknown opcodes get errcode -1000 (unsupported), as older firmware does.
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
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RouterStandIn {

    static final int LOGIN = 4096, MODIFY_ACCOUNT = 4097, SET_PASSWORD = 4132, IS_CONFIG = 4158;
    static final int ERR_UNSUPPORTED = -1000, ERR_PARAMS = -1001, ERR_NO_PASSWORD = -1601,
            ERR_WRONG_PASSWORD = -1605, ERR_TOO_MANY = -1606, ERR_ALREADY_SET = -1608;

    private JsonObject data;
    private String password;
    private boolean configured;
    private int failedLogins;
    private final Set<String> tokens = new HashSet<>();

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
    }

    public String sn() {
        return data.get("sn").getAsString();
    }

    public String password() {
        return password;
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
                return 0;
            }
            case IS_CONFIG:
                result.addProperty("isconfig", configured ? "1" : "0");
                return 0;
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
