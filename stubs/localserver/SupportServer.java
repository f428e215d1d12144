/*
 * Stand-in for the SDK's support servers, under /support: the Sina Weibo relation server
 * (relation/: the bind check, the bind page the check names, the share), the system-message
 * server (sysmsg/: the latest messages, a page of the list, marking read) and the float window's
 * server (float/: the personal center of the user whose qt is the request's cookie, the upload of
 * the installed packages, and images: a placeholder circle for any name under float/image/).
 * The relation and personal-center requests carry the key "k" their replies are encrypted with
 * (and the relation ones their secret part, DES-encrypted in "m2"); a signed post's "signid" must
 * match its body. Tests post messages to a user with addMessage.
 */
package localserver;

import com.fennorix.platform.util.Md5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public final class SupportServer implements HttpHandler {

    /** The game's sign key, the manifest's gamecenter_sign_key. */
    private static final String SIGN_KEY = "fennorix-sign-key";

    /** A microblog post may hold this many characters. */
    private static final int MAX_POST = 140;

    /** "appid:access_token" of each user who bound an account. */
    private static final Set<String> bound = ConcurrentHashMap.newKeySet();

    /** Each user's messages, oldest first. */
    private static final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<>();

    private static int posts;

    /** Posts a message to the user; a "service" one is from customer service. */
    public static synchronized void addMessage(String userId, String id, String title, boolean service) {
        try {
            messages.computeIfAbsent(userId, k -> new ArrayList<>()).add(new JSONObject().put("id", id)
                    .put("title", title).put("content", title).put("time", System.currentTimeMillis())
                    .put("read", 0).put("type", service ? "service" : "system"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/support".length());
        Map<String, String> params = LocalServer.params(exchange);
        try {
            if (path.startsWith("/relation/9/sinaweibo/")) {
                relation(exchange, path.substring(22), params);
            } else if (path.startsWith("/float/")) {
                floatWindow(exchange, path.substring(7), params);
            } else if (path.startsWith("/sysmsg/msg/")) {
                LocalServer.reply(exchange, 200, messages(path.substring(12), exchange.getRequestURI().getRawQuery(), params).toString());
            } else {
                LocalServer.reply(exchange, 404, "not found");
            }
        } catch (Exception e) {
            LocalServer.reply(exchange, 500, e.toString());
        }
    }

    private static void relation(HttpExchange exchange, String name, Map<String, String> params) throws Exception {
        if (name.equals("bind")) {
            bound.add(params.get("appid") + ":" + params.get("access_token"));
            LocalServer.reply(exchange, 200, reply(0, "", 1).toString());
            return;
        }
        String key = params.get("k");
        Map<String, String> secret = new TreeMap<>();
        for (String pair : des(Cipher.DECRYPT_MODE, params.get("m2"), key).split("&")) {
            String[] nameValue = pair.split("=", 2);
            secret.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        String user = params.get("appid") + ":" + secret.get("access_token");
        JSONObject reply;
        if (name.equals("gettoken")) {
            reply = reply(0, "", bound.contains(user) ? 1 : 0);
            reply.getJSONObject("data").put("bindurl", LocalServer.start() + "/support/relation/9/sinaweibo/bind?appid="
                    + encode(params.get("appid")) + "&access_token=" + encode(secret.get("access_token")));
        } else if (!bound.contains(user)) {
            reply = reply(2, "no account bound", 0);
        } else if (secret.get("content").length() > MAX_POST) {
            reply = reply(1, "content is longer than " + MAX_POST, 0);
        } else {
            reply = reply(0, "", 1);
            reply.getJSONObject("data").put("id", ++posts).put("text", secret.get("content"))
                    .put("pic_size", pictureSize(exchange));
        }
        LocalServer.reply(exchange, 200, des(Cipher.ENCRYPT_MODE, reply.toString(), key));
    }

    private static void floatWindow(HttpExchange exchange, String name, Map<String, String> params)
            throws Exception {
        String base = LocalServer.start() + "/support/float/";
        if (name.startsWith("image/")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(0x4FC3F7));
            graphics.fillOval(0, 0, 96, 96);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            LocalServer.reply(exchange, 200, "image/png", png.toByteArray());
        } else if (name.equals("packages")) {
            // The icon shows on every game the upload names.
            JSONArray packages = new JSONArray(Arrays.asList(params.get("pkgs").split(",")));
            LocalServer.reply(exchange, 200, new JSONObject().put("errno", 0)
                    .put("data", new JSONObject().put("pkg", packages)).toString());
        } else if (name.equals("personal/info")) {
            String qt = exchange.getRequestHeaders().getFirst("Cookie");
            JSONObject account = new JSONObject();
            if (qt != null && !qt.isEmpty()) {
                account.put("qid", qt).put("name", "玩家" + qt).put("avatar", base + "image/avatar_" + qt + ".png")
                        .put("desc", "<font color=\"#FFD54F\">LV1</font> 新手玩家");
            }
            String pkg = params.get("pkg");
            JSONArray menus = new JSONArray().put(menu("float_bbs", "论坛", pkg)).put(menu("float_msg", "消息", pkg))
                    .put(menu("float_service", "客服", pkg));
            JSONArray items = new JSONArray().put(menu("float_news", "游戏公告", pkg))
                    .put(menu("float_guide", "新手攻略", pkg));
            JSONObject reply = new JSONObject().put("errno", 0).put("data", new JSONObject().put("account", account)
                    .put("menus", menus).put("items", items).put("is_friend", 0).put("package_name", pkg));
            if (params.containsKey("signid") && !signed(exchange, params)) {
                reply = new JSONObject().put("errno", 1).put("errmsg", "sign error");
            }
            LocalServer.reply(exchange, 200, des(Cipher.ENCRYPT_MODE, reply.toString(), params.get("k")));
        } else {
            LocalServer.reply(exchange, 404, "not found");
        }
    }

    /** A page of the float window's server, shown by the SDK's host activity in the game. */
    private static JSONObject menu(String type, String name, String pkg) throws IOException, JSONException {
        return new JSONObject().put("type", type).put("url", LocalServer.start() + "/support/float/page/" + type)
                .put("app_name", name).put("sms", "").put("pkg_name", pkg)
                .put("activity_name", "com.qihoo.gamecenter.sdk.activity.ContainerActivity");
    }

    /** signid is the md5 of the posted fields (those not in the query) in name order, then k. */
    private static boolean signed(HttpExchange exchange, Map<String, String> params) {
        Set<String> query = new HashSet<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            query.add(pair.split("=")[0]);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(params).entrySet()) {
            if (!query.contains(field.getKey()) && !field.getKey().equals("signid")) {
                body.append(body.length() > 0 ? "&" : "").append(field.getKey()).append('=')
                        .append(encode(field.getValue()));
            }
        }
        return Md5Utils.md5((body + params.get("k")).getBytes(StandardCharsets.UTF_8)).equals(params.get("signid"));
    }

    private static JSONObject reply(int errno, String errmsg, int status) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg)
                .put("data", new JSONObject().put("status", status));
    }

    /** The bytes of the multipart field "picture"; 0 without one. */
    private static int pictureSize(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) {
            return 0;
        }
        String body = new String(LocalServer.body(exchange), StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"picture\"")) + 4;
        return body.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start) - start;
    }

    private static synchronized JSONObject messages(String name, String query, Map<String, String> params)
            throws JSONException {
        // The query is signed as sent: md5 of what comes before "&sign=", then the sign key.
        int sign = query == null ? -1 : query.lastIndexOf("&sign=");
        if (sign < 0 || !Md5Utils.md5((query.substring(0, sign) + SIGN_KEY).getBytes(StandardCharsets.UTF_8))
                .equals(query.substring(sign + 6))) {
            return new JSONObject().put("error_code", 1).put("error", "sign error");
        }
        List<JSONObject> all = messages.getOrDefault(params.get("user_id"), new ArrayList<>());
        JSONObject reply = new JSONObject().put("error_code", 0).put("error", "");
        JSONArray msgs = new JSONArray();
        if (name.equals("get_latest.json")) {
            boolean service = false;
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getInt("read") == 0) {
                    msgs.put(all.get(i));
                    service |= "service".equals(all.get(i).getString("type"));
                }
            }
            reply.put("new_cnts", new JSONObject().put("customer_service", service ? 1 : 0))
                    .put("pkg_conf", new JSONObject().put("guide_ver", "1"));
        } else if (name.equals("get_list.json")) {
            // Ten a page, newest first: dir 1 goes to older ones than last_id, 0 to newer; last_id 0
            // starts at the newest.
            long last = Long.parseLong(params.get("last_id"));
            boolean older = "1".equals(params.get("dir"));
            for (int i = all.size() - 1; i >= 0; i--) {
                long id = Long.parseLong(all.get(i).getString("id"));
                if (last == 0 || (older ? id < last : id > last)) {
                    if (msgs.length() == 10) {
                        reply.put("more", 1);
                        break;
                    }
                    msgs.put(all.get(i));
                }
            }
        } else {
            List<String> ids = Arrays.asList(params.get("msg_ids").split(","));
            int marked = 0;
            for (JSONObject message : all) {
                if (ids.contains(message.getString("id"))) {
                    message.put("read", 1);
                    marked++;
                }
            }
            if (marked < ids.size()) {
                return reply.put("error_code", 2).put("error", "no such message");
            }
            return reply;
        }
        return reply.put("msgs", msgs);
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String des(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return mode == Cipher.ENCRYPT_MODE
                ? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                : new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
