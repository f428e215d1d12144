/*
 * Stand-in for the SDK's sign-in servers, under /login: the account server's calls at /login/intf
 * (chosen by the "method" parameter) and the OAuth authorize call at /login/oauth2/authorize.json,
 * which turns a signed-in session into an access token. It answers from the request it gets:
 * accounts, sessions and tokens live in memory, with one known account from the start, "user"
 * with password "pass". A login sets the cookies Q (the qid) and T (the session), which the later
 * calls carry.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LoginServer implements HttpHandler {

    static final class Account {
        final String name;
        final String qid;
        String password;
        String nickname;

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

    static {
        add("user", "pass");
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
                Account named = accounts.get(String.valueOf(params.get("username")));
                if (named == null || !named.password.equals(params.get("password"))) {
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
            default:
                return error(1, "unknown method " + method);
        }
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
