/*
 * Part of the server stand-in (see ApiServer): paid questions. The prices of each question type
 * are kept per server (AskRoutes.of(server).configs: type -> {"prices": [yuan...], "recommend":
 * yuan, "pay_url"}). A user's free question coupons are in the user's stored state under
 * "ask_coupons" [{id, explain}], their orders under "ask_orders" (order id -> {order_id, post_id,
 * price in fen, coupon_id, paid, pay_type, question}). A posted question waits in its order until
 * the order is paid (by a coupon at once, from the wallet, or by an outside channel once the app
 * reports it paid), and then joins the user's "questions" (see QuestionRoutes).
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class AskRoutes {
    private static final Map<ApiServer, AskRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<>());
    /** The pay type of the wallet channel. */
    static final int WALLET = 28;

    /** Question type -> its prices, recommended price and pay_url. */
    public final Map<String, JSONObject> configs = new ConcurrentHashMap<>();

    public static void register(ApiServer server) {
        AskRoutes state = new AskRoutes();
        STATES.put(server, state);
        server.route("GET /ask/price", req -> state.priceConfig(server.userOf(req), req.get("type")));
        server.route("GET /pay/channels", req -> channels(server, server.userOf(req)));
        server.route("POST /ask/post", req -> post(server, server.userOf(req), req));
        server.route("POST /pay/wallet", req -> {
            JSONObject user = server.userOf(req);
            synchronized (server.users) {
                JSONObject order = unpaidOrder(user, req.get("order_id"));
                BigDecimal yuan = BigDecimal.valueOf(order.getLong("price"), 2);
                if (!WalletRoutes.charge(user, yuan, "提问" + order.getString("order_id"))) {
                    throw new ApiServer.Fail(400, "余额不足");
                }
                order.put("pay_type", WALLET);
                publish(user, order);
                return new JSONObject().put("status", "0").put("balance", user.get("wallet_balance"));
            }
        });
        server.route("POST /pay/prepay", req -> {
            JSONObject user = server.userOf(req);
            synchronized (server.users) {
                JSONObject order = unpaidOrder(user, req.get("order_id"));
                order.put("pay_type", Integer.parseInt(req.get("pay_type")));
                return new JSONObject().put("order_id", order.get("order_id")).put("amount", order.get("price"));
            }
        });
        server.route("POST /pay/confirm", req -> {
            JSONObject user = server.userOf(req);
            synchronized (server.users) {
                JSONObject order = unpaidOrder(user, req.get("order_id"));
                if (!order.has("pay_type")) {
                    throw new ApiServer.Fail(400, "订单未发起支付");
                }
                publish(user, order);
                return new JSONObject().put("status", "0");
            }
        });
    }

    /** The question state of a server. */
    public static AskRoutes of(ApiServer server) {
        return STATES.get(server);
    }

    /**
     * The user's coupons, then the type's prices. The first coupon is selected, or else the
     * recommended price.
     */
    private JSONObject priceConfig(JSONObject user, String type) throws ApiServer.Fail, JSONException {
        JSONObject config = type == null ? null : configs.get(type);
        if (config == null) {
            throw new ApiServer.Fail(404, "没有这个提问类型");
        }
        JSONArray options = new JSONArray();
        JSONArray coupons = user.optJSONArray("ask_coupons");
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            JSONObject coupon = coupons.getJSONObject(i);
            options.put(new JSONObject().put("coupon_id", coupon.getString("id"))
                    .put("explain", coupon.optString("explain")).put("selected", i == 0 ? 1 : 0));
        }
        boolean hasCoupon = options.length() > 0;
        JSONArray prices = config.getJSONArray("prices");
        double recommend = config.optDouble("recommend");
        for (int i = 0; i < prices.length(); i++) {
            boolean recommended = prices.getDouble(i) == recommend;
            options.put(new JSONObject().put("price", prices.getDouble(i)).put("recommend", recommended ? 1 : 0)
                    .put("selected", recommended && !hasCoupon ? 1 : 0));
        }
        return new JSONObject().put("pay_url", config.optString("pay_url")).put("options", options);
    }

    /** The outside channels, and the wallet with the user's balance in fen. */
    private static JSONObject channels(ApiServer server, JSONObject user) throws JSONException {
        long balance;
        synchronized (server.users) {
            balance = new BigDecimal(user.optString("wallet_balance", "0")).movePointRight(2).longValue();
        }
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("name", "余额支付").put("payType", WALLET).put("amount", balance))
                .put(new JSONObject().put("name", "微信支付").put("payType", 31))
                .put(new JSONObject().put("name", "支付宝支付").put("payType", 12));
        return new JSONObject().put("items", items);
    }

    /**
     * Keeps the question in a new order of its price (fen, as "500.0") or the user's coupon; a
     * coupon is used up and pays the order at once.
     */
    private static JSONObject post(ApiServer server, JSONObject user, ApiServer.Req req)
            throws ApiServer.Fail, JSONException {
        String content = req.json.optString("content").trim();
        if (content.isEmpty()) {
            throw new ApiServer.Fail(400, "请输入问题内容");
        }
        String couponId = req.json.optString("coupon_id");
        long price = Math.round(req.json.optDouble("price", 0));
        synchronized (server.users) {
            int coupon = -1;
            JSONArray coupons = user.optJSONArray("ask_coupons");
            for (int i = 0; !couponId.isEmpty() && coupons != null && i < coupons.length(); i++) {
                if (coupons.getJSONObject(i).getString("id").equals(couponId)) {
                    coupon = i;
                }
            }
            if (!couponId.isEmpty() && coupon < 0) {
                throw new ApiServer.Fail(400, "提问券不可用");
            }
            if (couponId.isEmpty() && price <= 0) {
                throw new ApiServer.Fail(400, "请选择赏金");
            }
            String postId = UUID.randomUUID().toString().replace("-", "");
            JSONObject question = new JSONObject().put("post_id", postId).put("title", req.json.optString("title"))
                    .put("content", content).put("price", coupon < 0 ? price : 0).put("replyTimes", 0)
                    .put("from_tarot", req.json.optInt("from_tarot"))
                    .put("created_at_hm", new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
            JSONObject order = new JSONObject().put("order_id", UUID.randomUUID().toString().replace("-", ""))
                    .put("post_id", postId).put("price", coupon < 0 ? price : 0).put("coupon_id", couponId)
                    .put("paid", false).put("question", question);
            JSONObject orders = user.optJSONObject("ask_orders");
            if (orders == null) {
                orders = new JSONObject();
                user.put("ask_orders", orders);
            }
            orders.put(order.getString("order_id"), order);
            if (coupon >= 0) {
                coupons.remove(coupon);
                publish(user, order);
            }
            return new JSONObject().put("postId", postId).put("orderId", order.getString("order_id"));
        }
    }

    private static JSONObject unpaidOrder(JSONObject user, String orderId) throws ApiServer.Fail, JSONException {
        JSONObject orders = user.optJSONObject("ask_orders");
        JSONObject order = orders == null || orderId == null ? null : orders.optJSONObject(orderId);
        if (order == null) {
            throw new ApiServer.Fail(404, "订单不存在");
        }
        if (order.getBoolean("paid")) {
            throw new ApiServer.Fail(400, "订单已支付");
        }
        return order;
    }

    /** Marks the order paid and lists its question among the user's questions. */
    private static void publish(JSONObject user, JSONObject order) throws JSONException {
        order.put("paid", true);
        JSONArray questions = user.optJSONArray("questions");
        if (questions == null) {
            questions = new JSONArray();
            user.put("questions", questions);
        }
        questions.put(order.getJSONObject("question"));
    }
}
