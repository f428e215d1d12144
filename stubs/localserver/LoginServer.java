/*
 * Stand-in for the SDK's sign-in servers, under /login: the account server's calls at /login/intf
 * (chosen by the "method" parameter) and the OAuth authorize call at /login/oauth2/authorize.json,
 * which turns a signed-in session into an access token. It answers from the request it gets:
 * accounts, sessions, tokens and SMS codes live in memory, with one known account from the start,
 * "user" with password "pass" and phone 13800000000. A login sets the cookies Q (the qid) and T
 * (the session), which the later calls carry. An SMS code is "sent" by keeping it for the phone
 * (smsCode) and printing it; a phone that logs in with its code and has no account registers.
 * A user name registers (with the real name and ID number when given); the profile and nickname
 * calls name the user by the access token.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LoginServer implements HttpHandler {

    static final class Account {
        final String name;
        final String qid;
        String password;
        String nickname;
        String phone;
        String realName;
        String idNumber;

        Account(String name, String password, String qid) {
            this.name = name;
            this.password = password;
            this.qid = qid;
            this.nickname = name;
        }
    }

    private static final AtomicLong lastQid = new AtomicLong(100000);
    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Session (cookie T) to account name. */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Access token to account name. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Phone to the SMS code last sent to it. */
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    static {
        add("user", "pass").phone = "13800000000";
    }

    /** The SMS code last sent to the phone, as its owner reads it. */
    public static String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The account of the name, else the one the phone is bound to. */
    static Account find(String nameOrPhone) {
        Account account = accounts.get(String.valueOf(nameOrPhone));
        if (account == null) {
            for (Account each : accounts.values()) {
                if (nameOrPhone != null && nameOrPhone.equals(each.phone)) {
                    return each;
                }
            }
        }
        return account;
    }

    static Account add(String name, String password) {
        Account account = new Account(name, password, String.valueOf(lastQid.incrementAndGet()));
        accounts.put(name, account);
        return account;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/login".length());
        Map<String, String> params = LocalServer.params(exchange);
        try {
            JSONObject reply;
            if (path.equals("/oauth2/authorize.json")) {
                reply = authorize(exchange, params);
            } else if (path.equals("/intf")) {
                reply = call(exchange, params);
            } else {
                LocalServer.reply(exchange, 404, "not found");
                return;
            }
            LocalServer.reply(exchange, 200, "application/json; charset=utf-8",
                    reply.toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject call(HttpExchange exchange, Map<String, String> params) throws JSONException {
        String method = String.valueOf(params.get("method"));
        Account account = signedIn(exchange);
        switch (method) {
            case "UserIntf.login": {
                Account named = find(params.get("username"));
                if (named == null || named.password == null || !named.password.equals(params.get("password"))) {
                    return error(5009, "wrong account or password");
                }
                return signIn(exchange, named);
            }
            case "CommonAccount.getUserInfo":
                return account == null ? error(4010207, "not logged in")
                        : new JSONObject().put("errno", 0).put("errmsg", "").put("user", user(account));
            case "UserIntf.logout":
                if (account != null) {
                    sessions.values().remove(account.name);
                    tokens.values().remove(account.name);
                }
                exchange.getResponseHeaders().add("Set-Cookie", "Q=; Max-Age=0; Path=/");
                exchange.getResponseHeaders().add("Set-Cookie", "T=; Max-Age=0; Path=/");
                return new JSONObject().put("errno", 0).put("errmsg", "");
            case "CommonAccount.sendSmsCode":
                return sendSmsCode(params.get("account"), "1".equals(params.get("condition")));
            case "CommonAccount.mobileLoginByToken": {
                String phone = params.get("account");
                if (!codeMatches(phone, params.get("token"))) {
                    return error(5011, "wrong sms code");
                }
                Account owner = find(phone);
                if (owner == null) {
                    owner = add(phone, null);
                    owner.phone = phone;
                }
                return signIn(exchange, owner);
            }
            case "CommonAccount.findAccountPwd":
                return setPassword(find(params.get("account")), params.get("smscode"), params.get("newpwd"));
            case "CommonAccount.mobileResetPassByToken":
                return setPassword(find(params.get("account")), params.get("token"), params.get("password"));
            case "UserIntf.register": {
                String name = params.get("username");
                if (name == null || name.isEmpty() || find(name) != null) {
                    return error(1106, "该用户名已被注册");
                }
                Account created = add(name, params.get("password"));
                created.realName = params.get("realname");
                created.idNumber = params.get("idcard");
                return new JSONObject().put("errno", 0).put("errmsg", "").put("user", user(created));
            }
            case "UserIntf.getProfile":
            case "UserIntf.modifyNickname": {
                String name = tokens.get(String.valueOf(params.get("access_token")));
                Account owner = name == null ? null : accounts.get(name);
                if (owner == null) {
                    return error(4010207, "not logged in");
                }
                if (method.equals("UserIntf.modifyNickname")) {
                    owner.nickname = params.get("nickname");
                }
                JSONObject user = user(owner).put("mobile", owner.phone == null ? ""
                        : owner.phone.substring(0, 3) + "****" + owner.phone.substring(7));
                return new JSONObject().put("errno", 0).put("errmsg", "").put("user", user);
            }
            default:
                return error(1, "unknown method " + method);
        }
    }

    /**
     * By account (condition 1) the code goes to the account's phone; else the account is a phone
     * number, which may be registered or not.
     */
    private static JSONObject sendSmsCode(String account, boolean byName) throws JSONException {
        String phone = account;
        if (byName) {
            Account named = find(account);
            if (named == null) {
                return error(222, "no such account");
            }
            phone = named.phone;
        }
        if (phone == null || phone.isEmpty()) {
            return error(1030, "no phone number");
        }
        if (!phone.matches("1\\d{10}")) {
            return error(1034, "not a phone number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("LoginServer: SMS code " + code + " sent to " + phone);
        return new JSONObject().put("errno", 0).put("errmsg", "")
                .put("mobile", phone.substring(0, 3) + "****" + phone.substring(7))
                .put("registered", find(phone) != null);
    }

    private static boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    /** The code sent to the account's phone sets its password, once. */
    private static JSONObject setPassword(Account account, String code, String password) throws JSONException {
        if (account == null) {
            return error(222, "no such account");
        }
        if (!codeMatches(account.phone, code)) {
            return error(5011, "wrong sms code");
        }
        smsCodes.remove(account.phone);
        account.password = password;
        return new JSONObject().put("errno", 0).put("errmsg", "");
    }

    /** A token for the session's account. */
    private static JSONObject authorize(HttpExchange exchange, Map<String, String> params) throws JSONException {
        Account account = signedIn(exchange);
        if (account == null) {
            return new JSONObject().put("error_code", "4010207").put("error", "not logged in");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.name);
        return new JSONObject().put("access_token", token).put("expires_in", "36000")
                .put("scope", "basic").put("state", params.get("state"));
    }

    /** A new session for the account: its cookies, and the user in the reply. */
    private static JSONObject signIn(HttpExchange exchange, Account account) throws JSONException {
        String session = UUID.randomUUID().toString();
        sessions.put(session, account.name);
        exchange.getResponseHeaders().add("Set-Cookie", "Q=" + account.qid + "; Path=/");
        exchange.getResponseHeaders().add("Set-Cookie", "T=" + session + "; Path=/");
        return new JSONObject().put("errno", 0).put("errmsg", "").put("user", user(account));
    }

    static JSONObject user(Account account) throws JSONException {
        return new JSONObject().put("qid", account.qid).put("username", account.name)
                .put("nickname", account.nickname);
    }

    /** The account of the request's cookies Q and T, or null. */
    static Account signedIn(HttpExchange exchange) {
        String q = null;
        String t = null;
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("Q")) {
                    q = pair[1];
                } else if (pair.length == 2 && pair[0].equals("T")) {
                    t = pair[1];
                }
            }
        }
        String name = t == null ? null : sessions.get(t);
        Account account = name == null ? null : accounts.get(name);
        return account != null && account.qid.equals(q) ? account : null;
    }

    static JSONObject error(int errno, String errmsg) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg);
    }
}
