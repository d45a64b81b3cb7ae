/*
 * Stand-in for the vendor's cloud (the store REST API the app reaches through Retrofit and the
 * legacy signed web API) and for its SSO sign-in service. A plain stand-in, not a rebuild: it
 * answers on 127.0.0.1 the paths the app's code names, in the envelopes the app parses
 * ({code, msg, data}), from an in-memory store seeded from stubs/cloud/cloud-data.json. Calls that
 * create, rename or delete change that store, so the next read shows them. SMS codes are not
 * sent anywhere: they are printed to standard output for the tester. Later parts add their paths
 * to ROUTES.
 *
 * Run alone: java -cp <test class path> cloud.CloudServer [port]; tests start it in-process.
 */
package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

public class CloudServer {

    /** Port of the app's local setting (see sunmi.common.base.BaseConfig) unless told otherwise. */
    public static final int DEFAULT_PORT = 18080;

    static final int OK = 1;
    // SSO answers the login screens check
    static final int SSO_IMG_CAPTCHA_NEEDED = 2, SSO_IMG_CAPTCHA_WRONG = 3, SSO_CODE_INVALID = 208,
            SSO_REGISTERED = 216, SSO_WRONG_CODE = 2003, SSO_UNREGISTERED = 3603;
    // store answers
    static final int WRONG_PASSWORD = 5001, TOKEN_INVALID = 401, SHOP_EXISTS = 5034,
            COMPANY_EXISTS = 5035, NOT_FOUND = 404;

    private static final Gson GSON = new Gson();
    private final Random random = new Random();

    private HttpServer server;
    private JsonArray users, companies, shops, categories, devices, messages, messageModels;
    private JsonObject latestApp;
    private int nextId = 5000;
    /** token -> user */
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** account -> last SMS code sent, and when */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> smsTimes = new ConcurrentHashMap<>();
    /** image captcha key -> text */
    private final Map<String, String> imgCaptchas = new ConcurrentHashMap<>();
    private volatile String lastImgText;

    /** The answer to one call: the request's JSON params and its caller (null if not signed in). */
    interface Route extends BiFunction<JsonObject, JsonObject, JsonObject> {
    }

    /** path (or sso:/web: service) -> answer; each part of the app adds its own in a cloud.*Routes class */
    final Map<String, Route> routes = new HashMap<>();
    /** The host the call in hand was addressed to (a LAN device's address); read by device routes. */
    String host;

    public CloudServer() {
        reset();
        // SSO (LoginConfig.SSO_URL + "/api/sso/app/sso/1.0/?service=" + name)
        routes.put("sso:/sendcode", (p, u) -> sendCode(p));
        routes.put("sso:/verifycode", (p, u) -> verifyCode(p));
        routes.put("sso:/getimgcaptcha", (p, u) -> ok(newImageCaptcha()));
        // legacy web API (CommonConfig.WEB_URL + "/web/sso/1.0/?service=" + name)
        routes.put("web:User.checkSession", (p, u) -> u == null ? fail(TOKEN_INVALID, "session invalid") : ok(null));
        routes.put("web:App.checkUpgrade", (p, u) -> checkUpgrade(p));
        // store API (Retrofit, SunmiStoreApi)
        routes.put("/api/login", (p, u) -> login(p));
        routes.put("/api/register", (p, u) -> register(p));
        routes.put("/api/resetPassword", (p, u) -> resetPassword(p));
        routes.put("/api/getUserInfo", (p, u) -> u == null ? noToken() : ok(userInfo(u)));
        routes.put("/api/getSsoToken", (p, u) -> u == null ? noToken() : ok(obj("sso_token", "sso-" + u.get("uid").getAsLong())));
        routes.put("/api/checkToken", (p, u) -> u == null ? noToken() : ok(null));
        routes.put("/api/getCompanyList", (p, u) -> u == null ? noToken() : ok(obj("company_list", companiesOf(u))));
        routes.put("/api/createCompany", (p, u) -> u == null ? noToken() : createCompany(u, p));
        routes.put("/api/getShopTree", (p, u) -> u == null ? noToken() : !isMember(u, p.get("company_id").getAsInt())
                ? fail(NOT_FOUND, "not a member of this company")
                : ok(obj("org_list", shopTree(p.get("company_id").getAsInt(), 0))));
        routes.put("/api/createOrganization", (p, u) -> u == null ? noToken() : createShop(p));
        routes.put("/api/getShopCategory", (p, u) -> ok(obj("shop_type_list", categories)));
        routes.put("/api/getPermissions", (p, u) -> u == null ? noToken() : permissions(u, p));
        routes.put("/api/message/getCount", (p, u) -> u == null ? noToken() : messageCount(u));
        routes.put("/api/message/getList", (p, u) -> u == null ? noToken() : messageList(u, p));
        routes.put("/api/message/read", (p, u) -> u == null ? noToken() : readMessages(u, p));
        routes.put("/api/message/delete", (p, u) -> u == null ? noToken() : deleteMessage(u, p));
        // parts of the app: one line each
        CommonRoutes.register(this);
        BusinessRoutes.register(this);
        PatrolRoutes.register(this);
        CmsRoutes.register(this);
        IpcRoutes.register(this);
        PosRoutes.register(this);
        AppRoutes.register(this);
        ApCoreRoutes.register(this);
        AssistantRoutes.register(this);
    }

