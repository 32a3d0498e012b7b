// Stand-in for the sign-in, billing and game server that can't be had, on the test classpath only.
package com.milero.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One small HTTP server on 127.0.0.1 that decrypts and sign-checks requests like the real one,
 * keeps what clients sent (accounts, SMS codes, real-name state, orders, reports) in memory and
 * answers from it and from the settings file stubs/server/backend.properties.
 */
public class BackendStub {
    private static final String AES_KEY = "YOUR_ENCRYPT_KEY";
    private static final String AES_IV = "a1a1a1a1a1a1a1a1";
    private static final String[] CODE_TYPES = {"register", "reset_passwd", "bind_phone", "unbind_phone"};

    /** One account as the clients created it. */
    public static class Account {
        public String name, password, userId, sessionId, phone = "", realName, idNumber;
        /** bound: a phone is bound; expired: a test marked the verified identity expired. */
        public boolean bound, expired;
        /** 0 none, 1 verified, 2 pending. */
        public int isIdauth;
    }

    /** One order, from yp_create_order or the pay page. */
    public static class Order {
        public String gameOrderId, orderId, money, userId;
        public boolean paid;
        public Map<String, Object> params;
    }

    public final Properties settings;
    private HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100001, nextOrderId = 1;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> states = new ArrayList<>();
    private final List<Map<String, Object>> alives = new ArrayList<>();
    private final List<Map<String, Object>> requests = new ArrayList<>();

    private BackendStub(Properties settings) {
        this.settings = settings;
    }

