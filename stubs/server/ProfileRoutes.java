/*
 * Part of the server stand-in (see ApiServer): users' profiles. A user's profile is kept in their
 * stored state under "profile", with the keys the app keeps its own under (name, avatar, gender,
 * birth_y, birth_m, birth_d, birth_t); a real-name certification under "certify_state" ("1" when
 * certified). It also answers for the QQ/WeChat/Weibo platforms: the users they know, each with
 * the access token it was given, are kept per server (putSnsUser) as the platform would have them.
 */
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ProfileRoutes {
    static final String KEY = "profile";
    private static final String[] PROFILE_KEYS = {"name", "avatar", "gender", "birth_y", "birth_m", "birth_d", "birth_t"};
    /** Per server: open id -> the platform's user (access_token, nickname, gender, avatar). */
    private static final Map<ApiServer, Map<String, JSONObject>> SNS_USERS =
            Collections.synchronizedMap(new WeakHashMap<>());

    public static void register(ApiServer server) {
        server.route("GET /user/profile", req -> profile(byUid(server, req.get("uid"))));
        server.route("POST /user/profile", req -> {
            JSONObject posted = new JSONObject();
            for (String key : PROFILE_KEYS) {
                posted.putOpt(key, req.json.opt(key));
            }
            server.userOf(req).put(KEY, posted);
            return new JSONObject();
        });
        server.route("GET /user/certify", req ->
                new JSONObject().put("certify_state", server.userOf(req).optString("certify_state", "0")));
        server.route("GET /sns/userinfo", req -> snsUser(server, req.get("openid"), req.get("access_token")));
    }

    /** A platform's user as the platform knows it: its open id, the access token it gave, its info. */
    public static void putSnsUser(ApiServer server, String openId, String accessToken, JSONObject info)
            throws JSONException {
        SNS_USERS.computeIfAbsent(server, s -> new ConcurrentHashMap<>())
                .put(openId, new JSONObject(info.toString()).put("access_token", accessToken));
    }

    private static JSONObject snsUser(ApiServer server, String openId, String token) throws ApiServer.Fail,
            JSONException {
        JSONObject user = SNS_USERS.getOrDefault(server, Collections.emptyMap()).get(String.valueOf(openId));
        if (user == null || !user.optString("access_token").equals(token)) {
            throw new ApiServer.Fail(401, "授权已失效");
        }
        JSONObject answer = new JSONObject(user.toString());
        answer.remove("access_token");
        return answer;
    }

    /** The stored user whose "uid" is the one asked. */
    static JSONObject byUid(ApiServer server, String uid) throws ApiServer.Fail {
        for (JSONObject user : server.users.values()) {
            if (user.has("uid") && String.valueOf(user.optInt("uid")).equals(uid)) {
                return user;
            }
        }
        throw new ApiServer.Fail(404, "用户不存在");
    }

    /** The user's profile under "info"; no "info" while they have none. */
    static JSONObject profile(JSONObject user) throws JSONException {
        return new JSONObject().putOpt("info", user.optJSONObject(KEY));
    }
}