    /** Back to the seeded store: no one signed in, no codes sent. */
    public synchronized void reset() {
        load(new File(dataDir(), "cloud-data.json"));
        tokens.clear();
        smsCodes.clear();
        smsTimes.clear();
        imgCaptchas.clear();
    }

    static File dataDir() {
        File d = new File("stubs/cloud");
        return d.isDirectory() ? d : new File(System.getProperty("cloud.dir", "."));
    }

    private void load(File file) {
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            users = data.getAsJsonArray("users");
            companies = data.getAsJsonArray("companies");
            shops = data.getAsJsonArray("shops");
            categories = data.getAsJsonArray("categories");
            devices = data.getAsJsonArray("devices");
            messages = data.getAsJsonArray("messages");
            messageModels = data.getAsJsonArray("message_models");
            latestApp = data.getAsJsonObject("latest_app");
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in: cannot read " + file, e);
        }
    }

    public CloudServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("listening on http://127.0.0.1:" + port);
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The last SMS code "sent" to this account, as the tester reads it from the log. */
    public String smsCode(String account) {
        return smsCodes.get(account);
    }

    /** The text of the latest image captcha, as a person reads it off the picture. */
    public String lastImageCaptcha() {
        return lastImgText;
    }

    /** Lets a test see the store, e.g. that a created shop is there. */
    public JsonArray table(String name) {
        switch (name) {
            case "users": return users;
            case "companies": return companies;
            case "shops": return shops;
            case "devices": return devices;
            case "messages": return messages;
            default: return categories;
        }
    }

    /** Starts on the port of the app's local setting (BaseConfig's "local.base.url"). */
    public static CloudServer startLocal() throws IOException {
        String url = System.getProperty("local.base.url", "http://127.0.0.1:" + DEFAULT_PORT);
        return new CloudServer().start(java.net.URI.create(url).getPort());
    }

    public static void main(String[] args) throws IOException {
        new CloudServer().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String body = readAll(ex.getRequestBody());
            JsonObject params = params(body, ex.getRequestHeaders().getFirst("Content-Type"));
            if (!signOk(params)) {
                answer = fail(-1, "bad sign");
                log("bad sign: " + body);
                reply(ex, answer);
                return;
            }
            String key = path;
            if (path.startsWith("/api/sso/")) {
                key = "sso:" + query.get("service");
            } else if (path.startsWith("/web/") || path.startsWith("/app/")) {
                key = "web:" + query.get("service");
            }
            Route route = routes.get(key);
            if (route == null) {
                route = routes.get(key.replaceAll("/+$", ""));
            }
            if ("/api/".equals(key) && ex.getRequestHeaders().containsKey("XSRF-TOKEN")) {
                // the router's login token (ApCoreRoutes)
                params.addProperty("XSRF-TOKEN", ex.getRequestHeaders().getFirst("XSRF-TOKEN"));
            }
            synchronized (this) {
                host = ex.getRequestHeaders().getFirst("Host");
                answer = route == null ? fail(NOT_FOUND, "no such path: " + key)
                        : route.apply(params, caller(ex, params));
            }
            if (answer == null) {
                // refused: not logged in
                log(ex.getRequestMethod() + " " + key + " " + params + " -> 403");
                ex.sendResponseHeaders(403, -1);
                ex.close();
                return;
            }
            log(ex.getRequestMethod() + " " + key + " " + params + " -> " + answer.get("code"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = fail(-1, "bad request: " + e);
        }
        reply(ex, answer);
    }

    private static void reply(HttpExchange ex, JsonObject answer) throws IOException {
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The call's parameters: a form body or a JSON body; a signed envelope carries the real
     * parameters as a JSON string in "params".
     */
    static JsonObject params(String body, String contentType) {
        JsonObject o = new JsonObject();
        if (body.trim().startsWith("{")) {
            o = JsonParser.parseString(body).getAsJsonObject();
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            // an upload: its text parts (files are not kept)
            java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                    "name=\"([^\"]+)\"\r\n(?:Content-Length: \\d+\r\n)?\r\n([^\r]*)\r\n--").matcher(body);
            while (m.find()) {
                o.addProperty(m.group(1), m.group(2));
            }
        } else if (!body.isEmpty()) {
            for (Map.Entry<String, String> e : form(body).entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        JsonElement inner = o.get("params");
        if (inner != null && inner.isJsonPrimitive() && inner.getAsString().trim().startsWith("{")) {
            JsonObject p = JsonParser.parseString(inner.getAsString()).getAsJsonObject();
            p.addProperty("params$raw", inner.getAsString());
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!p.has(e.getKey()) && !e.getKey().equals("params")) {
                    p.add(e.getKey(), e.getValue());
                }
            }
            return p;
        }
        return inner != null && inner.isJsonObject() ? inner.getAsJsonObject() : o;
    }

    /**
     * A signed call carries sign = md5(params + isEncrypted + timeStamp + randomNum +
     * md5(cloud token)); the app's cloud token is empty here, and the app's md5 of "" is "".
     */
    private static boolean signOk(JsonObject p) {
        if (!p.has("sign")) {
            return true;
        }
        String raw = p.get("params$raw").getAsString() + str(p, "isEncrypted") + str(p, "timeStamp")
                + str(p, "randomNum");
        return md5(raw).equalsIgnoreCase(str(p, "sign"));
    }

    private static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in user: a known token in any header or in the parameters. */
    private JsonObject caller(HttpExchange ex, JsonObject params) {
        for (List<String> values : ex.getRequestHeaders().values()) {
            for (String v : values) {
                JsonObject u = tokens.get(v.replace("Bearer ", "").trim());
                if (u != null) {
                    return u;
                }
            }
        }
        for (String k : new String[]{"token", "store_token", "sso_token"}) {
            if (params.has(k) && tokens.containsKey(params.get(k).getAsString())) {
                return tokens.get(params.get(k).getAsString());
            }
        }
        return null;
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        try {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return m;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- SSO ----

    private JsonObject sendCode(JsonObject p) {
        String account = str(p, "username");
        int type = p.has("type") ? p.get("type").getAsInt() : 2;
        String imgCode = str(p, "imgCode"), key = str(p, "key");
        boolean registered = user(account) != null;
        if (type == 1 && registered) {
            return fail(SSO_REGISTERED, "account already registered");
        }
        if (type != 1 && !registered) {
            return fail(SSO_UNREGISTERED, "account not registered");
        }
        Long last = smsTimes.get(account);
        if (!imgCode.isEmpty()) {
            if (!imgCode.equalsIgnoreCase(imgCaptchas.getOrDefault(key, "-"))) {
                return fail(SSO_IMG_CAPTCHA_WRONG, "wrong image code");
            }
            imgCaptchas.remove(key);
        } else if (last != null && System.currentTimeMillis() - last < 60_000) {
            // a second code within a minute: prove a person asks
            JsonObject d = newImageCaptcha();
            return fail(SSO_IMG_CAPTCHA_NEEDED, "image captcha needed", d);
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(account, code);
        smsTimes.put(account, System.currentTimeMillis());
        log("SMS code for " + account + ": " + code);
        return ok(null);
    }

    private JsonObject verifyCode(JsonObject p) {
        String account = str(p, "username");
        if (!smsCodes.containsKey(account)) {
            return fail(SSO_CODE_INVALID, "code expired");
        }
        return smsCodes.get(account).equals(str(p, "code")) ? ok(null) : fail(SSO_WRONG_CODE, "wrong code");
    }

    private JsonObject newImageCaptcha() {
        String text = String.format("%04d", random.nextInt(10000));
        String key = "img-" + random.nextInt(1_000_000);
        imgCaptchas.put(key, text);
        lastImgText = text;
        log("image captcha " + key + ": " + text);
        return obj("key", key, "url", png(text));
    }

    private static String png(String text) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(text, 20, 30);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", b);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(b.toByteArray());
    }

    // ---- users ----

    private JsonObject user(String account) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (!account.isEmpty() && (account.equals(str(u, "phone")) || account.equalsIgnoreCase(str(u, "email")))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject signIn(JsonObject u) {
        String token = "st-" + u.get("uid").getAsLong() + "-" + Integer.toHexString(random.nextInt());
        tokens.put(token, u);
        tokens.put("sso-" + u.get("uid").getAsLong(), u);
        return ok(token);
    }

    /** Password (type 1) or SMS code (type 2) sign-in; answers the store token. */
    private JsonObject login(JsonObject p) {
        String account = str(p, "username");
        JsonObject u = user(account);
        if (u == null) {
            return fail(SSO_UNREGISTERED, "account not registered");
        }
        if (p.has("code") && !str(p, "code").isEmpty()) {
            if (!str(p, "code").equals(smsCodes.get(account))) {
                return fail(SSO_WRONG_CODE, "wrong code");
            }
            smsCodes.remove(account);
        } else if (!str(u, "password").equals(str(p, "password"))) {
            return fail(WRONG_PASSWORD, "wrong account or password");
        }
        return signIn(u);
    }

    private JsonObject register(JsonObject p) {
        String account = str(p, "mobile");
        if (user(account) != null) {
            return fail(SSO_REGISTERED, "account already registered");
        }
        if (!str(p, "captcha").equals(smsCodes.get(account))) {
            return fail(SSO_WRONG_CODE, "wrong code");
        }
        smsCodes.remove(account);
        JsonObject u = obj("uid", nextId++, "phone", account.contains("@") ? "" : account,
                "email", account.contains("@") ? account : "", "password", str(p, "password"),
                "username", account, "companies", new JsonArray());
        users.add(u);
        return signIn(u);
    }

    private JsonObject resetPassword(JsonObject p) {
        String account = str(p, "mobile");
        JsonObject u = user(account);
        if (u == null) {
            return fail(SSO_UNREGISTERED, "account not registered");
        }
        if (!str(p, "captcha").equals(smsCodes.get(account))) {
            return fail(SSO_WRONG_CODE, "wrong code");
        }
        smsCodes.remove(account);
        u.addProperty("password", str(p, "password"));
        return ok(null);
    }

    private static JsonObject userInfo(JsonObject u) {
        return obj("id", u.get("uid"), "username", u.get("username"), "phone", u.get("phone"),
                "email", u.get("email"), "nickname", u.get("username"), "avatar_url", "");
    }

    // ---- companies and shops ----

    private JsonArray companiesOf(JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("companies")) {
            for (JsonElement c : companies) {
                if (c.getAsJsonObject().get("company_id").getAsInt() == id.getAsInt()) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    private JsonObject createCompany(JsonObject u, JsonObject p) {
        String name = str(p, "company_name");
        for (JsonElement c : companiesOf(u)) {
            if (name.equals(str(c.getAsJsonObject(), "company_name"))) {
                return fail(COMPANY_EXISTS, "company exists");
            }
        }
        JsonObject c = obj("company_id", nextId++, "company_name", name, "saas_exist", 0,
                "creator_uid", u.get("uid"));
        companies.add(c);
        u.getAsJsonArray("companies").add(c.get("company_id"));
        return ok(c);
    }

    private JsonObject createShop(JsonObject p) {
        int companyId = p.get("company_id").getAsInt();
        String name = str(p, "org_name");
        for (JsonElement s : shops) {
            JsonObject o = s.getAsJsonObject();
            if (o.get("company_id").getAsInt() == companyId && name.equals(str(o, "org_name"))) {
                return fail(SHOP_EXISTS, "shop exists");
            }
        }
        JsonObject s = obj("org_id", nextId++, "org_pid", p.has("parent_id") ? p.get("parent_id").getAsInt() : 0,
                "company_id", companyId, "org_name", name, "org_tag", 1, "user_bind_status", 1,
                "type_one", p.has("type_one") ? p.get("type_one").getAsInt() : 0,
                "type_two", p.has("type_two") ? p.get("type_two").getAsInt() : 0);
        shops.add(s);
        return ok(obj("org_id", s.get("org_id"), "org_name", name));
    }

    private static boolean isMember(JsonObject u, int companyId) {
        for (JsonElement id : u.getAsJsonArray("companies")) {
            if (id.getAsInt() == companyId) {
                return true;
            }
        }
        return false;
    }

    /** A new version is offered when the app's bin_version is older than the seed's latest one. */
    private JsonObject checkUpgrade(JsonObject p) {
        String[] mine = str(p, "bin_version").split("\\.");
        String[] latest = latestApp.get("version").getAsString().split("\\.");
        for (int i = 0; i < latest.length; i++) {
            int a = i < mine.length && mine[i].matches("\\d+") ? Integer.parseInt(mine[i]) : 0;
            int b = Integer.parseInt(latest[i]);
            if (a != b) {
                return a < b ? ok(obj("has_new_version", 1, "url", latestApp.get("url"))) : ok(obj("has_new_version", 0));
            }
        }
        return ok(obj("has_new_version", 0));
    }

    /** The company's shops below parent, nested through "children". */
    private JsonArray shopTree(int companyId, int parent) {
        JsonArray list = new JsonArray();
        for (JsonElement e : shops) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("company_id").getAsInt() == companyId && s.get("org_pid").getAsInt() == parent) {
                JsonObject node = s.deepCopy();
                node.add("children", shopTree(companyId, s.get("org_id").getAsInt()));
                node.addProperty("type_name", typeName(s));
                list.add(node);
            }
        }
        return list;
    }

    /** The shop's category named as the create screen shows the pick; empty for a shop without one. */
    private String typeName(JsonObject shop) {
        for (JsonElement g : categories) {
            JsonObject group = g.getAsJsonObject();
            for (JsonElement c : group.getAsJsonArray("child")) {
                JsonObject child = c.getAsJsonObject();
                if (child.get("id").equals(shop.get("type_two")) && group.get("id").equals(shop.get("type_one"))) {
                    return str(group, "name") + " " + str(child, "name");
                }
            }
        }
        return "";
    }

    /**
     * The company's setting (1 allowed, 0 not) of each asked feature code it has one for; a
     * company without settings (one made in the app) allows its creator everything.
     */
    private JsonObject permissions(JsonObject u, JsonObject p) {
        JsonObject answer = new JsonObject();
        for (JsonElement e : companies) {
            JsonObject c = e.getAsJsonObject(), set = c.getAsJsonObject("permissions");
            if (c.get("company_id").getAsInt() != p.get("company_id").getAsInt()) {
                continue;
            }
            for (JsonElement code : p.getAsJsonArray("feature_code_list")) {
                if (set != null ? set.has(code.getAsString()) : c.get("creator_uid").equals(u.get("uid"))) {
                    answer.add(code.getAsString(), set != null ? set.get(code.getAsString()) : GSON.toJsonTree(1));
                }
            }
        }
        return ok(obj("permissions", answer));
    }

    // ---- messages ----

    /** Unread counts in all, per group and per kind of message, with each kind's latest time. */
    private JsonObject messageCount(JsonObject u) {
        int unread = 0;
        JsonArray groups = new JsonArray();
        for (JsonElement g : messageModels) {
            int groupUnread = 0;
            JsonArray children = new JsonArray();
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("children")) {
                int modelId = c.getAsJsonObject().get("model_id").getAsInt(), count = 0;
                long last = 0;
                for (JsonObject m : messagesOf(u, modelId)) {
                    count += m.get("read").getAsBoolean() ? 0 : 1;
                    last = Math.max(last, m.get("receive_time").getAsLong());
                }
                groupUnread += count;
                children.add(obj("model_id", modelId, "model_name", c.getAsJsonObject().get("model_name"),
                        "unread_count", count, "remind_unread_count", count, "last_receive_time", last));
            }
            unread += groupUnread;
            groups.add(obj("model_name", g.getAsJsonObject().get("model_name"), "unread_count", groupUnread,
                    "children", children));
        }
        return ok(obj("unread_count", unread, "remind_unread_count", unread, "model_count_list", groups));
    }

    /** The caller's messages of one kind (all kinds for -1), newest first. */
    private List<JsonObject> messagesOf(JsonObject u, int modelId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("uid").equals(u.get("uid")) && (modelId < 0 || m.get("model_id").getAsInt() == modelId)) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("receive_time").getAsLong(), a.get("receive_time").getAsLong()));
        return list;
    }

    private JsonObject messageList(JsonObject u, JsonObject p) {
        List<JsonObject> all = messagesOf(u, p.get("model_id").getAsInt());
        int size = p.get("page_size").getAsInt(), from = (p.get("page_num").getAsInt() - 1) * size;
        JsonArray page = new JsonArray();
        for (JsonObject m : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            JsonObject item = obj("msg_id", m.get("msg_id"), "receive_status", m.get("read").getAsBoolean() ? 1 : 0,
                    "receive_time", m.get("receive_time"), "title", obj("tag", m.get("tag"), "msg_map", m.get("msg_map")));
            // the patrol screen a message links to, and its ids
            for (String k : new String[]{"link_type", "task_id", "plan_task_id", "shop_id", "template_id"}) {
                if (m.has(k)) {
                    item.add(k, m.get(k));
                }
            }
            page.add(item);
        }
        return ok(obj("total_count", all.size(), "msg_list", page));
    }

    /** Marks the caller's messages of one kind read, or all of them without model_id. */
    private JsonObject readMessages(JsonObject u, JsonObject p) {
        for (JsonObject m : messagesOf(u, p.has("model_id") ? p.get("model_id").getAsInt() : -1)) {
            m.addProperty("read", true);
        }
        return ok(null);
    }

    private JsonObject deleteMessage(JsonObject u, JsonObject p) {
        for (JsonObject m : messagesOf(u, -1)) {
            if (m.get("msg_id").getAsInt() == p.get("msg_id").getAsInt()) {
                messages.remove(m);
                return ok(null);
            }
        }
        return fail(NOT_FOUND, "no such message");
    }

    // ---- envelopes ----

    static JsonObject ok(Object data) {
        return obj("code", OK, "msg", "success", "data", data);
    }

    static JsonObject fail(int code, String msg) {
        return fail(code, msg, null);
    }

    static JsonObject fail(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private static JsonObject noToken() {
        return fail(TOKEN_INVALID, "not signed in");
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static void log(String s) {
        System.out.println("[cloud] " + s);
    }
}