    public static BackendStub start() throws IOException {
        Properties settings = new Properties();
        Path file = Paths.get("stubs/server/backend.properties");
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        BackendStub stub = new BackendStub(settings);
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String smsCode(String phone, String type) {
        return codes.get(phone + "|" + type);
    }

    /** An account made earlier (as by a register request), for tests that start with one. */
    public synchronized Account addAccount(String name, String password) {
        return newAccount(name, password);
    }

    /** Marks the order with this game order id (or stand-in order id) paid. */
    public synchronized void markPaid(String orderId) {
        for (Order o : orders.values()) {
            if (orderId.equals(o.gameOrderId) || orderId.equals(o.orderId)) {
                o.paid = true;
                return;
            }
        }
        throw new IllegalArgumentException("unknown order " + orderId);
    }

    /** Marks the identity of the account with this name expired: its keep-alives answer -4004. */
    public synchronized void markExpired(String name) {
        accounts.get(name).expired = true;
    }

    public synchronized Map<String, Account> accounts() {
        return new LinkedHashMap<>(accounts);
    }

    /** Game order id -> order. */
    public synchronized Map<String, Order> orders() {
        return new LinkedHashMap<>(orders);
    }

    public synchronized List<Map<String, Object>> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<Map<String, Object>> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Map<String, Object>> states() {
        return new ArrayList<>(states);
    }

    /** The api requests of this apitype that passed the checks, oldest first. */
    public synchronized List<Map<String, Object>> requests(String apitype) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : requests) {
            if (apitype.equals(p.get("apitype"))) {
                list.add(p);
            }
        }
        return list;
    }

    /** The client's sign rule: sorted k=v pairs without "sign" and nulls, joined by '&', + key, MD5 hex. */
    public static String sign(Map<String, ?> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey()) || e.getValue() == null) {
                continue;
            }
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(String.valueOf(e.getValue()));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((sb + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The client's request body encoding: AES/CBC/PKCS5 with the fixed key and IV, base64. */
    private static String decrypt(String body) {
        try {
            return new String(cipher().doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private String setting(String key) {
        return settings.getProperty(key, "");
    }

    private int intSetting(String key) {
        String value = setting(key).trim();
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /** A value, or each comma-separated part of it, starting with "/" becomes a URL on this server. */
    private String absolute(String value) {
        String[] parts = value.split(",", -1);
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith("/")) {
                parts[i] = baseUrl() + parts[i];
            }
        }
        return String.join(",", parts);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = rawQuery(ex.getRequestURI().getRawQuery());
            if ("/api/api_v2.php".equals(path) && "POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply(ex, 200, "application/json", api(body).toJSONString());
            } else if ("/notice/index.php".equals(path)) {
                reply(ex, 200, "application/json", notice(query).toJSONString());
            } else if ("/pay/open.php".equals(path)) {
                payPage(ex, query);
            } else if ("/activity/index.html".equals(path)) {
                if (!signedQuery(query)) {
                    reply(ex, 403, "text/plain", "error: bad sign");
                } else {
                    reply(ex, 200, "text/html", page("活动奖励", "<p>" + esc(decode(query.get("role_name")))
                            + " (" + esc(decode(query.get("server_name"))) + ")</p>"));
                }
            } else if (path.startsWith("/game/")) {
                reply(ex, 200, "text/html", page("游戏 " + esc(path),
                        "<button onclick=\"YpOsUtil.loginAndroidSdk()\">登录</button>"));
            } else if (path.startsWith("/page/")) {
                reply(ex, 200, "text/html", page(esc(path), ""));
            } else {
                reply(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (Exception e) {
            reply(ex, 500, "text/plain", "error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String decode(String s) {
        return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Query values as sent (not URL-decoded), since the client signs some values in encoded form. */
    private static Map<String, String> rawQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private boolean signedQuery(Map<String, String> query) {
        return setting("app_id").equals(query.get("app_id")) && sign(query, setting("app_key")).equals(query.get("sign"));
    }

    private JSONObject notice(Map<String, String> query) {
        if (!signedQuery(query)) {
            return answer(-1, "签名错误", null);
        }
        List<JSONObject> popup = new ArrayList<>();
        for (int i = 1; !setting("notice." + i + ".title").isEmpty(); i++) {
            JSONObject item = new JSONObject(true);
            String gameId = setting("notice." + i + ".game_id");
            item.put("game_id", gameId.isEmpty() ? setting("app_id") : gameId);
            item.put("title", setting("notice." + i + ".title"));
            item.put("content", setting("notice." + i + ".content"));
            popup.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("popup", popup);
        return answer(0, "", data);
    }

    private void payPage(HttpExchange ex, Map<String, String> query) throws IOException {
        String id = query.get("game_order_id");
        if (!signedQuery(query) || id == null || id.isEmpty()) {
            reply(ex, 403, "text/plain", "error: bad sign or missing order");
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        query.forEach((k, v) -> params.put(k, decode(v)));
        String money = decode(query.get("money"));
        synchronized (this) {
            if (!orders.containsKey(id)) {
                newOrder(id, money, decode(query.get("user_id")), params);
            }
        }
        reply(ex, 200, "text/html", page("支付", "<p>订单 " + esc(id) + "</p><p>" + esc(decode(query.get("product_name")))
                + "</p><p>金额 " + esc(money) + " 元</p>"));
    }

    private Order newOrder(String gameOrderId, String money, String userId, Map<String, Object> params) {
        Order o = new Order();
        o.gameOrderId = gameOrderId;
        o.orderId = "S" + System.currentTimeMillis() / 1000 + String.format("%04d", nextOrderId++);
        o.money = money;
        o.userId = userId;
        o.params = params;
        orders.put(gameOrderId, o);
        return o;
    }

    // ---- /api/api_v2.php ----

    private static JSONObject answer(int ret, String msg, Object data) {
        JSONObject json = new JSONObject(true);
        json.put("ret", ret);
        json.put("msg", msg);
        json.put("data", data == null ? new JSONObject() : data);
        return json;
    }

    private JSONObject api(String body) {
        String text = decrypt(body);
        if (text == null) {
            return answer(-1, "请求无法解密", null);
        }
        // Numbers as Double, so String.valueOf gives what the client signed (e.g. a float amount)
        JSONObject p = (JSONObject) JSON.parse(text, JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask);
        String type = String.valueOf(p.get("apitype"));
        if (!"event".equals(type)) {
            if (!setting("app_id").equals(p.getString("app_id"))) {
                return answer(-1, "app_id错误", null);
            }
            if (!sign(p, setting("app_key")).equals(p.getString("sign"))) {
                return answer(-1, "签名错误", null);
            }
        }
        synchronized (this) {
            requests.add(p);
            switch (type) {
                case "config": return config();
                case "login": return login(p);
                case "register": return register(p);
                case "phone_register": return phoneRegister(p);
                case "send_code": return sendCode(p);
                case "reset_passwd": return resetPassword(p);
                case "bind_phone": return bindPhone(p);
                case "unbind_phone": return unbindPhone(p);
                case "id_auth_v2": return idAuth(p);
                case "id_auth_query": return idAuthQuery(p);
                case "anti_addiction": return antiAddiction(p);
                case "alive": return alive(p);
                case "pay_check": return payCheck(p);
                case "online_state": states.add(p); return answer(0, "", null);
                case "role_report": reports.add(p); return answer(0, "", null);
                case "event": events.add(p); return answer(0, "", null);
                default:
                    if (type.endsWith("_create_order")) {
                        return createOrder(p);
                    }
                    if (type.endsWith("_login")) {
                        return platformLogin(p);
                    }
                    return answer(-1, "未知的apitype: " + type, null);
            }
        }
    }

    private JSONObject config() {
        JSONObject data = new JSONObject(true);
        for (String key : new TreeSet<>(settings.stringPropertyNames())) {
            if (key.startsWith("config.")) {
                data.put(key.substring("config.".length()), absolute(setting(key)));
            }
        }
        return answer(0, "", data);
    }

    /** By account name, else by bound phone. */
    private Account find(String nameOrPhone) {
        Account a = accounts.get(nameOrPhone);
        return a != null ? a : byPhone(nameOrPhone);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.bound && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Account byUserId(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    private Account newAccount(String name, String password) {
        Account a = new Account();
        a.name = name;
        a.password = password;
        a.userId = String.valueOf(nextUserId++);
        accounts.put(name, a);
        return a;
    }

    /** The birth date (yyyyMMdd at positions 7 to 14) of an id number of 17 digits and a digit or X, or null. */
    private static LocalDate birthDate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Age from the birth date of the verified id number (only one with a birth date is kept). */
    private static boolean isMinor(Account a) {
        return a != null && a.isIdauth == 1 && a.idNumber != null
                && birthDate(a.idNumber).plusYears(18).isAfter(LocalDate.now());
    }

    private int playedMinutes(Account a) {
        int count = 0;
        for (Map<String, Object> alive : alives) {
            if (a.userId.equals(String.valueOf(alive.get("user_id")))) {
                count++;
            }
        }
        return count * intSetting("alive_minutes");
    }

    /** A new session and the user object the client reads (UserInfo fields). */
    private JSONObject loggedIn(Account a) {
        a.sessionId = UUID.randomUUID().toString().replace("-", "");
        JSONObject u = new JSONObject(true);
        u.put("user_id", a.userId);
        u.put("user_name", a.name);
        u.put("session_id", a.sessionId);
        u.put("user_phone", a.bound ? a.phone : "");
        u.put("is_idauth", a.isIdauth);
        u.put("is_bindphone", a.bound ? 1 : 0);
        u.put("is_adult", a.isIdauth == 1 && !isMinor(a) ? 1 : 0);
        u.put("id_auth", intSetting("config.id_auth"));
        u.put("remaining_time", isMinor(a) ? String.valueOf(Math.max(0, intSetting("minor_play_minutes") - playedMinutes(a))) : "");
        return u;
    }

    private JSONObject login(JSONObject p) {
        Account a = find(p.getString("name"));
        if (a == null || !a.password.equals(p.getString("password"))) {
            return answer(1, "账号或密码错误", null);
        }
        return answer(0, "登录成功", loggedIn(a));
    }

    private JSONObject register(JSONObject p) {
        String name = p.getString("name"), password = p.getString("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return answer(1, "账号或密码不能为空", null);
        }
        if (find(name) != null) {
            return answer(1, "账号已存在", null);
        }
        return answer(0, "注册成功", loggedIn(newAccount(name, password)));
    }

    private boolean takeCode(String phone, String type, String code) {
        String key = phone + "|" + type;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private JSONObject phoneRegister(JSONObject p) {
        String phone = p.getString("phone"), password = p.getString("password");
        if (phone == null || password == null || password.isEmpty()) {
            return answer(1, "手机号或密码不能为空", null);
        }
        if (find(phone) != null) {
            return answer(1, "该手机号已注册", null);
        }
        if (!takeCode(phone, "register", p.getString("code"))) {
            return answer(1, "验证码错误", null);
        }
        Account a = newAccount(phone, password);
        a.phone = phone;
        a.bound = true;
        return answer(0, "注册成功", loggedIn(a));
    }

    private JSONObject sendCode(JSONObject p) {
        String phone = p.getString("phone"), type = p.getString("type");
        if (phone == null || phone.isEmpty() || !List.of(CODE_TYPES).contains(type)) {
            return answer(1, "参数错误", null);
        }
        if ("register".equals(type) && find(phone) != null) {
            return answer(1, "该手机号已注册", null);
        }
        if (("reset_passwd".equals(type) || "unbind_phone".equals(type)) && find(phone) == null) {
            return answer(1, "该手机号未绑定账号", null);
        }
        if ("bind_phone".equals(type) && byPhone(phone) != null) {
            return answer(1, "该手机号已绑定其他账号", null);
        }
        // The six-digit code is only kept in memory under phone|type, for tests to read through
        // smsCode and for takeCode to use once. Although the reply says the code was sent, no text
        // message goes to the phone, as a real SMS service would send.
        codes.put(phone + "|" + type, String.format("%06d", random.nextInt(1000000)));
        return answer(0, "验证码已发送", null);
    }

    private JSONObject resetPassword(JSONObject p) {
        String phone = p.getString("phone"), password = p.getString("password");
        Account a = phone == null ? null : find(phone);
        if (a == null) {
            return answer(1, "该手机号未绑定账号", null);
        }
        if (password == null || password.isEmpty()) {
            return answer(1, "密码不能为空", null);
        }
        if (!takeCode(phone, "reset_passwd", p.getString("code"))) {
            return answer(1, "验证码错误", null);
        }
        a.password = password;
        return answer(0, "修改成功", null);
    }

    private JSONObject bindPhone(JSONObject p) {
        String phone = p.getString("phone");
        Account a = accounts.get(p.getString("name"));
        if (a == null) {
            return answer(1, "账号不存在", null);
        }
        if (a.bound) {
            return answer(1, "该账号已绑定手机", null);
        }
        if (phone == null || byPhone(phone) != null) {
            return answer(1, "该手机号已绑定其他账号", null);
        }
        if (!takeCode(phone, "bind_phone", p.getString("code"))) {
            return answer(1, "验证码错误", null);
        }
        a.phone = phone;
        a.bound = true;
        JSONObject data = new JSONObject();
        data.put("data", phone);
        return answer(0, "绑定成功", data);
    }

    private JSONObject unbindPhone(JSONObject p) {
        String phone = p.getString("phone");
        Account a = accounts.get(p.getString("name"));
        if (a == null || !a.bound || !a.phone.equals(phone)) {
            return answer(1, "手机号与绑定的不一致", null);
        }
        if (!takeCode(phone, "unbind_phone", p.getString("code"))) {
            return answer(1, "验证码错误", null);
        }
        a.bound = false;
        a.phone = "";
        return answer(0, "解绑成功", null);
    }

    private JSONObject idAuth(JSONObject p) {
        Account a = byUserId(p.getString("user_id"));
        if (a == null) {
            return answer(-1, "用户不存在", null);
        }
        if (p.getIntValue("is_idauth") == 2) {
            return idAuthStatus(a);
        }
        String name = p.getString("real_name"), id = p.getString("id_number");
        if (birthDate(id) == null || name == null || name.length() < 2 || name.length() > 5) {
            return answer(3, "姓名或身份证号码不正确", null);
        }
        a.realName = name;
        a.idNumber = id;
        String prefix = setting("realname_pending_prefix");
        if (!prefix.isEmpty() && id.startsWith(prefix)) {
            a.isIdauth = 2;
            return answer(1, "认证中，请稍后查询", null);
        }
        a.isIdauth = 1;
        return answer(0, "认证成功", null);
    }

    private JSONObject idAuthStatus(Account a) {
        if (a.isIdauth == 1) {
            return answer(0, "已实名认证", null);
        }
        return a.isIdauth == 2 ? answer(1, "认证中，请稍后查询", null) : answer(2, "未实名认证", null);
    }

    /** A query settles a pending verification. */
    private JSONObject idAuthQuery(JSONObject p) {
        Account a = byUserId(p.getString("user_id"));
        if (a == null) {
            return answer(-1, "用户不存在", null);
        }
        if (a.isIdauth == 2) {
            a.isIdauth = 1;
        }
        return idAuthStatus(a);
    }

    private JSONObject antiAddiction(JSONObject p) {
        Account a = byUserId(p.getString("user_id"));
        if (isMinor(a)) {
            if (p.containsKey("money")) {
                if (Double.parseDouble(p.getString("money")) > intSetting("minor_pay_limit")) {
                    return answer(-4001, setting("minor_pay_msg"), null);
                }
            } else if (playedMinutes(a) >= intSetting("minor_play_minutes")) {
                return answer(-4001, setting("minor_time_msg"), null);
            }
        }
        return answer(0, "", null);
    }

    private JSONObject alive(JSONObject p) {
        alives.add(p);
        Account a = byUserId(p.getString("user_id"));
        if (a == null || (intSetting("config.id_auth") == 1 && a.isIdauth != 1)) {
            return answer(-4003, setting("alive_realname_msg"), null);
        }
        if (a.expired) {
            return answer(-4004, setting("alive_expired_msg"), null);
        }
        if (isMinor(a) && playedMinutes(a) >= intSetting("minor_play_minutes")) {
            return answer(-4001, setting("minor_time_msg"), null);
        }
        return answer(0, "", null);
    }

    private JSONObject payCheck(JSONObject p) {
        Order o = orders.get(p.getString("game_order_id"));
        if (o == null) {
            return answer(2, "订单不存在", null);
        }
        return o.paid ? answer(0, "已支付", null) : answer(1, "未支付", null);
    }

    private JSONObject createOrder(JSONObject p) {
        String gameOrderId = p.getString("app_order_id");
        if (byUserId(p.getString("user_id")) == null) {
            return answer(-1, "用户不存在", null);
        }
        if (gameOrderId == null || gameOrderId.isEmpty() || orders.containsKey(gameOrderId)) {
            return answer(1, "订单号为空或已存在", null);
        }
        Order o = newOrder(gameOrderId, p.getString("money"), p.getString("user_id"), p);
        JSONObject extend = new JSONObject(true);
        extend.put("app_order_id", o.gameOrderId);
        extend.put("money", o.money);
        extend.put("app_data", p.getString("app_data"));
        JSONObject data = new JSONObject(true);
        data.put("order_id", o.orderId);
        data.put("extend", extend);
        JSONObject json = answer(0, "下单成功", data);
        json.put("request_id", p.getString("request_id"));
        return json;
    }

    /** Channel login: name/password like login, else the channel's account of the given uid, made on first use. */
    private JSONObject platformLogin(JSONObject p) {
        if (p.containsKey("name") && p.containsKey("password")) {
            return login(p);
        }
        String uid = null;
        for (String key : new String[]{"uid", "user_id", "device"}) {
            if (uid == null && p.getString(key) != null && !p.getString(key).isEmpty()) {
                uid = p.getString(key);
            }
        }
        if (uid == null) {
            return answer(1, "缺少渠道用户标识", null);
        }
        String name = "ch" + p.getString("channel_id") + "_" + uid;
        Account a = accounts.containsKey(name) ? accounts.get(name) : newAccount(name, UUID.randomUUID().toString());
        return answer(0, "登录成功", loggedIn(a));
    }
}
