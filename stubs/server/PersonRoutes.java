/*
 * Part of the server stand-in (see ApiServer): the birthdays the signed-in user keeps. They are
 * kept in the user's stored state under "birthdays", each in the keys the app keeps a profile under
 * (name, avatar, gender, birth_y, birth_m, birth_d, birth_t), with its "phone" and "localid" when
 * the app gives them and the "uuid" the server gave it.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PersonRoutes {
    static final String KEY = "birthdays";
    private static final String[] PERSON_KEYS = {"name", "avatar", "gender", "birth_y", "birth_m", "birth_d", "birth_t",
            "phone", "localid"};

    public static void register(ApiServer server) {
        server.route("POST /birthday/add", req -> add(server.userOf(req), req.json));
        server.route("GET /birthday", req -> find(server.userOf(req), req.get("uuid")));
    }

    /** Keeps a person with a birthday under a new uuid; answers with the person as kept. */
    static JSONObject add(JSONObject user, JSONObject posted) throws ApiServer.Fail, JSONException {
        if (posted.optString("name").trim().isEmpty()) {
            throw new ApiServer.Fail(400, "请输入姓名");
        }
        if (posted.optInt("birth_y") <= 0 || posted.optInt("birth_m") == 0 || posted.optInt("birth_d") <= 0) {
            throw new ApiServer.Fail(400, "请输入生日");
        }
        JSONObject person = new JSONObject();
        for (String key : PERSON_KEYS) {
            person.putOpt(key, posted.opt(key));
        }
        person.put("uuid", UUID.randomUUID().toString());
        JSONArray kept = user.optJSONArray(KEY);
        user.put(KEY, (kept == null ? new JSONArray() : kept).put(person));
        return person;
    }

    /** The user's kept person of the uuid. */
    static JSONObject find(JSONObject user, String uuid) throws ApiServer.Fail, JSONException {
        JSONArray kept = user.optJSONArray(KEY);
        for (int i = 0; kept != null && i < kept.length(); i++) {
            if (kept.getJSONObject(i).getString("uuid").equals(uuid)) {
                return kept.getJSONObject(i);
            }
        }
        throw new ApiServer.Fail(404, "没有这个生日");
    }
}
