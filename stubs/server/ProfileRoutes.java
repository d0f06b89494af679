/*
 * Part of the server stand-in (see ApiServer): users' profiles. A user's profile is kept in their
 * stored state under "profile", with the keys the app keeps its own under (name, avatar, gender,
 * birth_y, birth_m, birth_d, birth_t).
 */
package server;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRoutes {
    static final String KEY = "profile";

    public static void register(ApiServer server) {
        server.route("GET /user/profile", req -> profile(byUid(server, req.get("uid"))));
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
