/*
 * Stand-in for the app's server: a small HTTP server on 127.0.0.1 with its state in memory. Each
 * endpoint works from the request: it stores what is posted and answers from what it stored.
 * Sign-in codes are a plain stand-in: the server makes the code, logs it, and only that code
 * verifies. Failures answer with a status of 400 or more and a JSON body {"msg": ...}.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {
    /** A request: its query and form values, and its JSON body when it has one. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public JSONObject json = new JSONObject();
        public String authorization;

        public String get(String key) {
            String v = params.get(key);
            return v != null ? v : json.optString(key, null);
        }
    }

    /** An answer that is not a success. */
    public static class Fail extends Exception {
        final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    public interface Handler {
        Object handle(Req req) throws Fail, JSONException;
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** ticket -> {phone, code} of the sign-in codes handed out. */
    final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** The last code made for each phone, as the phone would receive it. */
    final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** token -> phone of the signed-in sessions. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** phone -> what the server keeps for that user. */
    final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** The feedback texts received, oldest first. */
    public final List<String> feedback = new CopyOnWriteArrayList<>();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        route("POST /sms/code", req -> issueCode(req.get("phone"), req.get("length")));
        route("POST /voice/code", req -> issueCode(req.get("phone"), req.get("length")));
        route("POST /user/login", this::login);
        route("POST /user/logout", this::logout);
        route("POST /user/birth", req -> {
            userOf(req).put("birth_info", birthInfo(req));
            return new JSONObject();
        });
        route("POST /care/refresh", req -> {
            JSONObject user = userOf(req);
            user.put("birth_info", birthInfo(req));
            JSONArray list = user.optJSONArray("care_list");
            return new JSONObject().put("list", list == null ? new JSONArray() : list);
        });
        route("POST /feedback", req -> {
            String content = req.get("content");
            if (content == null || content.trim().isEmpty()) {
                throw new Fail(400, "请输入反馈内容");
            }
            feedback.add(content);
            return new JSONObject();
        });
        CareRoutes.register(this);
        MatchRoutes.register(this);
        LiveRoutes.register(this);
        WalletRoutes.register(this);
        CallRoutes.register(this);
        ProfileRoutes.register(this);
        QuestionRoutes.register(this);
        AskRoutes.register(this);
        ChatRoutes.register(this);
        ImRoutes.register(this);
        PersonRoutes.register(this);
        AuthRoutes.register(this);
        MenuRoutes.register(this);
        RemindRoutes.register(this);
        TimedSmsRoutes.register(this);
        SmsRoutes.register(this);
        AnswerRoutes.register(this);
        ShopRoutes.register(this);
    }

    /** Starts a server on the given port; 0 takes a free one. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The last sign-in code made for a phone. */
    public String codeFor(String phone) {
        return sentCodes.get(phone);
    }

    void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    JSONObject issueCode(String phone, String length) throws Fail, JSONException {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail(400, "手机号码格式不正确");
        }
        int n = length == null ? 4 : Math.max(4, Math.min(8, Integer.parseInt(length)));
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < n; i++) {
            code.append(random.nextInt(10));
        }
        String ticket = UUID.randomUUID().toString();
        codes.put(ticket, new String[]{phone, code.toString()});
        sentCodes.put(phone, code.toString());
        System.out.println("[server] sign-in code for " + phone + ": " + code);
        return new JSONObject().put("ticket", ticket);
    }

    /** What the server keeps for a phone's user ("uid", "birth_info", "care_list"...), null for none. */
    public JSONObject storedUser(String phone) {
        return users.get(phone);
    }

    /** Whether a token still names an open session. */
    public boolean isSignedIn(String token) {
        return token != null && sessions.containsKey(token);
    }

    /**
     * Checks the code against the ticket it was issued with; a verified ticket is used up. Answers
     * the session's settings and the user's stored birth info, if any.
     */
    private JSONObject login(Req req) throws Fail, JSONException {
        String phone = req.get("phone");
        String ticket = req.get("ticket");
        checkCode(phone, ticket, req.get("code"));
        codes.remove(ticket);
        JSONObject answer = new JSONObject()
                .put("settings", new JSONObject().put("token", openSession(phone)));
        JSONObject birthInfo = users.get(phone).optJSONObject("birth_info");
        if (birthInfo != null) {
            answer.put("birth_info", birthInfo);
        }
        return answer;
    }

    /** Checks a code against the phone and ticket it was issued with; the ticket stays. */
    void checkCode(String phone, String ticket, String code) throws Fail {
        String[] issued = ticket == null ? null : codes.get(ticket);
        if (issued == null || !issued[0].equals(phone)) {
            throw new Fail(400, "请先获取验证码");
        }
        if (!issued[1].equals(code)) {
            throw new Fail(400, "验证码错误");
        }
    }

    private JSONObject logout(Req req) throws Fail {
        userOf(req);
        sessions.remove(tokenOf(req));
        return new JSONObject();
    }

    private static JSONObject birthInfo(Req req) throws Fail {
        JSONObject birthInfo = req.json.optJSONObject("birth_info");
        if (birthInfo == null) {
            throw new Fail(400, "缺少生日信息");
        }
        return birthInfo;
    }

    /** Opens a session for a phone and returns its token. */
    String openSession(String phone) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, phone);
        synchronized (users) {
            if (!users.containsKey(phone)) {
                users.put(phone, new JSONObject(Map.of("uid", 1000 + users.size(), "phone", phone)));
            }
        }
        return token;
    }

    /** The stored state of the signed-in user who sent the request ("token" or Authorization). */
    JSONObject userOf(Req req) throws Fail {
        String token = tokenOf(req);
        String phone = token == null ? null : sessions.get(token);
        if (phone == null) {
            throw new Fail(401, "请先登录");
        }
        return users.get(phone);
    }

    private static String tokenOf(Req req) {
        String token = req.get("token");
        if (token == null && req.authorization != null) {
            token = req.authorization.replaceFirst("^Bearer ", "");
        }
        return token;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String out;
        byte[] file = null;
        try {
            Req req = new Req();
            req.authorization = ex.getRequestHeaders().getFirst("Authorization");
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            String body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, req.params);
            } else if (!body.trim().isEmpty()) {
                req.json = new JSONObject(body);
            }
            Handler h = routes.get(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            if (h == null) {
                throw new Fail(404, "没有这个接口");
            }
            Object result = h.handle(req);
            // A handler answering bytes answers a file, as it is.
            file = result instanceof byte[] ? (byte[]) result : null;
            out = result == null ? "{}" : result.toString();
        } catch (Fail f) {
            status = f.status;
            out = errorBody(f.getMessage());
        } catch (JSONException | RuntimeException e) {
            status = 400;
            out = errorBody("请求有误: " + e.getMessage());
        }
        byte[] bytes = file != null ? file : out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String errorBody(String msg) {
        try {
            return new JSONObject().put("msg", msg).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }
}
