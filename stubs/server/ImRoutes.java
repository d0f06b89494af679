/*
 * Part of the server stand-in (see ApiServer): the IM side of users. A user's IM account is made
 * on first use and kept in their stored state as "im_accid" ("u" + uid) and "im_token"; the
 * configs the app stores are the user's "configs" object (key -> JSON object). The masters of
 * ChatRoutes hold IM accounts too.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class ImRoutes {

    public static void register(ApiServer server) {
        server.route("GET /im/config", req -> {
            JSONObject user = server.userOf(req);
            JSONObject configs = user.optJSONObject("configs");
            // A user with an IM account is asked to log in with it.
            return new JSONObject().put("configs", configs == null ? new JSONObject() : configs)
                    .put("should_login", user.has("im_accid") ? 1 : 0);
        });
        server.route("GET /im/account", req -> account(server.userOf(req), false));
        server.route("POST /im/account/refresh", req -> account(server.userOf(req), true));
        server.route("GET /im/user", req -> {
            String accid = req.get("accid");
            for (JSONObject user : server.users.values()) {
                if (user.optString("im_accid").equals(accid)) {
                    return new JSONObject().put("uid", user.optInt("uid"))
                            .put("name", profile(user).optString("name")).put("avatar", profile(user).optString("avatar"));
                }
            }
            JSONObject master = accid == null ? null : ChatRoutes.of(server).masters.get(accid);
            if (master == null) {
                throw new ApiServer.Fail(404, "用户不存在");
            }
            return new JSONObject().put("uid", master.optInt("uid")).put("name", master.optString("name"))
                    .put("avatar", master.optString("avatar"));
        });
        server.route("GET /user/detail", req -> detail(server, req));
    }

    /** The user's IM account, made on first use; refresh gives it a new token. */
    static JSONObject account(JSONObject user, boolean refresh) throws JSONException {
        synchronized (user) {
            if (!user.has("im_accid")) {
                user.put("im_accid", "u" + user.optInt("uid"));
            }
            if (refresh || !user.has("im_token")) {
                user.put("im_token", UUID.randomUUID().toString());
            }
            return new JSONObject().put("accid", user.getString("im_accid")).put("token", user.getString("im_token"));
        }
    }

    /**
     * A user's card: name, avatar and signature from their profile (a master's from ChatRoutes),
     * the follows counted from the users' "follows", and whether the caller follows them.
     */
    private static JSONObject detail(ApiServer server, ApiServer.Req req) throws ApiServer.Fail, JSONException {
        int uid = Integer.parseInt(req.get("uid"));
        JSONObject card = null;
        JSONArray following = null;
        for (JSONObject user : server.users.values()) {
            if (user.optInt("uid") == uid) {
                JSONObject profile = profile(user);
                card = new JSONObject().put("nickname", profile.optString("name"))
                        .put("avatar", profile.optString("avatar")).put("signature", profile.optString("signature"));
                following = user.optJSONArray("follows");
            }
        }
        for (JSONObject master : ChatRoutes.of(server).masters.values()) {
            if (card == null && master.optInt("uid") == uid) {
                card = new JSONObject().put("nickname", master.optString("name"))
                        .put("avatar", master.optString("avatar")).put("signature", master.optString("label"));
            }
        }
        if (card == null) {
            throw new ApiServer.Fail(404, "用户不存在");
        }
        int followers = 0;
        for (JSONObject user : server.users.values()) {
            followers += follows(user, uid) ? 1 : 0;
        }
        boolean followed;
        try {
            followed = follows(server.userOf(req), uid);
        } catch (ApiServer.Fail signedOut) {
            followed = false;
        }
        return card.put("user_id", uid).put("following_cnt", following == null ? 0 : following.length())
                .put("follower_cnt", followers).put("is_follow", followed ? 1 : 0);
    }

    private static JSONObject profile(JSONObject user) {
        JSONObject profile = user.optJSONObject(ProfileRoutes.KEY);
        return profile == null ? new JSONObject() : profile;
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
