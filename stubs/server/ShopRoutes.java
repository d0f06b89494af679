/*
 * Part of the server stand-in (see ApiServer): the goods recommended for a cart. Its state is kept
 * per server (ShopRoutes.of): the goods on offer, in order. A recommendation is the goods not
 * already in the cart, fixed when its first page is asked for and kept under its recommendId, so
 * the later pages that send that id back continue the same list.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShopRoutes {
    private static final Map<ApiServer, ShopRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The goods on offer ({id, name, img, imgCover, price, oriPrice, saleLabel, uri...}), in order. */
    public final List<JSONObject> goods = new CopyOnWriteArrayList<>();
    /** recommendId -> the goods of that recommendation. */
    private final Map<String, List<JSONObject>> recommendations = new ConcurrentHashMap<>();

    public static void register(ApiServer server) {
        ShopRoutes state = new ShopRoutes();
        STATES.put(server, state);
        server.route("GET /cart/recommend", state::recommend);
    }

    /** The shop state of a server. */
    public static ShopRoutes of(ApiServer server) {
        return STATES.get(server);
    }

    /**
     * Page "page" (from 0) of "page_size" goods of the recommendation "recommend_id"; one not yet
     * known (or none) is made from the goods whose id is not among "shop_ids".
     */
    private JSONObject recommend(ApiServer.Req req) throws ApiServer.Fail, JSONException {
        int page = Integer.parseInt(req.get("page"));
        int size = Integer.parseInt(req.get("page_size"));
        if (page < 0 || size <= 0) {
            throw new ApiServer.Fail(400, "分页参数有误");
        }
        String id = req.get("recommend_id");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
        }
        List<JSONObject> list = recommendations.computeIfAbsent(id, key -> {
            List<String> inCart = Arrays.asList(String.valueOf(req.get("shop_ids")).split(","));
            List<JSONObject> rest = new ArrayList<>();
            for (JSONObject g : goods) {
                if (!inCart.contains(g.optString("id"))) {
                    rest.add(g);
                }
            }
            return rest;
        });
        JSONArray items = new JSONArray();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) {
            items.put(list.get(i));
        }
        return new JSONObject().put("title", "猜你喜欢").put("recommendId", id).put("items", items);
    }
}
