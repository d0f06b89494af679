/*
 * Part of the server stand-in (see ApiServer): the root screens' sign-in by code. Codes are issued
 * and checked with the server's own sign-in state (sms/code, user/login), so one phone is one user.
 * Its own state is kept per server (AuthRoutes.of):
 * - the times of the SMS codes sent to each phone: a phone that had 2 in the last hour gets no
 *   more SMS and needs a voice code (428); a phone that had one in the last 10 minutes needs an
 *   image code first (429), carried with its ticket, used once;
 * - the image codes handed out: a plain generated PNG of 4 digits, whose code the server logs.
 * An account of QQ/WeChat/Weibo is kept in its user's state as "sns_<type>" (its id); one bound to
 * another phone's user is not bound again (409) unless force_connect is "1", which moves it.
 */
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class AuthRoutes {
    private static final Map<ApiServer, AuthRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final long HOUR = 3600_000L;
    private static final long IMAGE_CODE_WINDOW = 600_000L;
    private static final int SMS_PER_HOUR = 2;
    /** The lit segments (a to g, from bit 6 to bit 0) of each digit on the image codes. */
    private static final int[] SEGMENTS = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};

    /** phone -> times (ms) of the SMS codes sent to it, oldest first. */
    private final Map<String, List<Long>> smsTimes = new ConcurrentHashMap<>();
    /** ticket -> code of the image codes handed out and not used yet. */
    private final Map<String, String> imageCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final ApiServer server;

    private AuthRoutes(ApiServer server) {
        this.server = server;
    }

    public static void register(ApiServer server) {
        AuthRoutes state = new AuthRoutes(server);
        STATES.put(server, state);
        server.route("POST /auth/sms", state::sms);
        server.route("POST /auth/voice", req -> server.issueCode(req.get("phone"), req.get("length")));
        server.route("GET /auth/img", req -> state.imageCode());
        server.route("POST /auth/img/verify", req -> {
            if (!state.imageCodes.containsValue(String.valueOf(req.get("img_code")))) {
                throw new ApiServer.Fail(400, "图形验证码错误");
            }
            return new JSONObject();
        });
        server.route("POST /auth/login", req -> {
            String phone = req.get("phone");
            server.checkCode(phone, req.get("ticket"), req.get("code"));
            server.codes.remove(req.get("ticket"));
            return state.signIn(phone);
        });
        server.route("POST /auth/sns", state::bind);
    }

    /** The sign-in state of a server. */
    public static AuthRoutes of(ApiServer server) {
        return STATES.get(server);
    }

    /** The code of the image code handed out with a ticket; null once used. */
    public String imageCodeFor(String ticket) {
        return imageCodes.get(ticket);
    }

    private JSONObject sms(ApiServer.Req req) throws ApiServer.Fail, JSONException {
        String phone = String.valueOf(req.get("phone"));
        long now = System.currentTimeMillis();
        List<Long> times = smsTimes.computeIfAbsent(phone, p -> new CopyOnWriteArrayList<>());
        times.removeIf(t -> now - t > HOUR);
        if (times.size() >= SMS_PER_HOUR) {
            throw new ApiServer.Fail(428, "短信验证码发送次数过多，请使用语音验证码");
        }
        if (!times.isEmpty() && now - times.get(times.size() - 1) < IMAGE_CODE_WINDOW) {
            String ticket = req.get("img_ticket");
            String code = ticket == null ? null : imageCodes.get(ticket);
            if (code == null || !code.equals(req.get("img_code"))) {
                throw new ApiServer.Fail(429, "发送过于频繁，请输入图形验证码");
            }
            imageCodes.remove(ticket);
        }
        JSONObject answer = server.issueCode(phone, req.get("length"));
        times.add(now);
        return answer;
    }

    /** A new image code of 4 digits, drawn as segments on a plain PNG. */
    private JSONObject imageCode() throws JSONException {
        StringBuilder code = new StringBuilder();
        BufferedImage image = new BufferedImage(72, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 72, 30);
        g.setColor(new Color(0x33, 0x33, 0x99));
        for (int i = 0; i < 4; i++) {
            int digit = random.nextInt(10);
            code.append(digit);
            int x = i * 18 + 3, y = 3, w = 12, h = 24, t = 2;
            int[][] rects = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2},
                    {x, y + h - t, w, t}, {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + h / 2 - 1, w, t}};
            for (int s = 0; s < 7; s++) {
                if ((SEGMENTS[digit] >> (6 - s) & 1) == 1) {
                    g.fillRect(rects[s][0], rects[s][1], rects[s][2], rects[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String ticket = UUID.randomUUID().toString();
        imageCodes.put(ticket, code.toString());
        System.out.println("[server] image code " + ticket + ": " + code);
        return new JSONObject().put("ticket", ticket).put("length", 4)
                .put("img", Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    /** Binds the account to the phone whose code it carries, then signs that phone's user in. */
    private JSONObject bind(ApiServer.Req req) throws ApiServer.Fail, JSONException {
        String phone = req.get("login");
        server.checkCode(phone, req.get("ticket"), req.get("code"));
        String key = "sns_" + req.get("sns_type");
        String snsId = req.get("sns_id");
        for (Map.Entry<String, JSONObject> other : server.users.entrySet()) {
            if (!other.getKey().equals(phone) && other.getValue().optString(key).equals(snsId)) {
                if (!"1".equals(req.get("force_connect"))) {
                    throw new ApiServer.Fail(409, "该账号已绑定其他手机号，是否改为绑定当前手机号？");
                }
                other.getValue().remove(key);
            }
        }
        server.codes.remove(req.get("ticket"));
        JSONObject answer = signIn(phone);
        server.users.get(phone).put(key, snsId);
        return answer;
    }

    /** Opens a session for the phone's user: uid, token, is_new (made now) and profile, if any. */
    private JSONObject signIn(String phone) throws JSONException {
        boolean made = !server.users.containsKey(phone);
        String token = server.openSession(phone);
        JSONObject user = server.users.get(phone);
        return new JSONObject().put("uid", user.optInt("uid")).put("token", token).put("is_new", made ? 1 : 0)
                .putOpt("profile", user.optJSONObject(ProfileRoutes.KEY));
    }
}
