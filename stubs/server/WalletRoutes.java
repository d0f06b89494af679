/*
 * Part of the server stand-in (see ApiServer): each user's coin wallet. It is kept in the user's
 * stored state: "wallet_code" (the address others give to, made on first use), "wallet_balance"
 * (a decimal string) and "wallet_trades" (oldest first; type 1 received, 2 given).
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class WalletRoutes {

    public static void register(ApiServer server) {
        server.route("GET /wallet/info", req -> {
            JSONObject user = server.userOf(req);
            synchronized (server.users) {
                return new JSONObject().put("balance", text(balance(user))).put("code", code(user));
            }
        });
        server.route("GET /wallet/trades", req -> trades(server.userOf(req),
                Integer.parseInt(req.get("page")), Integer.parseInt(req.get("page_size"))));
        server.route("POST /wallet/transfer", req -> transfer(server, server.userOf(req),
                req.get("to_address"), req.get("value")));
        server.route("POST /wallet/recharge", req -> {
            JSONObject user = server.userOf(req);
            BigDecimal amount = amount(req.get("amount"));
            synchronized (server.users) {
                user.put("wallet_balance", text(balance(user).add(amount)));
                addTrade(user, 1, "充值", code(user), amount);
                return new JSONObject().put("status", "0").put("message", "充值成功")
                        .put("balance", user.get("wallet_balance"));
            }
        });
    }

    /** A page (from 0) of the user's trades, newest first. */
    static JSONObject trades(JSONObject user, int page, int pageSize) throws JSONException {
        JSONArray all = user.optJSONArray("wallet_trades");
        JSONArray records = new JSONArray();
        int n = all == null ? 0 : all.length();
        for (int i = n - 1 - page * pageSize; i >= 0 && i > n - 1 - (page + 1) * pageSize; i--) {
            records.put(all.get(i));
        }
        return new JSONObject().put("records", records);
    }

    /**
     * Moves value coins from the user to the wallet of the given code: the code must name a
     * wallet, the value be positive and within the balance. Both sides get a trade record.
     */
    static JSONObject transfer(ApiServer server, JSONObject from, String toAddress, String value)
            throws ApiServer.Fail, JSONException {
        BigDecimal amount = amount(value);
        synchronized (server.users) {
            JSONObject to = null;
            for (JSONObject user : server.users.values()) {
                if (user.has("wallet_code") && user.getString("wallet_code").equals(toAddress)) {
                    to = user;
                }
            }
            if (to == null) {
                throw new ApiServer.Fail(404, "钱包地址不存在");
            }
            if (amount.compareTo(balance(from)) > 0) {
                throw new ApiServer.Fail(400, "余额不足");
            }
            from.put("wallet_balance", text(balance(from).subtract(amount)));
            to.put("wallet_balance", text(balance(to).add(amount)));
            addTrade(from, 2, code(from), toAddress, amount);
            addTrade(to, 1, code(from), toAddress, amount);
        }
        return new JSONObject().put("message", "转赠成功");
    }

    private static BigDecimal amount(String value) throws ApiServer.Fail {
        BigDecimal amount;
        try {
            amount = new BigDecimal(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            throw new ApiServer.Fail(400, "请输入正确的金额");
        }
        return amount;
    }

    private static BigDecimal balance(JSONObject user) {
        return new BigDecimal(user.optString("wallet_balance", "0"));
    }

    /** For other routes: takes amount from the user's balance with a trade record; false when short. */
    static boolean charge(JSONObject user, BigDecimal amount, String to) throws JSONException {
        if (amount.compareTo(balance(user)) > 0) {
            return false;
        }
        user.put("wallet_balance", text(balance(user).subtract(amount)));
        addTrade(user, 2, code(user), to, amount);
        return true;
    }

    private static String code(JSONObject user) throws JSONException {
        if (!user.has("wallet_code")) {
            user.put("wallet_code", UUID.randomUUID().toString().replace("-", ""));
        }
        return user.getString("wallet_code");
    }

    private static String text(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static void addTrade(JSONObject user, int type, String from, String to, BigDecimal value)
            throws JSONException {
        JSONArray list = user.optJSONArray("wallet_trades");
        if (list == null) {
            list = new JSONArray();
            user.put("wallet_trades", list);
        }
        list.put(new JSONObject().put("type", type).put("from_address", from).put("to_address", to)
                .put("value", text(value))
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())));
    }
}
