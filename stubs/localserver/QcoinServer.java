/*
 * Stand-in for the servers of the coin-pay module com.zentero.qcoinpay (setting qcoinpay.server),
 * under /qcoin. It keeps the accounts in memory by qid, as fields: mobile (the bound phone) and
 * mail (a mail login). Every answer is JSON {"result_code", "message", "result_msg", "record"},
 * result_code "0" being success.
 * /YaMobi/* are the module's signed calls: they need a qid, the Q and T cookies and a sign, else
 * they answer 1008 (signed out). /YaMobi/openPhonePwd tells where binding a phone starts: "mobile"
 * with the bound phone, "mail" with the web page uc_page for a mail login, else "other".
 * checkAccount refuses a phone another account has; sendSMSCode and verifySMSCode bind the phone
 * by a code; setPhonePwd sets the mobile pay password of an account with a phone (resetting one
 * needs a code verified first); closePhonePwd turns it off with the right password, and after
 * three wrong ones refuses for good (2002; 2001 while it may be tried again).
 * /wap/bindMobile is the web page that binds a phone and then calls the page's Client object.
 * /securePay/* are the billing calls of a coin session (its token): queryOrder tells the order and
 * the account (balance 100.00 unless set), initQidPaypwd and resetQcoinPayPwd set the pay password
 * (by an SMS code from sendSMSCode, which prints the message, or by the security question; the
 * stand-in cannot read what is encrypted with the session key, so it takes passwords and answers
 * as they come). payOrder always answers unpaid (4001), unless a test called setPaid(token).
 * Tests (and the start command's -Dcall) set account fields with set(qid, field, value), and
 * read the last parameters of a path with lastParams(path).
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.zentero.qcoinpay.paymodel.SetPwdPay;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class QcoinServer implements HttpHandler {

    private static final Map<String, Map<String, String>> ACCOUNTS = new ConcurrentHashMap<>();

    private static final Map<String, Map<String, String>> LAST_PARAMS = new ConcurrentHashMap<>();

    /** The orders by the token of their coin session: qid and order_id. */
    private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();

    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    /** The SMS codes sent, by phone. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private static final AtomicInteger ORDER_IDS = new AtomicInteger(10000);

    private static Random random = new Random();

    /** Makes the SMS codes of this run follow seed, for a start command that types them. */
    public static void seed(String seed) {
        random = new Random(Long.parseLong(seed));
    }

    /** Sets the order of the coin session token paid: only tests call this. */
    public static void setPaid(String token) {
        PAID.add(token);
    }

    /** The SMS code last sent to phone. */
    public static String smsCode(String phone) {
        return CODES.get(phone);
    }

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
            if (path.equals("/wap/bindMobile")) {
                bindMobilePage(exchange, params);
                return;
            } else if (path.startsWith("/YaMobi/")) {
                answer = signedIn(exchange, params) ? yaMobi(exchange, path, params)
                        : fail("1008", "登录已失效，请重新登录");
            } else {
                answer = securePay(path, params);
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
                            + exchange.getRequestHeaders().getFirst("Host") + "/qcoin/wap/bindMobile?qid="
                            + params.get("qid")));
                }
                return ok(new JSONObject().put("case", "other"));
            case "/YaMobi/checkAccount":
                String mobile = params.getOrDefault("mobile", "");
                if (!mobile.matches("1[0-9]{10}")) {
                    return fail("4010", "手机号格式不正确");
                }
                for (Map.Entry<String, Map<String, String>> other : ACCOUNTS.entrySet()) {
                    if (!other.getKey().equals(params.get("qid")) && mobile.equals(other.getValue().get("mobile"))) {
                        return fail("4011", "该手机号已绑定其他帐号");
                    }
                }
                return ok(new JSONObject());
            case "/YaMobi/sendSMSCode":
                return sendCode(params.getOrDefault("mobile", ""));
            case "/YaMobi/verifySMSCode":
                if (!params.getOrDefault("code", "").equals(CODES.get(params.getOrDefault("mobile", "")))) {
                    return fail("4002", "验证码错误");
                }
                account.put("mobile", params.get("mobile"));
                account.put("verified", "Y");
                return ok(new JSONObject());
            case "/YaMobi/setPhonePwd":
                if (!account.containsKey("mobile")) {
                    return fail("4012", "请先绑定手机");
                }
                if ("Y".equals(params.get("reset_flag")) && account.remove("verified") == null) {
                    return fail("4013", "请先验证手机");
                }
                account.put("mobilepwd", params.getOrDefault("pwd", ""));
                account.remove("fails");
                return ok(new JSONObject());
            case "/YaMobi/closePhonePwd":
                int fails = Integer.parseInt(account.getOrDefault("fails", "0"));
                if (fails < 3 && params.getOrDefault("pwd", "").equals(account.get("mobilepwd"))) {
                    account.remove("mobilepwd");
                    account.remove("fails");
                    return ok(new JSONObject());
                }
                account.put("fails", String.valueOf(++fails));
                return fails < 3 ? fail("2001", "密码错误，还可以输入" + (3 - fails) + "次")
                        : fail("2002", "密码错误次数过多，请找回密码");
            default:
                return fail("404", "no such call " + path);
        }
    }

    private static JSONObject securePay(String path, Map<String, String> params) throws JSONException {
        String token = params.getOrDefault("token", "");
        if (path.equals("/securePay/queryOrder") && !params.getOrDefault("qihoo_user_id", "").isEmpty()) {
            Map<String, String> order = ORDERS.computeIfAbsent(token, t -> new ConcurrentHashMap<>());
            order.put("qid", params.get("qihoo_user_id"));
            order.putIfAbsent("order_id", String.valueOf(ORDER_IDS.incrementAndGet()));
            return ok(orderRecord(order, params));
        }
        Map<String, String> order = ORDERS.get(token);
        if (order == null) {
            return fail("4004", "订单不存在");
        }
        Map<String, String> account = account(order.get("qid"));
        switch (path) {
            case "/securePay/payOrder":
                return PAID.contains(token) ? ok(new JSONObject().put("order_id", order.get("order_id")))
                        : fail("4001", "订单尚未支付成功").put("mode", "2");
            case "/securePay/initQidPaypwd":
                account.put("paypwd", params.getOrDefault("paypwd", ""));
                account.put("question", params.getOrDefault("question", ""));
                return ok(new JSONObject());
            case "/securePay/sendSMSCode":
                return sendCode(params.getOrDefault("phone", ""));
            case "/securePay/resetQcoinPayPwd":
                boolean bySms = "sms_code".equals(params.get("by"));
                if (bySms ? !params.getOrDefault("reset_smscode", "").equals(CODES.get(account.get("mobile")))
                        : !params.getOrDefault("reset_question", "").equals(account.get("question"))) {
                    return fail("4002", bySms ? "验证码错误" : "密保问题不对");
                }
                account.put("paypwd", params.getOrDefault("reset_paypass", ""));
                return ok(new JSONObject());
            default:
                return fail("404", "no such call " + path);
        }
    }

    /** Sends a new code to phone: the stand-in prints the message. */
    private static JSONObject sendCode(String phone) throws JSONException {
        String code = String.format("%06d", random.nextInt(1000000));
        CODES.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok(new JSONObject());
    }

    private static void bindMobilePage(HttpExchange exchange, Map<String, String> params) throws IOException {
        String qid = params.getOrDefault("qid", "");
        String page;
        if (params.containsKey("mobile")) {
            account(qid).put("mobile", params.get("mobile"));
            page = "<p>OK</p><script>Client.bindMobileSuccess();</script>";
        } else {
            page = "<form method='post'><input type='hidden' name='qid' value='" + qid.replace("'", "")
                    + "'><input name='mobile'><button>OK</button></form>";
        }
        LocalServer.reply(exchange, 200, "text/html; charset=utf-8",
                ("<html><body>" + page + "</body></html>").getBytes("UTF-8"));
    }

    private static JSONObject orderRecord(Map<String, String> order, Map<String, String> params)
            throws JSONException {
        String qid = order.get("qid");
        Map<String, String> account = account(qid);
        String question = account.getOrDefault("question", "");
        return new JSONObject().put("order_id", order.get("order_id"))
                .put("product_name", params.getOrDefault("product_name", ""))
                .put("rec_amount", String.format("%.2f", Long.parseLong(params.getOrDefault("amount", "0")) / 100.0))
                .put("balance", account.getOrDefault("balance", "100.00"))
                .put("haspaypwd", account.containsKey("paypwd") ? "Y" : "N")
                .put("hasmobilepwd", account.containsKey("mobilepwd") ? "Y" : "N")
                .put("fsetpwdtype", account.getOrDefault("fsetpwdtype", "1"))
                .put("qid", qid).put("qcookie", "Q." + qid).put("tcookie", "T." + qid)
                .put("logName", account.getOrDefault("name", qid))
                .put("user_bindphone", account.getOrDefault("mobile", ""))
                .put("question_id", question)
                .put("question_desc", question.isEmpty() ? "" : SetPwdPay.AllArray[Integer.parseInt(question) - 1]);
    }

    private static JSONObject ok(JSONObject record) throws JSONException {
        return new JSONObject().put("result_code", "0").put("record", record);
    }

    private static JSONObject fail(String code, String text) throws JSONException {
        return new JSONObject().put("result_code", code).put("message", code).put("result_msg", text)
                .put("mode", "1");
    }
}
