/*
 * Part of the server stand-in (see ApiServer): rating the answers to questions. Its state is kept
 * per server (AnswerRoutes.of): the audio resources by id ({resource_url, resource_type, 2 for
 * audio}) and the ratings by answer (comment) id ({uid of the rater, star, words}), one each.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class AnswerRoutes {
    private static final Map<ApiServer, AnswerRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<>());
    /** The words to rate an answer with: id, type (1 above three stars, 2 below, 3 at three), word. */
    static final Object[][] WORDS = {
            {1, 1, "专业"}, {2, 1, "准确"}, {3, 1, "有耐心"}, {4, 1, "声音好听"}, {5, 2, "敷衍"},
            {6, 2, "不准确"}, {7, 2, "答非所问"}, {8, 3, "一般"}, {9, 3, "还行"}};

    public final Map<String, JSONObject> resources = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> ratings = new ConcurrentHashMap<>();

    public static void register(ApiServer server) {
        AnswerRoutes state = new AnswerRoutes();
        STATES.put(server, state);
        server.route("GET /answer/words", req -> {
            JSONArray items = new JSONArray();
            for (Object[] word : WORDS) {
                items.put(new JSONObject().put("id", word[0]).put("type", word[1]).put("word", word[2]));
            }
            return new JSONObject().put("items", items);
        });
        server.route("POST /answer/evaluate", req -> state.evaluate(server.userOf(req), req));
        server.route("GET /audio/resource", req -> {
            JSONObject resource = req.get("resource_id") == null ? null : state.resources.get(req.get("resource_id"));
            if (resource == null) {
                throw new ApiServer.Fail(404, "音频不存在");
            }
            return new JSONObject().put("data", resource);
        });
    }

    /** The answer state of a server. */
    public static AnswerRoutes of(ApiServer server) {
        return STATES.get(server);
    }

    /**
     * Keeps the first rating of an answer: 1 to 5 stars and at most three words, all of that
     * rating's type; refusals answer 400 with their reason.
     */
    private JSONObject evaluate(JSONObject user, ApiServer.Req req) throws ApiServer.Fail, JSONException {
        String commentId = req.get("comment_id");
        int star = Integer.parseInt(req.get("star"));
        int type = star > 3 ? 1 : star == 3 ? 3 : 2;
        String[] ids = req.get("words") == null || req.get("words").isEmpty()
                ? new String[0] : req.get("words").split("-");
        JSONArray words = new JSONArray();
        for (String id : ids) {
            for (Object[] word : WORDS) {
                if (word[0].toString().equals(id) && (int) word[1] == type) {
                    words.put(word[2]);
                }
            }
        }
        if (commentId == null || commentId.isEmpty()) {
            throw new ApiServer.Fail(404, "回答不存在");
        }
        if (star < 1 || star > 5) {
            throw new ApiServer.Fail(400, "最少一星哦");
        }
        if (words.length() != ids.length || ids.length > 3) {
            throw new ApiServer.Fail(400, "请选择最多3个符合评分的词");
        }
        JSONObject rating = new JSONObject().put("uid", user.optInt("uid")).put("star", star).put("words", words);
        if (ratings.putIfAbsent(commentId, rating) != null) {
            throw new ApiServer.Fail(400, "已经评价过了");
        }
        return new JSONObject().put("message", "评价成功");
    }
}
