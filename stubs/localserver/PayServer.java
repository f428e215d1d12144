/*
 * Stand-in for the SDK's pay (billing) server, under /pay. /user answers the channels it offers
 * the game (SMS pay only to a game on its SMS white list) and the user's orders; /order finds the
 * game's order (app_order_id) or opens it unpaid, and refuses a channel it does not offer or an
 * amount above the channel's limit; /token hands out a coin-pay token and key. An order stays
 * unpaid: only a test marks it paid (setPaid), and only a test puts a game on the white list.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayServer implements HttpHandler {

    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static final Set<String> smsApps = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger lastOrder = new AtomicInteger();

    /** For tests: the game's order is paid from now on. */
    public static void setPaid(String appOrderId) {
        paid.add(appOrderId);
    }

    /** For tests: the game may use SMS pay from now on. */
    public static void addSmsApp(String appId) {
        smsApps.add(appId);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/pay".length());
        Map<String, String> params = LocalServer.params(exchange);
        JSONObject answer;
        try {
            if (empty(params, "qihoo_user_id") || empty(params, "access_token")) {
                answer = error(1, "no user or no access token");
            } else if (path.equals("/user")) {
                answer = user(params);
            } else if (path.equals("/order")) {
                answer = order(params);
            } else if (path.equals("/token")) {
                answer = new JSONObject().put("errno", 0).put("data", new JSONObject()
                        .put("token", UUID.randomUUID().toString()).put("seckey", UUID.randomUUID().toString().replace("-", "")));
            } else {
                LocalServer.reply(exchange, 404, "");
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        LocalServer.reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
    }

    private static JSONObject user(Map<String, String> params) throws JSONException {
        JSONArray userOrders = new JSONArray();
        for (JSONObject order : orders.values()) {
            if (order.getString("qihoo_user_id").equals(params.get("qihoo_user_id"))) {
                userOrders.put(status(order));
            }
        }
        return new JSONObject().put("errno", 0).put("data", new JSONObject()
                .put("channels", channels(params.get("appid")))
                .put("sms_white", smsApps.contains(params.get("appid")))
                .put("orders", userOrders));
    }

    private static JSONArray channels(String appId) throws JSONException {
        JSONArray channels = new JSONArray()
                .put(new JSONObject().put("pay_type", "BANK_QUICKPAY").put("amount_limit", 50000))
                .put(new JSONObject().put("pay_type", "CREDIT_MO9").put("amount_limit", 20000))
                .put(new JSONObject().put("pay_type", "QCOIN"));
        return smsApps.contains(appId) ? channels.put(new JSONObject().put("pay_type", "SMS").put("amount_limit", 3000))
                : channels;
    }

    private static JSONObject order(Map<String, String> params) throws JSONException {
        long amount = parse(params.get("amount"));
        if (empty(params, "app_order_id") || empty(params, "product_name") || amount <= 0) {
            return error(1, "bad order");
        }
        String payType = params.get("pay_type");
        if (payType != null && !offers(params.get("appid"), payType, amount)) {
            return error(2, "pay type " + payType + " refused");
        }
        JSONObject order = orders.get(params.get("app_order_id"));
        if (order == null) {
            order = new JSONObject().put("order_id", "P" + lastOrder.incrementAndGet())
                    .put("app_order_id", params.get("app_order_id")).put("amount", amount)
                    .put("qihoo_user_id", params.get("qihoo_user_id"));
            orders.put(params.get("app_order_id"), order);
        }
        return new JSONObject().put("errno", 0).put("data", status(order));
    }

    private static boolean offers(String appId, String payType, long amount) throws JSONException {
        JSONArray channels = channels(appId);
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            long limit = channel.optLong("amount_limit");
            if (channel.getString("pay_type").equals(payType) && (limit == 0 || amount <= limit)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject status(JSONObject order) throws JSONException {
        return new JSONObject(order.toString())
                .put("status", paid.contains(order.getString("app_order_id")) ? "paid" : "unpaid");
    }

    private static JSONObject error(int errno, String message) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", message);
    }

    private static boolean empty(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null || value.isEmpty();
    }

    private static long parse(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
