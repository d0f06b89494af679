/*
 * Part of the server stand-in (see ApiServer): the tiles of the "more" menu and the answers to
 * name requests. The tiles are kept per server (MenuRoutes.of), each in the keys the app reads:
 * {id, icon, label, labelColor, showBadge, uri}. A user's name requests (someone asking to record
 * their birthday) are kept in the user's stored state under "name_requests" as {id, msg, status};
 * the answer's status (3 agreed, 4 refused) is kept on the request.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MenuRoutes {
    private static final Map<ApiServer, MenuRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The menu's tiles, in order. */
    public final List<JSONObject> tabs = new CopyOnWriteArrayList<>();

    public static void register(ApiServer server) {
        MenuRoutes state = new MenuRoutes();
        STATES.put(server, state);
        server.route("GET /menu/tabs", req -> new JSONObject().put("items", new JSONArray(state.tabs)));
        server.route("POST /name/request/respond", req -> respond(server.userOf(req), req));
    }

    /** The menu state of a server. */
    public static MenuRoutes of(ApiServer server) {
        return STATES.get(server);
    }

    /** Keeps the status (3 agree, 4 refuse) on the signed-in user's request of the id. */
    private static JSONObject respond(JSONObject user, ApiServer.Req req) throws ApiServer.Fail, JSONException {
        String status = req.get("status");
        if (!"3".equals(status) && !"4".equals(status)) {
            throw new ApiServer.Fail(400, "状态有误");
        }
        JSONArray requests = user.optJSONArray("name_requests");
        for (int i = 0; requests != null && i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            if (request.optString("id").equals(req.get("id"))) {
                request.put("status", Integer.parseInt(status));
                return new JSONObject();
            }
        }
        throw new ApiServer.Fail(404, "没有这个请求");
    }
}
