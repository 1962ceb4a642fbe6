package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's REST server, which cannot be had. It serves the endpoints the view models
 * call, with the envelope they read ({"code": 0, "message", "data"}; a refusal has a non-zero code
 * and a message), from in-memory state seeded from server-data.json. Bearer endpoints read
 * "Authorization: Bearer &lt;token&gt;" with tokens it issued. Besides HTTP it offers the calls
 * only a test makes: marking a stream bought (an order never does: payment is WeChat's), reading
 * the SMS code sent to a mobile, setting the latest version and logging a user in.
 */
public class ApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Comparator<JsonElement> ORDER = Comparator.nullsFirst(
            Comparator.comparing((JsonElement e) -> !e.getAsJsonPrimitive().isNumber())
                    .thenComparing(e -> e.getAsJsonPrimitive().isNumber() ? e.getAsDouble() : 0d)
                    .thenComparing(JsonElement::getAsString));

    private final HttpServer http;
    private final String baseUrl;
    private final LocalDateTime started = LocalDateTime.now();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final List<JsonObject> streams, banners, highlights, messages, configs, users;
    private final List<JsonObject> comments = new ArrayList<>(), reports = new ArrayList<>(), orders = new ArrayList<>();
    private final Map<Integer, Integer> bought = new HashMap<>();        // streamId -> orderId
    private final Map<String, Integer> tokens = new HashMap<>();         // token -> user id
    private final Map<String, String> smsCodes = new HashMap<>();        // mobile -> code
    private final Map<String, StoredFile> files = new HashMap<>();       // path -> file (null until PUT)
    private final JsonObject latestVersion;
    private int nextId = 1000;

    private record StoredFile(String type, byte[] bytes) { }

    /** A refusal answered as {"code": code, "message": message}. */
    private static class Refusal extends RuntimeException {
        final int code;
        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("server-data.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        streams = seeded("streams");
        banners = seeded("banners");
        highlights = seeded("highlights");
        messages = seeded("messages");
        configs = seeded("configs");
        users = seeded("users");
        // 状态由时间决定：0 未开播，1 直播中，2 已结束
        for (JsonObject s : streams) {
            s.addProperty("status", s.has("endAt") ? 2 : s.has("startAt") ? 1 : 0);
        }
        latestVersion = seed.getAsJsonObject("latestVersion");
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        baseUrl = "http://localhost:" + http.getAddress().getPort() + "/";
    }

    /** Starts the server on the given port (0 picks a free one). */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    /** The base URL the view models take through the system property freevideo.server. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs the server on the port given (default 8080) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("freevideo stand-in server at " + server.baseUrl());
    }

    // ---- test-only calls ----

    /** Marks a stream bought, as a completed WeChat payment would; lists then carry orderId > 0. */
    public synchronized int markBought(int streamId) {
        return bought.computeIfAbsent(streamId, id -> nextId++);
    }

    /** The SMS code last sent to a mobile, or null; a real SMS would go to the phone. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized void setLatestVersion(String version, boolean mandatory) {
        latestVersion.addProperty("version", version);
        latestVersion.addProperty("isMandatory", mandatory);
    }

    /** Sets the value of a config entry, as the server's operators would. */
    public synchronized void setConfig(String name, String value) {
        find(configs, "name", name).addProperty("value", value);
    }

    /** Logs the user with this mobile in and answers the token, as sms-login would. */
    public synchronized String tokenFor(String mobile) {
        return issueToken(find(users, "mobile", mobile));
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                file(ex, method, path.substring("/files/".length()));
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonObject body = "POST".equals(method) ? parseBody(ex.getRequestBody()) : new JsonObject();
            JsonObject user = userOf(ex.getRequestHeaders().getFirst("Authorization"));
            JsonElement data = route(method + " " + path, q, body, user);
            if (data == null) {
                send(ex, 404, envelope(404, "接口不存在"));
                return;
            }
            JsonObject reply = envelope(0, "success");
            reply.add("data", data);
            send(ex, 200, reply);
        } catch (Refusal r) {
            JsonObject reply = envelope(r.code, r.getMessage());
            reply.addProperty("success", false);   // the profile reader checks "success"
            send(ex, 200, reply);
        } catch (RuntimeException e) {
            send(ex, 500, envelope(500, "服务器错误: " + e));
        }
    }

    private JsonElement route(String route, Map<String, String> q, JsonObject body, JsonObject user) {
        switch (route) {
            // 直播列表：首页直播为未结束的，赛程为全部
            case "GET /api/public/stream/index-list":
                return page(streamRows(s -> status(s) != 2), q);
            case "GET /api/public/stream/list":
            case "GET /api/public/stream/game-schedule":
                return page(streamRows(s -> true), q);
            case "GET /api/public/stream/game-notice":
                return list(streamRows(s -> status(s) == 0));
            case "GET /api/public/stream/index-promoted":
                return list(streamRows(s -> status(s) == 2 && s.get("promoted").getAsInt() == 1));
            case "GET /api/public/stream/recommend-recording":
                return list(streamRows(s -> s.has("recordings")));
            case "GET /api/stream/info": {
                signedIn(user);
                JsonObject stream = find(streams, "id", q.get("id"));
                if (stream == null) throw new Refusal(404, "直播不存在");
                JsonObject info = stream.deepCopy();
                info.addProperty("orderId", bought.getOrDefault(info.get("id").getAsInt(), 0));
                return info;
            }
            case "GET /api/stream/search": {
                signedIn(user);
                String keyword = q.getOrDefault("keyword", "");
                int category = Integer.parseInt(q.getOrDefault("category", "0"));
                // 关键字匹配标题或简介；分类0为全部
                return page(streamRows(s -> (s.get("title").getAsString().contains(keyword)
                                || s.get("description").getAsString().contains(keyword))
                        && (category == 0 || s.get("category").getAsInt() == category)), q);
            }
            case "GET /api/public/index/highlight":
                return seed.get("indexHighlight");
            case "GET /api/public/index/latest-version":
                return latestVersion;
            case "POST /api/refresh-token": {
                JsonObject owner = userOf("Bearer " + string(body, "refreshToken"));
                if (owner == null) throw new Refusal(401, "登录已过期，请重新登录");
                // The old token stays valid: calls sent with it may still be in flight.
                String token = issueToken(owner);
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                data.addProperty("refreshToken", token);
                return data;
            }
            case "GET /api/public/banner/list":
                return page(copies(banners, b -> inCategory(b, q)), q);
            case "GET /api/public/highlight/list":
                return page(copies(highlights, h -> true), q);
            case "GET /api/highlight/highlight/detail": {
                signedIn(user);
                JsonObject highlight = find(highlights, "id", q.get("id"));
                if (highlight == null) throw new Refusal(404, "剪辑不存在");
                return highlight;
            }
            case "POST /api/send-sms": {
                String mobile = string(body, "mobile");
                if (!mobile.matches("1\\d{10}")) throw new Refusal(400, "手机号格式不正确");
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(mobile, code);
                System.out.println("SMS to " + mobile + ": " + code);
                return new JsonObject();
            }
            case "POST /api/sms-login": {
                String mobile = string(body, "mobile");
                checkCode(mobile, string(body, "code"));
                JsonObject account = find(users, "mobile", mobile);
                if (account == null) {
                    // 验证码登录的新手机号即注册
                    account = new JsonObject();
                    account.addProperty("id", nextId++);
                    account.addProperty("username", "用户" + mobile.substring(7));
                    account.addProperty("password", "");
                    account.addProperty("role", 1);
                    account.addProperty("mobile", mobile);
                    account.addProperty("avatar", "");
                    account.addProperty("openId", "");
                    account.addProperty("createdAt", now());
                    account.addProperty("updatedAt", now());
                    users.add(account);
                }
                return tokenData(issueToken(account));
            }
            case "POST /api/login": {
                String name = string(body, "username"), password = string(body, "password");
                JsonObject account = users.stream()
                        .filter(u -> name.equals(u.get("username").getAsString()) || name.equals(u.get("mobile").getAsString()))
                        .filter(u -> !password.isEmpty() && password.equals(u.get("password").getAsString()))
                        .findFirst().orElseThrow(() -> new Refusal(400, "用户名或密码错误"));
                return tokenData(issueToken(account));
            }
            case "GET /api/user/profile": {
                signedIn(user);
                JsonObject profile = user.deepCopy();
                profile.remove("password");
                return profile;
            }
            case "GET /api/system_message/list": {
                signedIn(user);
                List<JsonObject> rows = copies(messages, m -> true);
                rows.forEach(m -> m.addProperty("userId", user.get("id").getAsInt()));
                return page(rows, q);
            }
            case "POST /api/order/submit/wx-app":
                signedIn(user);
                return order(user, body);
            case "GET /api/comment/list":
                signedIn(user);
                return page(copies(comments, c -> c.get("streamId").getAsString().equals(q.get("streamId"))), q);
            case "GET /api/public/config/list":
                return list(copies(configs, c -> inCategory(c, q)));
            case "POST /api/comment/create": {
                signedIn(user);
                String content = string(body, "content").trim();
                if (content.isEmpty()) throw new Refusal(400, "评论内容不能为空");
                JsonObject comment = new JsonObject();
                comment.addProperty("id", nextId++);
                comment.addProperty("userId", user.get("id").getAsInt());
                comment.addProperty("streamId", body.get("streamId").getAsInt());
                comment.addProperty("content", content);
                comment.addProperty("createdAt", now());
                comment.addProperty("username", user.get("username").getAsString());
                comment.addProperty("userAvatar", user.get("avatar").getAsString());
                comments.add(comment);
                return new JsonObject();
            }
            case "POST /api/file/get-upload-url": {
                signedIn(user);
                String key = string(body, "prefix") + "/" + nextId++ + "-"
                        + string(body, "filename").replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(key, null);
                JsonObject data = new JsonObject();
                data.addProperty("uploadUrl", baseUrl + "files/" + key);
                data.addProperty("accessUrl", baseUrl + "files/" + key);
                return data;
            }
            case "POST /api/user/edit":
                signedIn(user);
                for (String key : new String[] {"avatar", "username"}) {
                    if (body.has(key)) user.addProperty(key, body.get(key).getAsString());
                }
                user.addProperty("updatedAt", now());
                return new JsonObject();
            case "POST /api/report/create": {
                signedIn(user);
                String content = string(body, "content").trim();
                if (content.isEmpty()) throw new Refusal(400, "举报内容不能为空");
                JsonObject report = new JsonObject();
                report.addProperty("id", nextId++);
                report.addProperty("userId", user.get("id").getAsInt());
                report.addProperty("content", content);
                report.addProperty("createdAt", now());
                reports.add(report);
                return new JsonObject();
            }
            case "POST /api/user/change-mobile": {
                signedIn(user);
                String mobile = string(body, "mobile");
                JsonObject holder = find(users, "mobile", mobile);
                if (holder != null && holder != user) throw new Refusal(400, "该手机号已被其他账号使用");
                checkCode(mobile, string(body, "code"));
                user.addProperty("mobile", mobile);
                user.addProperty("updatedAt", now());
                return new JsonObject();
            }
            case "POST /api/user/cancel-account": {
                signedIn(user);
                String mobile = string(body, "mobile");
                if (!mobile.equals(user.get("mobile").getAsString())) throw new Refusal(400, "手机号与当前账号不符");
                checkCode(mobile, string(body, "code"));
                // 注销后账号的所有token失效
                users.remove(user);
                tokens.values().removeIf(id -> id == user.get("id").getAsInt());
                return new JsonObject();
            }
            default:
                return null;
        }
    }

    /** An order for the stream, answered with the parameters the app hands to WeChat Pay. */
    private JsonObject order(JsonObject user, JsonObject body) {
        JsonObject stream = find(streams, "id", string(body, "streamId"));
        if (stream == null) throw new Refusal(404, "直播不存在");
        JsonObject order = new JsonObject();
        order.addProperty("id", nextId++);
        order.addProperty("userId", user.get("id").getAsInt());
        order.addProperty("streamId", stream.get("id").getAsInt());
        order.addProperty("amount", stream.get("price").getAsInt());
        order.addProperty("createdAt", now());
        orders.add(order);

        JsonObject wx = seed.getAsJsonObject("wxPay");
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", wx.get("appid").getAsString());
        pay.addProperty("noncestr", hex(16));
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("partnerid", wx.get("partnerid").getAsString());
        // The prepay id is random here, whereas a real one is issued by WeChat Pay for the order,
        // so WeChat Pay would not accept this payment.
        pay.addProperty("prepayid", "wx" + hex(14));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // 签名：按键名排序拼接后加商户密钥，MD5 大写
        String signed = pay.keySet().stream().sorted().map(k -> k + "=" + pay.get(k).getAsString())
                .collect(Collectors.joining("&")) + "&key=" + wx.get("key").getAsString();
        pay.addProperty("sign", md5(signed));
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.get("id").getAsInt());
        data.add("appPayParams", pay);
        return data;
    }

    /** The uploaded files: a PUT to an issued upload URL stores the body, a GET serves it. */
    private void file(HttpExchange ex, String method, String key) throws IOException {
        if ("PUT".equals(method) && files.containsKey(key)) {
            files.put(key, new StoredFile(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes()));
            ex.sendResponseHeaders(200, -1);
        } else if ("GET".equals(method) && files.get(key) != null) {
            StoredFile f = files.get(key);
            ex.getResponseHeaders().set("Content-Type", f.type() != null ? f.type() : "application/octet-stream");
            ex.sendResponseHeaders(200, f.bytes().length);
            ex.getResponseBody().write(f.bytes());
        } else {
            ex.sendResponseHeaders("PUT".equals(method) ? 403 : 404, -1);
        }
        ex.close();
    }

    // ---- helpers ----

    private List<JsonObject> seeded(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            list.add(times(e.getAsJsonObject()));
        }
        return list;
    }

    /** Turns numeric *At fields (minutes from the start) into server times, nested lists included. */
    private JsonObject times(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().endsWith("At") && e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()) {
                e.setValue(new JsonPrimitive(TIME.format(started.plusMinutes(e.getValue().getAsLong()))));
            } else if (e.getValue().isJsonArray()) {
                e.getValue().getAsJsonArray().forEach(x -> times(x.getAsJsonObject()));
            }
        }
        return o;
    }

    private String now() {
        return TIME.format(LocalDateTime.now());
    }

    private static int status(JsonObject stream) {
        return stream.get("status").getAsInt();
    }

    /** Stream rows as the lists carry them: no recordings, orderId > 0 once bought. */
    private List<JsonObject> streamRows(Predicate<JsonObject> filter) {
        List<JsonObject> rows = copies(streams, filter);
        for (JsonObject row : rows) {
            row.remove("recordings");
            row.addProperty("orderId", bought.getOrDefault(row.get("id").getAsInt(), 0));
        }
        return rows;
    }

    private static List<JsonObject> copies(List<JsonObject> items, Predicate<JsonObject> filter) {
        return items.stream().filter(filter).map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    /** data.rows of page pageNum (size pageSize) ordered by orderBy, with total_rows and total_pages. */
    private static JsonObject page(List<JsonObject> items, Map<String, String> q) {
        String orderBy = q.getOrDefault("orderBy", "id");
        int pageNum = Math.max(1, Integer.parseInt(q.getOrDefault("pageNum", "1")));
        int pageSize = Math.max(1, Integer.parseInt(q.getOrDefault("pageSize", "10")));
        items.sort(Comparator.comparing(o -> o.get(orderBy), ORDER));
        JsonArray rows = new JsonArray();
        items.stream().skip((long) (pageNum - 1) * pageSize).limit(pageSize).forEach(rows::add);
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        data.addProperty("total_rows", items.size());
        data.addProperty("total_pages", (items.size() + pageSize - 1) / pageSize);
        return data;
    }

    /** data.list, for the endpoints that answer a whole list. */
    private static JsonObject list(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static boolean inCategory(JsonObject item, Map<String, String> q) {
        return !q.containsKey("category") || item.get("category").getAsString().equals(q.get("category"));
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        return items.stream().filter(o -> o.get(key).getAsString().equals(value)).findFirst().orElse(null);
    }

    private JsonObject userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        Integer id = tokens.get(authorization.substring("Bearer ".length()));
        return id == null ? null : find(users, "id", id.toString());
    }

    private static void signedIn(JsonObject user) {
        if (user == null) throw new Refusal(401, "登录已过期，请重新登录");
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new Refusal(400, "验证码错误");
        smsCodes.remove(mobile);   // 验证码只能使用一次
    }

    private String issueToken(JsonObject user) {
        String token = hex(24);
        tokens.put(token, user.get("id").getAsInt());
        return token;
    }

    private static JsonObject tokenData(String token) {
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return data;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02X", x));
            }
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject parseBody(InputStream in) throws IOException {
        JsonElement e = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static JsonObject envelope(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
