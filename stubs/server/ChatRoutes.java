/*
 * Part of the server stand-in (see ApiServer): private chats with masters. Its state is kept per
 * server (ChatRoutes.of): the masters by IM account ({uid, name, avatar, label, live_state,
 * service_info {price, skills, call_enabled}, no_follow_number, follow_number (-1 = no limit),
 * actions}), the service orders ({order_id, uid of the buyer, accid of the master, kind "order" or
 * "consult", server_name, state 1 blocked / 2 running / 3 ended / 4 rated, message, ends_at ms,
 * star, content}) and the reports. Each user's follows ("follows", uids) and the messages sent
 * today to each uid ("chat_sent") are kept in the user's stored state.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatRoutes {
    private static final Map<ApiServer, ChatRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    public final Map<String, JSONObject> masters = new ConcurrentHashMap<>();
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    /** The reports received ({uid, to_uid, content}), oldest first. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private final ApiServer server;

    private ChatRoutes(ApiServer server) {
        this.server = server;
    }

    public static void register(ApiServer server) {
        ChatRoutes state = new ChatRoutes(server);
        STATES.put(server, state);
        server.route("GET /chat/master", state::master);
        server.route("GET /chat/count", state::count);
        server.route("POST /user/follow", state::follow);
        server.route("POST /user/report", state::report);
        server.route("POST /order/finish", state::finish);
        server.route("POST /order/evaluate", state::evaluate);
        server.route("GET /master/detail", state::detail);
    }

    /** The chat state of a server. */
    public static ChatRoutes of(ApiServer server) {
        return STATES.get(server);
    }

    /** The master behind IM account "accid", with the caller's order and consult state. */
    private JSONObject master(ApiServer.Req req) throws ApiServer.Fail, JSONException {
        String accid = req.get("accid");
        JSONObject master = accid == null ? null : masters.get(accid);
        if (master == null) {
            throw new ApiServer.Fail(404, "用户不存在");
        }
        int uid = server.userOf(req).optInt("uid");
        JSONObject answer = new JSONObject().put("uid", master.optInt("uid"))
                .put("name", master.optString("name")).put("avatar", master.optString("avatar"))
                .put("live_state", master.optInt("live_state"))
                .putOpt("service_info", master.optJSONObject("service_info"));
        answer.putOpt("order_status", status(uid, accid, "order", req.get("order_id")));
        answer.putOpt("consult_status", status(uid, accid, "consult", req.get("order_id")));
        return answer;
    }

    /**
     * The buyer's order of a kind with the master: the one asked for, else the latest; with the
     * running ones listed. Null when there is none.
     */
    private JSONObject status(int uid, String accid, String kind, String orderId) throws JSONException {
        JSONObject shown = null;
        JSONArray running = new JSONArray();
        for (JSONObject order : orders) {
            if (order.optInt("uid") != uid || !accid.equals(order.optString("accid"))
                    || !kind.equals(order.optString("kind"))) {
                continue;
            }
            if (shown == null || orderId == null || orderId.isEmpty()
                    || !orderId.equals(shown.optString("order_id"))) {
                shown = order;
            }
            if (state(order) == 2) {
                running.put(new JSONObject().put("order_id", order.optString("order_id"))
                        .put("server_name", order.optString("server_name")));
            }
        }
        if (shown == null) {
            return null;
        }
        long remain = Math.max(0, (shown.optLong("ends_at") - System.currentTimeMillis()) / 1000);
        return new JSONObject().put("state", state(shown)).put("order_id", shown.optString("order_id"))
                .put("desc", shown.optString("server_name")).put("message", shown.optString("message"))
                .put("remain_seconds", remain).put("orders", running);
    }

    /** An order's state; a running one whose time is up has ended. */
    private static int state(JSONObject order) throws JSONException {
        if (order.optInt("state") == 2 && order.optLong("ends_at") <= System.currentTimeMillis()) {
            order.put("state", 3);
        }
        return order.optInt("state");
    }

    /**
     * How many messages the caller may still send to uid today: the master's limit without a
     * follow, plus the one after it once followed, less those sent. Both limits -1: no limit.
     */
    private JSONObject count(ApiServer.Req req) throws ApiServer.Fail, JSONException {
        JSONObject user = server.userOf(req);
        JSONObject master = masterByUid(req.get("uid"));
        int noFollow = master.optInt("no_follow_number", -1);
        int follow = master.optInt("follow_number", -1);
        boolean followed = follows(user, master.optInt("uid"));
        int number = -1;
        if (noFollow != -1 || follow != -1) {
            JSONObject sent = user.optJSONObject("chat_sent");
            int used = sent == null ? 0 : sent.optInt(req.get("uid"));
            number = Math.max(0, Math.max(noFollow, 0) + (followed ? Math.max(follow, 0) : 0) - used);
        }
        return new JSONObject().put("is_follow", followed ? "1" : "0").put("number", String.valueOf(number))
                .put("no_follow_number", String.valueOf(noFollow)).put("follow_number", String.valueOf(follow));
    }

    private JSONObject follow(ApiServer.Req req) throws ApiServer.Fail, JSONException {
        JSONObject user = server.userOf(req);
        int uid = target(req.get("uid"));
        if (uid == user.optInt("uid")) {
            return new JSONObject().put("status", "1").put("message", "不能关注自己");
        }
        synchronized (server.users) {
            if (follows(user, uid)) {
                return new JSONObject().put("status", "1").put("message", "已经关注过了");
            }
            JSONArray list = user.optJSONArray("follows");
            user.put("follows", (list == null ? new JSONArray() : list).put(uid));
        }
        return new JSONObject().put("status", "0").put("message", "关注成功");
    }

    private JSONObject report(ApiServer.Req req) throws ApiServer.Fail, JSONException {
        JSONObject user = server.userOf(req);
        String content = req.get("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiServer.Fail(400, "举报内容不可为空");
        }
        reports.add(new JSONObject().put("uid", user.optInt("uid"))
                .put("to_uid", target(req.get("to_uid"))).put("content", content));
        return new JSONObject().put("message", "举报成功，我们会尽快处理");
    }

    /** Ends the caller's running order; status "0" when it can now be rated. */
    private JSONObject finish(ApiServer.Req req) throws ApiServer.Fail, JSONException {
        JSONObject order = orderOf(server.userOf(req), req.get("order_id"));
        if (state(order) != 2) {
            return new JSONObject().put("status", "1").put("message", "服务已结束");
        }
        order.put("state", 3);
        return new JSONObject().put("status", "0").put("message", "服务已结束，请评价");
    }

    /** Rates the caller's ended order once, 1 to 5 stars. */
    private JSONObject evaluate(ApiServer.Req req) throws ApiServer.Fail, JSONException {
        JSONObject order = orderOf(server.userOf(req), req.get("order_id"));
        int star = Integer.parseInt(req.get("star"));
        if (star < 1 || star > 5) {
            throw new ApiServer.Fail(400, "请选择1到5星");
        }
        int state = state(order);
        if (state != 3) {
            return new JSONObject().put("status", "1").put("message", state == 4 ? "已经评价过了" : "服务结束后才能评价");
        }
        order.put("state", 4).put("star", star).put("content", req.get("content"));
        return new JSONObject().put("status", "0").put("message", "评价成功");
    }

    /**
     * A master's card: its followers and its chat services counted from the state, the ratio of
     * 4 and 5 star ratings among the rated ones. No "master" for a uid that is no master.
     */
    private JSONObject detail(ApiServer.Req req) throws JSONException {
        JSONObject master = null;
        for (JSONObject m : masters.values()) {
            if (String.valueOf(m.optInt("uid")).equals(req.get("uid"))) {
                master = m;
            }
        }
        if (master == null) {
            return new JSONObject();
        }
        int uid = master.optInt("uid");
        int followers = 0;
        for (JSONObject user : server.users.values()) {
            followers += follows(user, uid) ? 1 : 0;
        }
        int count = 0, rated = 0, good = 0;
        for (JSONObject order : orders) {
            if (masters.get(order.optString("accid")) == master) {
                count++;
                rated += order.has("star") ? 1 : 0;
                good += order.optInt("star") >= 4 ? 1 : 0;
            }
        }
        JSONObject chat = new JSONObject().put("count", count);
        if (rated > 0) {
            chat.put("ratio", (double) good / rated);
        }
        return new JSONObject().put("master", new JSONObject().put("id", uid)
                .put("nickname", master.optString("name")).put("avatar", master.optString("avatar"))
                .put("label", master.optString("label")).put("follower_cnt", followers)
                .put("chat", chat).putOpt("actions", master.optJSONObject("actions")));
    }

    private JSONObject masterByUid(String uid) throws ApiServer.Fail {
        for (JSONObject master : masters.values()) {
            if (String.valueOf(master.optInt("uid")).equals(uid)) {
                return master;
            }
        }
        throw new ApiServer.Fail(404, "用户不存在");
    }

    /** A uid that names a master or a user. */
    private int target(String uid) throws ApiServer.Fail {
        for (JSONObject user : server.users.values()) {
            if (String.valueOf(user.optInt("uid")).equals(uid)) {
                return user.optInt("uid");
            }
        }
        return masterByUid(uid).optInt("uid");
    }

    private JSONObject orderOf(JSONObject user, String orderId) throws ApiServer.Fail {
        for (JSONObject order : orders) {
            if (order.optString("order_id").equals(orderId) && order.optInt("uid") == user.optInt("uid")) {
                return order;
            }
        }
        throw new ApiServer.Fail(404, "订单不存在");
    }

    private static boolean follows(JSONObject user, int uid) {
        JSONArray list = user.optJSONArray("follows");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optInt(i) == uid) {
                return true;
            }
        }
        return false;
    }
}
