/*
 * Part of the server stand-in (see ApiServer): the live list and the banners. Its state is kept
 * per server (LiveRoutes.of): the lives of each list type in order, the action that opens a live,
 * and the banners, each shown at a position ("live"...) and, when it has "lat", "lng" and
 * "radius_km", only to requests from within that distance of its point.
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

public class LiveRoutes {
    private static final Map<ApiServer, LiveRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** list type -> its lives ({id, title, cover, nickname}), in list order. */
    public final Map<String, List<JSONObject>> lives = new ConcurrentHashMap<>();
    /** The open-live action ({name, uri}) the list offers; null offers none. */
    public volatile JSONObject openAction;
    /** The banners ({id, position, img_url, uri, url, text, avatar, remove_after_click; area: lat, lng, radius_km}). */
    public final List<JSONObject> banners = new CopyOnWriteArrayList<>();
    /** position -> the height-to-width ratio its banners are shown at. */
    public final Map<String, Double> ratios = new ConcurrentHashMap<>();

    public static void register(ApiServer server) {
        LiveRoutes state = new LiveRoutes();
        STATES.put(server, state);
        server.route("GET /live/list", state::list);
        server.route("GET /banner/list", state::banners);
    }

    /** The live state of a server. */
    public static LiveRoutes of(ApiServer server) {
        return STATES.get(server);
    }

    /** Page "page" (from 0) of "page_size" lives of list "type", with the open action if any. */
    private JSONObject list(ApiServer.Req req) throws ApiServer.Fail, JSONException {
        int page = Integer.parseInt(req.get("page"));
        int size = Integer.parseInt(req.get("page_size"));
        if (page < 0 || size <= 0) {
            throw new ApiServer.Fail(400, "分页参数有误");
        }
        List<JSONObject> all = lives.getOrDefault(req.get("type"), Collections.emptyList());
        JSONArray items = new JSONArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            items.put(all.get(i));
        }
        JSONObject answer = new JSONObject().put("items", items);
        if (openAction != null) {
            answer.put("open_action", openAction);
        }
        return answer;
    }

    /** The banners of "position" shown at the point lat, lng, with the position's ratio. */
    private JSONObject banners(ApiServer.Req req) throws ApiServer.Fail, JSONException {
        String position = req.get("position");
        if (position == null || position.isEmpty()) {
            throw new ApiServer.Fail(400, "缺少广告位");
        }
        double lat = Double.parseDouble(req.get("lat"));
        double lng = Double.parseDouble(req.get("lng"));
        JSONArray shown = new JSONArray();
        for (JSONObject banner : banners) {
            if (!position.equals(banner.optString("position"))) {
                continue;
            }
            if (banner.has("radius_km") && distanceKm(lat, lng, banner.getDouble("lat"),
                    banner.getDouble("lng")) > banner.getDouble("radius_km")) {
                continue;
            }
            shown.put(banner);
        }
        return new JSONObject().put("ratio", ratios.getOrDefault(position, 0.0)).put("banners", shown);
    }

    /** The great-circle distance of two points in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
