/*
 * Backend stand-in server: a small working replacement for the app's own HTTP backend (lines,
 * switches, settings, SMS codes, accounts, profile data) and for the cloud line table that the
 * cn.bmob replacement queries. JDK com.sun.net.httpserver only, state kept in memory, seeded from
 * stubs/backend/seed.json. Paths are those of com.netease.nim.uikit.rest.Host.
 * Run: java -cp <classes>:<gson jar> backend.BackendServer [port]   (127.0.0.1, default 18765)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** Same secret as SignUtil, same key and IV as AesUtil. */
    static final String SIGN_KEY = "dd-backend-sign-2024";
    static final String AES_KEY = "LineListAesKey16";
    static final String AES_IV = "LineListAesIv016";

    private static final Gson GSON = new Gson();
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    /** One account. */
    static class User {
        int id;
        String account;
        String password;
        String nickname;
        String avatar = "";
        String mobile = "";
        String openid;
        String invitecode;
        String invitedBy = "";
        String question = "";
        String answer = "";
        String balance = "0.00";
        String friendcover = "";
        String lastSign = "";
        String nimtoken;
        int idcard;
        int issup;
        int vipState;
    }

    private final HttpServer server;
    private final JsonObject seed;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();

    private BackendServer(int port) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (User u : GSON.fromJson(seed.get("users"), User[].class)) {
            u.nimtoken = UUID.randomUUID().toString();
            users.add(u);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** Replaces the explore entries (a JSON array of {name, url}), as an operator edits them on the real backend. */
    public synchronized void setExplore(String json) {
        seed.add("explore", JsonParser.parseString(json));
    }

    /** The last SMS code sent to a mobile (what its owner would read on the phone). */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** In-process, for tests: sets a field of an account (e.g. idcard, vipState, lastSign, nickname). */
    public synchronized void setUserField(String account, String field, Object value) throws Exception {
        User.class.getDeclaredField(field).set(find(account), value);
    }

    /** Changes one seed entry for this run (a switch, a setting, a cloud table), as its operator would. */
    public synchronized void setSeed(String group, String name, Object value) {
        seed.getAsJsonObject(group).add(name, GSON.toJsonTree(value));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port);
    }

    /** stubs/backend/seed.json below the working directory, else above this class's location. */
    private static Path seedFile() {
        Path path = Paths.get("stubs", "backend", "seed.json");
        try {
            Path dir = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; !Files.exists(path) && dir != null; dir = dir.getParent()) {
                if (Files.exists(dir.resolve("stubs/backend/seed.json"))) {
                    path = dir.resolve("stubs/backend/seed.json");
                }
            }
        } catch (Exception e) {
            // the working directory is all there is
        }
        return path;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String origin = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
            send(ex, 200, "image/jpeg", uploads.get(path.substring(8)));
            return;
        }
        // Any path under /page/ gets a placeholder HTML page whose title and heading are the rest
        // of the path, not real page content.
        if (path.startsWith("/page/")) {
            String name = path.substring(6);
            send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h3>"
                    + name + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Object reply;
        synchronized (this) {
            try {
                readParams(ex, p, files);
                reply = route(path, p, files, origin);
            } catch (RuntimeException e) {
                reply = fail(500, "服务器错误: " + e);
            }
        }
        byte[] body = GSON.toJson(reply == null ? fail(404, "无此接口") : reply).getBytes(StandardCharsets.UTF_8);
        send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8", body);
    }

    private Object route(String path, Map<String, String> p, Map<String, byte[]> files, String origin) {
        if (path.equals("/api") || path.equals("/api/")) {
            return ok(null);
        }
        if (path.startsWith("/1/classes/")) {
            return cloudTable(path.substring(11), p.get("where"));
        }
        // the WeChat login form and the domain-list GET come unsigned; everything else must be signed
        boolean unsigned = "/api/user/login".equals(path) && "weixin".equals(p.get("type"))
                || "/api/line/domains".equals(path) && !p.containsKey("sign");
        String badSign = unsigned ? null : checkSign(p);
        if (badSign != null) {
            return fail(403, badSign);
        }
        switch (path) {
            case "/api/line/nodes":
                return ok(seed.get("nodes"));
            case "/api/line/domains":
                return ok(seed.get("domains"));
            case "/api/line/second":
                return lineContent("secondLines");
            case "/api/line/third":
                return lineContent("thirdLines");
            case "/api/config/loginswitch":
                return ok(seed.get("switches"));
            case "/api/config/appsetting":
                JsonObject settings = seed.getAsJsonObject("settings").deepCopy();
                settings.addProperty("code", 0);
                settings.addProperty("msg", "ok");
                return settings;
            case "/api/user/canregister":
                return flag("canregister") == 1 ? ok(null) : fail(1, "暂未开放注册");
            case "/api/sms/send":
                return sendCode(p.get("mobile"), true);
            case "/api/sms/sendother":
                return sendCode(p.get("mobile"), false);
            case "/api/user/register":
                return register(p, files.get("image"), origin);
            case "/api/user/login":
                return login(p);
            case "/api/wallet/questionlist":
                List<Map<String, Object>> questions = new ArrayList<>();
                for (JsonElement q : seed.getAsJsonArray("questions")) {
                    questions.add(map("id", questions.size() + 1, "question", q.getAsString()));
                }
                return ok(questions);
            case "/api/discover/sites":
                return ok(seed.get("sites"));
            case "/api/discover/explore":
                return ok(seed.get("explore"));
            default:
                return userRoute(path, p);
        }
    }

    /** Endpoints about the signed-in user: by "user_id" (id or account) when sent, else by token. */
    private Object userRoute(String path, Map<String, String> p) {
        String userId = p.get("user_id");
        User me = userId == null ? tokens.get(p.get("token")) : null;
        for (User u : users) {
            if (userId != null && (userId.equals(String.valueOf(u.id)) || userId.equals(u.account))) {
                me = u;
            }
        }
        switch (path) {
            case "/api/user/edit":
            case "/api/wallet/question":
            case "/api/wallet/detail":
            case "/api/user/idcardauth":
            case "/api/sign/status":
            case "/api/user/index":
                if (me == null) {
                    return fail(401, "请先登录");
                }
                break;
            default:
                return null;
        }
        switch (path) {
            case "/api/user/edit":
                if (isEmpty(p.get("icon")) && isEmpty(p.get("nickname"))) {
                    return fail(1, "没有要修改的内容");
                }
                me.avatar = isEmpty(p.get("icon")) ? me.avatar : p.get("icon");
                me.nickname = isEmpty(p.get("nickname")) ? me.nickname : p.get("nickname");
                return ok(null);
            case "/api/wallet/question":
                return me.question.isEmpty() ? fail(1, "未设置密保问题") : ok(map("question", me.question));
            case "/api/wallet/detail":
                return ok(map("balance", me.balance));
            case "/api/user/idcardauth":
                return ok(map("status", me.idcard));
            case "/api/sign/status":
                return ok(map("issign", LocalDate.now().toString().equals(me.lastSign) ? "1" : "0",
                        "gold", seed.get("signGold").getAsString()));
            default: // /api/user/index
                int invited = 0;
                for (User u : users) {
                    invited += me.invitecode.equals(u.invitedBy) ? 1 : 0;
                }
                return ok(map("user", map("id", me.id, "account", me.account, "nickname", me.nickname,
                        "avatar", me.avatar, "vipState", me.vipState), "invitecode", me.invitecode, "invitecount", invited));
        }
    }

    private Object sendCode(String mobile, boolean forRegister) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail(1, "手机号格式不正确");
        }
        if (forRegister && find(mobile) != null) {
            return fail(1, "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        // The code is only printed to standard output here, and no text message is sent, so a
        // person running the server reads it from the console and a test reads it through smsCode.
        System.out.println("SMS to " + mobile + ": " + code);
        return ok(null);
    }

    private Object register(Map<String, String> p, byte[] image, String origin) {
        if (flag("canregister") != 1) {
            return fail(1, "暂未开放注册");
        }
        User u = new User();
        if ("weixin".equals(p.get("type"))) {
            if (isEmpty(p.get("openid"))) {
                return fail(1, "缺少openid");
            }
            u.openid = p.get("openid");
            u.account = "wx" + u.openid;
            u.password = "";
        } else {
            u.account = p.get("account");
            u.password = p.get("password");
            if (isEmpty(u.account) || isEmpty(u.password)) {
                return fail(1, "账号和密码不能为空");
            }
            if (u.account.length() > 20 || u.password.length() < 6 || u.password.length() > 20) {
                return fail(1, "账号最长20位，密码为6-20位");
            }
            if (flag("ismustmobile") == 1) {
                if (!u.account.matches("1\\d{10}")) {
                    return fail(1, "请用手机号注册");
                }
                if (!p.getOrDefault("mobilecode", "").equals(smsCodes.get(u.account))) {
                    return fail(1, "验证码错误");
                }
                u.mobile = u.account;
            }
            if (flag("issecret") == 1 && (isEmpty(p.get("question")) || isEmpty(p.get("answer")))) {
                return fail(1, "请填写密保问题和答案");
            }
            u.question = p.getOrDefault("question", "");
            u.answer = p.getOrDefault("answer", "");
        }
        if (find(u.account) != null) {
            return fail(1, "账号已存在");
        }
        u.nickname = p.get("nickname");
        if (isEmpty(u.nickname)) {
            return fail(1, "昵称不能为空");
        }
        String invite = p.getOrDefault("invitecode", "");
        if (invite.isEmpty() ? flag("isinvitecode") == 1 : users.stream().noneMatch(x -> invite.equals(x.invitecode))) {
            return fail(1, invite.isEmpty() ? "请填写邀请码" : "邀请码无效");
        }
        if (image == null && flag("isavatar") == 1) {
            return fail(1, "请上传头像");
        }
        smsCodes.remove(u.mobile);
        u.id = users.stream().mapToInt(x -> x.id).max().orElse(10000) + 1;
        u.invitecode = "D" + u.id;
        u.invitedBy = invite;
        u.nimtoken = UUID.randomUUID().toString();
        if (image != null) {
            uploads.put(u.id + ".jpg", image);
            u.avatar = origin + "/upload/" + u.id + ".jpg";
        }
        users.add(u);
        return ok(map("id", u.id, "account", u.account));
    }

    private Object login(Map<String, String> p) {
        String account = p.getOrDefault("account", "");
        User u = null;
        if ("weixin".equals(p.get("type"))) {
            for (User x : users) {
                u = x.openid != null && (account.equals(x.openid) || account.equals(x.account)) ? x : u;
            }
            if (u == null) {
                return fail(1, "openid_nothingness");
            }
        } else {
            if (account.isEmpty() || isEmpty(p.get("password"))) {
                return fail(1, "请输入账号和密码");
            }
            u = find(account);
            if (u == null) {
                return fail(1, "账号不存在");
            }
            if (!u.password.equals(p.get("password"))) {
                return fail(1, "密码错误");
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return ok(map("id", u.id, "account", u.account, "token", token, "nimtoken", u.nimtoken,
                "issup", u.issup, "friendcover", u.friendcover));
    }

    /** Bmob-style query: rows of the table whose fields equal every condition of "where". */
    private Object cloudTable(String table, String where) {
        JsonObject conditions = where == null ? new JsonObject() : JsonParser.parseString(where).getAsJsonObject();
        List<JsonElement> results = new ArrayList<>();
        JsonObject tables = seed.getAsJsonObject("cloud");
        if (tables.has(table)) {
            for (JsonElement row : tables.getAsJsonArray(table)) {
                boolean match = true;
                for (Map.Entry<String, JsonElement> c : conditions.entrySet()) {
                    match &= c.getValue().equals(row.getAsJsonObject().get(c.getKey()));
                }
                if (match) {
                    results.add(row);
                }
            }
        }
        return map("results", results);
    }

    /** The seed's line list as the AES content that AesUtil reads. */
    private Object lineContent(String key) {
        List<String> lines = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            lines.add(e.getAsString());
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
            String content = Base64.getEncoder().encodeToString(
                    cipher.doFinal(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
            return map("code", 0, "msg", "ok", "content", content);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** null when "sign" is the MD5 of the sorted "k=v&" pairs (sign left out) plus "key=" secret. */
    private static String checkSign(Map<String, String> p) {
        if (p.get("sign") == null || p.get("timestamp") == null) {
            return "缺少签名";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(SIGN_KEY);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)).equals(p.get("sign")) ? null : "签名错误";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query string, url-encoded form or multipart form (text parts to params, file parts to files). */
    private static void readParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
                if (m.find()) {
                    byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    if (m.group(3) != null) {
                        files.put(m.group(1), value);
                    } else {
                        p.put(m.group(1), new String(value, StandardCharsets.UTF_8));
                    }
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    private static void parseForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private int flag(String name) {
        return seed.getAsJsonObject("switches").get(name).getAsInt();
    }

    /** A user by account or mobile. */
    private User find(String account) {
        for (User u : users) {
            if (account.equals(u.account) || account.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 0, "msg", "ok", "data", data);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return map("code", code, "msg", msg);
    }
}
