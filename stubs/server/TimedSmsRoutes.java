/*
 * Part of the server stand-in (see ApiServer): the signed-in user's timed wish SMS. They are kept
 * in the user's stored state under "timed_sms", each with the "id" the server gave it, the person's
 * "uuid", receiver_name, sender_name, content, the "send_time" posted ("yyyy-MM-dd HH:mm", this
 * machine's time zone) and its "send_timestamp" in seconds. An SMS whose time has come counts as
 * sent; no SMS leaves this machine.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class TimedSmsRoutes {
    static final String KEY = "timed_sms";
    /** The signature the SMS carries around the sender's name. */
    static final String SIGN_PREFIX = "——";
    static final String SIGN_SUFFIX = "【生日管家】";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public static void register(ApiServer server) {
        server.route("GET /sms/timed", req -> list(server.userOf(req), "1".equals(req.get("history")),
                req.get("uuid"), parse(req.get("page"), 0), parse(req.get("page_size"), 10)));
        server.route("POST /sms/timed/add", req -> add(server.userOf(req), req.json));
        server.route("POST /sms/timed/delete", req -> delete(server.userOf(req), req.get("id")));
    }

    private static int parse(String s, int otherwise) {
        return s == null || s.isEmpty() ? otherwise : Integer.parseInt(s);
    }

    private static boolean isSent(JSONObject sms) {
        return sms.optLong("send_timestamp") * 1000 <= System.currentTimeMillis();
    }

    /**
     * A page of the user's timed SMS to the uuid's person (to everyone without one): the sent
     * ones with history, else those still waiting; soonest first, with the signature parts.
     */
    static JSONObject list(JSONObject user, boolean history, String uuid, int page, int pageSize)
            throws JSONException {
        JSONArray kept = user.optJSONArray(KEY);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; kept != null && i < kept.length(); i++) {
            JSONObject sms = kept.getJSONObject(i);
            if (isSent(sms) == history && (uuid == null || uuid.isEmpty() || uuid.equals(sms.optString("uuid")))) {
                found.add(sms);
            }
        }
        found.sort((a, b) -> Long.compare(a.optLong("send_timestamp"), b.optLong("send_timestamp")));
        JSONArray out = new JSONArray();
        for (int i = page * pageSize; i < found.size() && i < (page + 1) * pageSize; i++) {
            out.put(found.get(i));
        }
        return new JSONObject().put("sign_prefix", SIGN_PREFIX).put("sign_suffix", SIGN_SUFFIX).put("list", out);
    }

    /**
     * Keeps a timed SMS: status "0" when kept; status "1" with a message when its time is past
     * or the person already has one waiting.
     */
    static JSONObject add(JSONObject user, JSONObject posted) throws ApiServer.Fail, JSONException {
        String uuid = posted.optString("uuid");
        if (uuid.isEmpty() || posted.optString("content").trim().isEmpty()) {
            throw new ApiServer.Fail(400, "缺少收信人或内容");
        }
        long sendAt;
        try {
            sendAt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(posted.optString("send_time")).getTime();
        } catch (ParseException e) {
            throw new ApiServer.Fail(400, "发送时间有误");
        }
        if (sendAt <= System.currentTimeMillis()) {
            return new JSONObject().put("status", "1").put("message", "请把时间设置到当前时间之后");
        }
        JSONArray kept = user.optJSONArray(KEY);
        for (int i = 0; kept != null && i < kept.length(); i++) {
            if (uuid.equals(kept.getJSONObject(i).optString("uuid")) && !isSent(kept.getJSONObject(i))) {
                return new JSONObject().put("status", "1").put("message", "Ta已有一条等待发送的定时短信");
            }
        }
        JSONObject sms = new JSONObject().put("id", NEXT_ID.getAndIncrement()).put("uuid", uuid)
                .put("receiver_name", posted.optString("receiver_name"))
                .put("sender_name", posted.optString("sender_name"))
                .put("content", posted.optString("content"))
                .put("send_time", posted.optString("send_time"))
                .put("send_timestamp", sendAt / 1000);
        user.put(KEY, (kept == null ? new JSONArray() : kept).put(sms));
        return new JSONObject().put("status", "0").put("message", "定时短信设置成功").put("id", sms.getInt("id"));
    }

    /** Cancels a timed SMS still waiting. */
    static JSONObject delete(JSONObject user, String id) throws ApiServer.Fail, JSONException {
        JSONArray kept = user.optJSONArray(KEY);
        for (int i = 0; kept != null && i < kept.length(); i++) {
            JSONObject sms = kept.getJSONObject(i);
            if (String.valueOf(sms.optInt("id")).equals(id)) {
                if (isSent(sms)) {
                    throw new ApiServer.Fail(400, "短信已发送，无法取消");
                }
                kept.remove(i);
                return new JSONObject().put("status", "0").put("message", "定时短信已取消");
            }
        }
        throw new ApiServer.Fail(404, "没有这条定时短信");
    }
}
