/*
 * Part of the server stand-in (see ApiServer): the signed-in user's care friends. They are kept
 * in the user's stored state under "care_list", one JSON object per friend as the app sends it
 * (name, gender, birth, time, phone, source, category), each with the "id" the server gave it.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class CareRoutes {
    static final String KEY = "care_list";

    public static void register(ApiServer server) {
        server.route("GET /care/list", req -> list(server.userOf(req)));
        server.route("POST /care/add", req -> add(server.userOf(req), req.json.optJSONArray("list")));
    }

    /** The user's care friends, an empty list for none. */
    static JSONObject list(JSONObject user) throws JSONException {
        JSONArray list = user.optJSONArray(KEY);
        return new JSONObject().put("list", list == null ? new JSONArray() : list);
    }

    /**
     * Stores each posted friend: type 1 adds it under a new id, type 2 replaces the stored friend
     * of its id. All are checked before any is stored. Answers with the friends as stored.
     */
    static JSONObject add(JSONObject user, JSONArray posted) throws ApiServer.Fail, JSONException {
        if (posted == null || posted.length() == 0) {
            throw new ApiServer.Fail(400, "没有要保存的好友");
        }
        JSONArray list = user.optJSONArray(KEY);
        if (list == null) {
            list = new JSONArray();
        }
        for (int i = 0; i < posted.length(); i++) {
            JSONObject friend = posted.getJSONObject(i);
            if (friend.optString("name").trim().isEmpty()) {
                throw new ApiServer.Fail(400, "请输入姓名");
            }
            int type = friend.optInt("type");
            if (type != 1 && type != 2) {
                throw new ApiServer.Fail(400, "未知的操作: " + friend.opt("type"));
            }
            if (type == 2 && indexOf(list, friend.optString("id")) < 0) {
                throw new ApiServer.Fail(404, "没有这个好友");
            }
        }
        JSONArray stored = new JSONArray();
        for (int i = 0; i < posted.length(); i++) {
            JSONObject friend = new JSONObject(posted.getJSONObject(i).toString());
            int type = friend.optInt("type");
            friend.remove("type");
            if (type == 1) {
                friend.put("id", UUID.randomUUID().toString());
                list.put(friend);
            } else {
                list.put(indexOf(list, friend.getString("id")), friend);
            }
            stored.put(friend);
        }
        user.put(KEY, list);
        return new JSONObject().put("list", stored);
    }

    private static int indexOf(JSONArray list, String id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
