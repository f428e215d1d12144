/*
 * Stand-in for the servers of the coin-pay module com.zentero.qcoinpay (setting qcoinpay.server),
 * under /qcoin. It keeps the accounts in memory by qid, as fields: mobile (the bound phone) and
 * mail (a mail login). Every answer is JSON {"result_code", "message", "result_msg", "record"},
 * result_code "0" being success.
 * /YaMobi/* are the module's signed calls: they need a qid, the Q and T cookies and a sign, else
 * they answer 1008 (signed out). /YaMobi/openPhonePwd tells where binding a phone starts: "mobile"
 * with the bound phone, "mail" with the web page uc_page for a mail login, else "other".
 * Tests (and the start command's -Dcall) set account fields with set(qid, field, value), and
 * read the last parameters of a path with lastParams(path).
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class QcoinServer implements HttpHandler {

    private static final Map<String, Map<String, String>> ACCOUNTS = new ConcurrentHashMap<>();

    private static final Map<String, Map<String, String>> LAST_PARAMS = new ConcurrentHashMap<>();

    /** Sets a field of the account qid, such as mobile or mail. */
    public static void set(String qid, String field, String value) {
        account(qid).put(field, value);
    }

    /** The parameters of the last request to path, such as /YaMobi/openPhonePwd. */
    public static Map<String, String> lastParams(String path) {
        return LAST_PARAMS.get(path);
    }

    private static Map<String, String> account(String qid) {
        return ACCOUNTS.computeIfAbsent(qid, q -> new ConcurrentHashMap<>());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/qcoin".length());
        Map<String, String> params = LocalServer.params(exchange);
        LAST_PARAMS.put(path, params);
        try {
            JSONObject answer;
            if (path.startsWith("/YaMobi/")) {
                answer = signedIn(exchange, params) ? yaMobi(exchange, path, params)
                        : fail("1008", "登录已失效，请重新登录");
            } else {
                answer = fail("404", "no such call " + path);
            }
            LocalServer.reply(exchange, 200, "application/json; charset=utf-8",
                    answer.toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static boolean signedIn(HttpExchange exchange, Map<String, String> params) {
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        return !params.getOrDefault("qid", "").isEmpty() && !params.getOrDefault("sign", "").isEmpty()
                && cookie.matches("Q=(?!null;)[^;]+;T=(?!null$).+");
    }

    private static JSONObject yaMobi(HttpExchange exchange, String path, Map<String, String> params)
            throws JSONException {
        Map<String, String> account = account(params.get("qid"));
        switch (path) {
            case "/YaMobi/openPhonePwd":
                if (account.containsKey("mobile")) {
                    return ok(new JSONObject().put("case", "mobile").put("mobile", account.get("mobile")));
                }
                if (account.containsKey("mail")) {
                    return ok(new JSONObject().put("case", "mail").put("uc_page", "http://"
                            + exchange.getRequestHeaders().getFirst("Host") + "/qcoin/wap/bindMobile"));
                }
                return ok(new JSONObject().put("case", "other"));
            default:
                return fail("404", "no such call " + path);
        }
    }

    private static JSONObject ok(JSONObject record) throws JSONException {
        return new JSONObject().put("result_code", "0").put("record", record);
    }

    private static JSONObject fail(String code, String text) throws JSONException {
        return new JSONObject().put("result_code", code).put("message", code).put("result_msg", text);
    }
}
