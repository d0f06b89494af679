/*
 * Part of the server stand-in (see ApiServer): paid voice calls and their rating. The callees are
 * the masters of ChatRoutes, by uid: their "service_info" gives the price (yuan a minute) and
 * whether they take calls (call_enabled 1). Each call is kept in its caller's state under "calls",
 * by channel: "caller" and "callee" (uids), "price", "state" (ringing, connected, ended,
 * cancelled), "requested_at" and "connected_at" (ms), "minutes" paid, the "reason" the first end
 * or cancel report gave (0: the server ended it, the wallet being short), "duration" (s) and the
 * caller's "mark". The caller pays each minute as it begins from the wallet (WalletRoutes). A
 * caller's requests of the last minute are kept under "call_requests" (ms): five at most.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class CallRoutes {
    /** How often (s) the caller's app asks for the balance during a call. */
    static final int CHECK_INTERVAL = 60;
    static final int REQUESTS_PER_MINUTE = 5;
    /** The words to rate a call with: id, type (1 for three stars or more, 2 below) and word. */
    static final Object[][] CHAT_WORDS = {
            {1, 1, "声音好听"}, {2, 1, "耐心倾听"}, {3, 1, "专业"}, {4, 1, "温柔"}, {5, 1, "有趣"},
            {6, 1, "分析准确"}, {7, 2, "敷衍"}, {8, 2, "不专业"}, {9, 2, "态度差"}, {10, 2, "不准确"},
            {11, 2, "听不清"}};

    public static void register(ApiServer server) {
        server.route("POST /call/request", req -> request(server, server.userOf(req),
                req.get("uid"), req.get("peer_status")));
        server.route("POST /call/connected", req -> connected(server, server.userOf(req), req.get("channel")));
        server.route("GET /call/balance", req -> balance(server, server.userOf(req), req.get("channel")));
        server.route("POST /call/end", req -> close(server, server.userOf(req), req.get("channel"),
                "ended", req.get("reason")));
        server.route("POST /call/cancel", req -> close(server, server.userOf(req), req.get("channel"),
                "cancelled", req.get("reason")));
        server.route("GET /mark/words", req -> {
            JSONArray items = new JSONArray();
            for (int i = 0; "chat".equals(req.get("type")) && i < CHAT_WORDS.length; i++) {
                items.put(new JSONObject().put("id", CHAT_WORDS[i][0]).put("type", CHAT_WORDS[i][1])
                        .put("word", CHAT_WORDS[i][2]));
            }
            return new JSONObject().put("items", items);
        });
        server.route("POST /call/mark", req -> mark(server, server.userOf(req), req));
        // The IM account to write to after a missed call: a master's, else a user's.
        server.route("GET /im/account/user", req -> {
            for (Map.Entry<String, JSONObject> master : ChatRoutes.of(server).masters.entrySet()) {
                if (String.valueOf(master.getValue().optInt("uid")).equals(req.get("uid"))) {
                    return new JSONObject().put("accid", master.getKey());
                }
            }
            JSONObject user = userOfUid(server, req.get("uid"));
            if (user == null || !user.has("im_accid")) {
                throw new ApiServer.Fail(404, "用户不存在");
            }
            return new JSONObject().put("accid", user.getString("im_accid"));
        });
    }

    /**
     * A call from the user to the callee of uid: refused (429) past five requests a minute, then
     * with status 1 for no such callee, 5 when the callee takes no calls or is offline (peer status
     * other than "1"), 2 when the callee is in a call, 3 when the wallet does not pay one minute.
     * Else a ringing call: status 0, its channel, both sides' tokens and the balance interval.
     */
    static JSONObject request(ApiServer server, JSONObject caller, String uid, String peerStatus)
            throws ApiServer.Fail, JSONException {
        synchronized (server.users) {
            long now = System.currentTimeMillis();
            JSONArray times = caller.optJSONArray("call_requests");
            JSONArray recent = new JSONArray();
            for (int i = 0; times != null && i < times.length(); i++) {
                if (now - times.getLong(i) < 60000) {
                    recent.put(times.getLong(i));
                }
            }
            if (recent.length() >= REQUESTS_PER_MINUTE) {
                throw new ApiServer.Fail(429, "呼叫太频繁");
            }
            caller.put("call_requests", recent.put(now));
            JSONObject callee = null;
            for (JSONObject master : ChatRoutes.of(server).masters.values()) {
                if (String.valueOf(master.optInt("uid")).equals(uid) && master.optInt("uid") != caller.getInt("uid")) {
                    callee = master;
                }
            }
            if (callee == null) {
                return answer(1, "陪伴师不存在");
            }
            JSONObject service = callee.optJSONObject("service_info");
            if (service == null || service.optInt("call_enabled") != 1 || !"1".equals(peerStatus)) {
                return answer(5, "陪伴师现在有事不方便接听");
            }
            if (inCall(server, callee.getInt("uid"))) {
                return answer(2, "陪伴师在通话中");
            }
            BigDecimal price = new BigDecimal(service.optString("price", "0"));
            if (wallet(caller).compareTo(price) < 0) {
                return answer(3, "余额不足1分钟，请充值后再拨");
            }
            String channel = UUID.randomUUID().toString().replace("-", "");
            JSONObject calls = caller.optJSONObject("calls");
            if (calls == null) {
                calls = new JSONObject();
                caller.put("calls", calls);
            }
            calls.put(channel, new JSONObject().put("caller", caller.getInt("uid"))
                    .put("callee", callee.getInt("uid")).put("price", price.toPlainString())
                    .put("state", "ringing").put("requested_at", now));
            return answer(0, null).put("channel_name", channel).put("token", UUID.randomUUID().toString())
                    .put("to_token", UUID.randomUUID().toString()).put("check_interval", CHECK_INTERVAL);
        }
    }

    /** Both sides joined: a ringing call connects (status 0); a call already closed answers 1. */
    static JSONObject connected(ApiServer server, JSONObject user, String channel)
            throws ApiServer.Fail, JSONException {
        synchronized (server.users) {
            JSONObject call = find(server, user, channel);
            if (closed(call)) {
                return answer(1, "通话已结束");
            }
            if (!call.has("connected_at")) {
                call.put("state", "connected").put("connected_at", System.currentTimeMillis());
            }
            return answer(0, null);
        }
    }

    /**
     * Pays the minutes begun, then answers what is left: 3 when the call is over (the wallet could
     * not pay), 1 under one minute, 2 under three, 0 else; 4 when the wallet can't be read.
     */
    static JSONObject balance(ApiServer server, JSONObject user, String channel)
            throws ApiServer.Fail, JSONException {
        synchronized (server.users) {
            JSONObject call = find(server, user, channel);
            JSONObject caller = userOfUid(server, call.getString("caller"));
            try {
                bill(caller, call, System.currentTimeMillis());
                if (closed(call)) {
                    return answer(3, "通话已结束");
                }
                BigDecimal minutes = wallet(caller).divideToIntegralValue(new BigDecimal(call.getString("price")));
                if (minutes.compareTo(BigDecimal.ONE) < 0) {
                    return answer(1, "余额不足1分钟");
                }
                if (minutes.compareTo(new BigDecimal(3)) < 0) {
                    return answer(2, "余额不足3分钟，请及时充值");
                }
                return answer(0, null);
            } catch (NumberFormatException | ArithmeticException e) {
                return answer(4, "钱包异常");
            }
        }
    }

    /** An end or cancel report: the first closes the call with its reason; later ones answer 1. */
    static JSONObject close(ApiServer server, JSONObject user, String channel, String state, String reason)
            throws ApiServer.Fail, JSONException {
        synchronized (server.users) {
            JSONObject call = find(server, user, channel);
            if (closed(call)) {
                return answer(1, "通话已结束");
            }
            long now = System.currentTimeMillis();
            bill(userOfUid(server, call.getString("caller")), call, now);
            if (!closed(call)) {
                finish(call, state, Integer.parseInt(reason), now);
            }
            return answer(0, null);
        }
    }

    /**
     * The caller rates a call that connected, once: 1 to 5 stars and one to three of the words of
     * that rating's type, with an optional comment. Refusals answer status 1 and msg.
     */
    static JSONObject mark(ApiServer server, JSONObject user, ApiServer.Req req)
            throws ApiServer.Fail, JSONException {
        synchronized (server.users) {
            JSONObject call = find(server, user, req.get("channel"));
            int star = Integer.parseInt(req.get("star"));
            String[] ids = req.get("words") == null || req.get("words").isEmpty()
                    ? new String[0] : req.get("words").split("-");
            JSONArray words = new JSONArray();
            for (String id : ids) {
                for (Object[] word : CHAT_WORDS) {
                    if (word[0].toString().equals(id) && (int) word[1] == (star >= 3 ? 1 : 2)) {
                        words.put(word[2]);
                    }
                }
            }
            String refusal = call.getInt("caller") != user.getInt("uid") || !call.has("connected_at")
                    ? "只能评价接通过的通话" : call.has("mark") ? "已经评价过了"
                    : star < 1 || star > 5 ? "最少一星哦"
                    : words.length() != ids.length || ids.length < 1 || ids.length > 3 ? "请选择1到3个符合评分的词" : null;
            if (refusal != null) {
                return new JSONObject().put("status", 1).put("msg", refusal);
            }
            call.put("mark", new JSONObject().put("star", star).put("words", words)
                    .put("content", req.get("content") == null ? "" : req.get("content")));
            return new JSONObject().put("status", 0).put("msg", "评价成功");
        }
    }

    /** Pays each minute begun since the call connected; a short wallet ends the call (reason 0). */
    private static void bill(JSONObject caller, JSONObject call, long now) throws JSONException {
        if (!"connected".equals(call.getString("state"))) {
            return;
        }
        BigDecimal price = new BigDecimal(call.getString("price"));
        long due = (now - call.getLong("connected_at")) / 60000 + 1;
        for (int paid = call.optInt("minutes"); paid < due; paid++) {
            if (!WalletRoutes.charge(caller, price, "语音通话")) {
                finish(call, "ended", 0, now);
                return;
            }
            call.put("minutes", paid + 1);
        }
    }

    private static void finish(JSONObject call, String state, int reason, long now) throws JSONException {
        call.put("state", state).put("reason", reason);
        if (call.has("connected_at")) {
            call.put("duration", (now - call.getLong("connected_at")) / 1000);
        }
    }

    private static boolean closed(JSONObject call) {
        return call.has("reason");
    }

    /** The call of the channel, if the user is its caller or callee. */
    private static JSONObject find(ApiServer server, JSONObject user, String channel) throws ApiServer.Fail {
        for (JSONObject u : server.users.values()) {
            JSONObject calls = u.optJSONObject("calls");
            JSONObject call = calls == null || channel == null ? null : calls.optJSONObject(channel);
            if (call != null && (call.optInt("caller") == user.optInt("uid")
                    || call.optInt("callee") == user.optInt("uid"))) {
                return call;
            }
        }
        throw new ApiServer.Fail(404, "通话不存在");
    }

    /** Whether the user of uid is in a ringing or connected call, on either side. */
    private static boolean inCall(ApiServer server, int uid) {
        for (JSONObject u : server.users.values()) {
            JSONObject calls = u.optJSONObject("calls");
            for (Iterator<String> it = calls == null ? null : calls.keys(); it != null && it.hasNext(); ) {
                JSONObject call = calls.optJSONObject(it.next());
                if (!closed(call) && (call.optInt("caller") == uid || call.optInt("callee") == uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject userOfUid(ApiServer server, String uid) {
        for (JSONObject u : server.users.values()) {
            if (String.valueOf(u.optInt("uid")).equals(uid)) {
                return u;
            }
        }
        return null;
    }

    private static BigDecimal wallet(JSONObject user) {
        return new BigDecimal(user.optString("wallet_balance", "0"));
    }

    private static JSONObject answer(int status, String message) throws JSONException {
        JSONObject answer = new JSONObject().put("status", status);
        return message == null ? answer : answer.put("message", message);
    }
}
