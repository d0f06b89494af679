/*
 * Part of the server stand-in (see ApiServer): the signed-in user's questions and answers. They are
 * kept in the user's stored state as "questions" and "answers", oldest first, each an object with
 * the fields a post list carries (post_id, content, created_at_hm, replyTimes...); the lists give
 * them newest first, a page at a time; a question is also answered by its post_id.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionRoutes {

    public static void register(ApiServer server) {
        server.route("GET /question/my", req -> page(server, server.userOf(req), "questions", req));
        server.route("GET /answer/my", req -> page(server, server.userOf(req), "answers", req));
        server.route("GET /question", req -> question(server, server.userOf(req), req.get("post_id")));
    }

    /** The user's question of the post id, as the only item. */
    static JSONObject question(ApiServer server, JSONObject user, String postId) throws ApiServer.Fail,
            JSONException {
        synchronized (server.users) {
            JSONArray all = user.optJSONArray("questions");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optString("post_id").equals(postId)) {
                    return new JSONObject().put("items", new JSONArray().put(all.get(i)));
                }
            }
        }
        throw new ApiServer.Fail(404, "问题不存在");
    }

    /** Page "page" (from 0) of "page_size" items of the user's list under key, newest first. */
    static JSONObject page(ApiServer server, JSONObject user, String key, ApiServer.Req req) throws JSONException {
        int page = Integer.parseInt(req.get("page"));
        int size = Integer.parseInt(req.get("page_size"));
        JSONArray items = new JSONArray();
        synchronized (server.users) {
            JSONArray all = user.optJSONArray(key);
            int n = all == null ? 0 : all.length();
            for (int i = n - 1 - page * size; i >= 0 && i > n - 1 - (page + 1) * size; i--) {
                items.put(all.get(i));
            }
        }
        return new JSONObject().put("items", items);
    }
}
