/*
 * Tests the account layer: AccountProxy when no service binds, and AccountAgent logins through the
 * SDK path and through a stubbed AccountService. It also covers the fallback when that service
 * stays silent, the user list and logout, LoginUtils URLs and error texts, and LoginDispatcher's
 * background codes before and after a login. @Before starts the local server and clears the stored
 * qid and default cookies, so each test starts signed out. Results arrive asynchronously, and
 * await advances the main looper while background threads work. The callback collects login
 * results, and answers collects dispatcher strings.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.account.service.AccountService;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.plugin.LoginDispatcher;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<JSONObject> results = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    /**
     * Never cancelled, so every login result reaches results.
     */
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void onResult(JSONObject result) {
            results.add(result);
        }
    };

    @Before
    public void signedOut() throws Exception {
        LocalServer.start();
        QidStore.clear(null);
        // Clears cookies the default handler kept from earlier requests, so a previous login's
        // session does not carry into this test.
        if (CookieHandler.getDefault() instanceof CookieManager) {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        }
    }

    /** Lets the main looper's clock run in 100 ms steps until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Ten seconds of real time at most. Each round advances the looper clock by 100 ms, so a
        // post delayed 15 s comes due after 150 rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to post their replies.
            Thread.sleep(10);
        }
    }

    /** No log line carries the login's qid or token. */
    private static void assertNotLogged(String... secrets) {
        // Checks every log line of the test, not only those of one tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String secret : secrets) {
                assertFalse(item.msg, item.msg.contains(secret));
            }
        }
    }

    private static LoginInfo info(String user, String password) {
        LoginInfo info = new LoginInfo();
        info.setUserName(user);
        info.setPassword(password);
        return info;
    }

    /** The other app's account service: it logs in with the same account server, or answers reply. */
    private class Service extends AccountService.Stub {
        String reply;
        CountDownLatch release;

        @Override
        public int login(String pkg, int type, String user, String credential, String cbk, String[] result) {
            try {
                if (release != null) {
                    release.await();
                }
                // Without a canned reply, the stub fetches the same cookie URL the SDK path uses
                // from the local server, so result[1] holds a real server answer.
                result[1] = reply != null ? reply : new String(new URL(LoginUtils.getCookieUrl(context,
                        info(user, credential), null)).openStream().readAllBytes(), "UTF-8");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return 0;
        }

        @Override
        public int logout(String pkg, String user, String cbk, String[] result) {
            // Only user "a" logs out successfully; any other user gets 1.
            return user.equals("a") ? 0 : 1;
        }

        @Override
        public int getUserList(String pkg, String cbk, int max, String[] result) {
            // The service lists accounts as one semicolon-separated string.
            result[1] = "{\"account\":\"a;b\"}";
            return 0;
        }
    }

    @Test
    public void theConnectorFallsBackToNoServiceAndTheProxyReportsIt() {
        // Built but not created, and no service is registered for binding, so the connection
        // fails.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AccountProxy proxy = new AccountProxy(activity, new Intent());
        List<Boolean> bound = new ArrayList<>();
        proxy.connectService(new BindCallback() {
            @Override
            public void onBindResult(boolean ok) {
                bound.add(ok);
            }

            @Override
            public void clearBindTarget() {
            }
        });
        // The bind callback ran exactly once, with false, before connectService returned.
        assertEquals(Arrays.asList(false), bound);
        assertNull(proxy.getAssistantService());
    }

    @Test
    public void theSdkLoginHandsOneTokenAndAWrongPasswordItsErrno() throws Exception {
        AccountAgent agent = new AccountAgent(context, new Intent());
        agent.startLogin(callback, info("user", "pass"), false);
        await(() -> results.size() == 1);
        assertEquals(0, results.get(0).getInt("errno"));
        assertFalse(results.get(0).getJSONObject("data").getString("access_token").isEmpty());
        // A successful login stores a non-empty qid.
        assertFalse(QidStore.getQid().isEmpty());
        assertNotLogged(QidStore.getQid(), results.get(0).getJSONObject("data").getString("access_token"));

        agent.startLogin(callback, info("user", "wrong"), false);
        await(() -> results.size() == 2);
        // Errno 5009 reports a wrong password; getErrorMessage maps it to its fixed text.
        assertEquals(5009, results.get(1).getInt("errno"));
        assertEquals("帐号或密码错误", LoginUtils.getErrorMessage(5009, results.get(1).getString("errmsg")));
        // Each answered request has been removed from pendingRequests.
        assertTrue(agent.pendingRequests.isEmpty());
    }

    @Test
    public void theServiceLoginGetsItsTokenAndRetriesThroughTheSdkOnErrno5099() throws Exception {
        AccountAgent agent = new AccountAgent(context, new Intent());
        Service service = new Service();
        // Setting the service directly skips binding, so the next login goes to the stub.
        agent.setAccountService(service);
        agent.startLogin(callback, info("user", "pass"), false);
        await(() -> results.size() == 1);
        assertEquals(0, results.get(0).getInt("errno"));
        assertNotLogged(QidStore.getQid(), results.get(0).getJSONObject("data").getString("access_token"));

        // Errno 5099 from the service makes the agent retry through the SDK path, which succeeds
        // with errno 0.
        service.reply = "{\"errno\":5099}";
        agent.startLogin(callback, info("user", "pass"), false);
        await(() -> results.size() == 2);
        assertEquals(0, results.get(1).getInt("errno"));
        assertTrue(agent.pendingRequests.isEmpty());
    }

    /** login.md §4.2: after the 15 s fallback a late service reply must not give a second result. */
    @Test
    public void aSilentServiceFallsBackAfter15SecondsAndItsLateReplyIsIgnored() throws Exception {
        AccountAgent agent = new AccountAgent(context, new Intent());
        Service service = new Service();
        // The latch is still closed when the first result comes. That result must come from the
        // fallback, which fires once await has advanced the looper past 15 s, after 150 steps of
        // 100 ms.
        service.release = new CountDownLatch(1);
        agent.setAccountService(service);
        agent.startLogin(callback, info("user", "pass"), false);
        await(() -> results.size() == 1);
        assertEquals(0, results.get(0).getInt("errno"));

        // Releasing the latch lets the stub return late. Sixty more steps, 6 s of looper time,
        // give that reply a chance to post, yet results must stay at one.
        service.release.countDown();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
        assertTrue(agent.pendingRequests.isEmpty());
    }

    @Test
    public void theUserListAndTheLogoutComeFromTheServiceAndFailWithoutOne() throws Exception {
        AccountAgent agent = new AccountAgent(context, new Intent());
        List<String> heard = new ArrayList<>();
        UserListCallback list = users -> heard.add(Arrays.toString(users));
        LogoutCallback logout = (ok, user) -> heard.add(user + " " + ok);
        // Without a service, the user list callback receives null, which Arrays.toString prints as
        // "null", and logout reports false. Their order is not fixed, so the check uses
        // containsAll.
        agent.fetchUserList(list);
        agent.logoutRemoteUser(logout, "a");
        await(() -> heard.size() == 2);
        agent.setAccountService(new Service());
        agent.fetchUserList(list);
        await(() -> heard.size() == 3);
        agent.logoutRemoteUser(logout, "a");
        await(() -> heard.size() == 4);
        // The stub returns 1 for "b", so this logout reports false.
        agent.logoutRemoteUser(logout, "b");
        await(() -> heard.size() == 5);
        assertTrue(heard.containsAll(Arrays.asList("null", "a false")));
        assertEquals(Arrays.asList("[a, b]", "a true", "b false"), heard.subList(2, 5));
    }

    @Test
    public void theUrlBuildersNameTheirMethodAndTheErrorTextsFollowTheCode() {
        LoginInfo info = info("user", "pass");
        info.setKeepAlive(true);
        String login = LoginUtils.getCookieUrl(context, info, null);
        // The base comes from the qihoo.login.server system property. The asserted parameters
        // follow appid and des, sorted by name.
        assertTrue(login, login.startsWith(System.getProperty("qihoo.login.server") + "?appid=200001&des=0"));
        assertTrue(login, login.contains("is_keep_alive=1&method=UserIntf.login&password=pass&username=user"));
        info.setLoginType(4);
        assertTrue(LoginUtils.getAuthUrl(context, info, new Intent()).endsWith("&oauth2_login_type=4"));
        info.setLoginMethod(3);
        // Login method 3 without a token yields no URL. With a token, the URL uses the mobile
        // token login method.
        assertNull(LoginUtils.getLoginUrl(context, info, new Intent()));
        info.setToken("t1");
        assertTrue(LoginUtils.getLoginUrl(context, info, new Intent()).contains("method=CommonAccount.mobileLoginByToken"));
        // The last argument becomes the appid, 7 here.
        assertTrue(LoginUtils.getLoginUrlWithParams("u", "p", null, true, "s", "c", 7).contains("appid=7&des=0&ignore_captcha=1"));

        // Code 4010207 always uses its fixed text over the server's. 1020400 and the unknown 77
        // keep the server text, and 77 with empty server text falls back to the generic
        // wrong-password text.
        assertEquals("登录已过期，请重新登录", LoginUtils.getErrorMessage(4010207, "server text"));
        assertEquals("server text", LoginUtils.getErrorMessage(1020400, "server text"));
        assertEquals("server text", LoginUtils.getErrorMessage(77, "server text"));
        assertEquals("帐号或密码错误", LoginUtils.getErrorMessage(77, ""));
    }

    @Test
    public void theBackgroundActionsFollowTheLogin() throws Exception {
        LoginDispatcher dispatcher = new LoginDispatcher();
        Intent params = new Intent().putExtra("pkg_name", context.getPackageName());
        // While signed out, 257 and 267 answer errno 4010207 in two different JSON shapes, and 999
        // gives no answer. That is why the wait is for two answers in either order.
        dispatcher.execute(context, 257, params, answers::add);
        dispatcher.execute(context, 267, params, answers::add);
        dispatcher.execute(context, 999, params, answers::add);
        await(() -> answers.size() == 2);
        assertTrue(answers.containsAll(Arrays.asList("{\"errno\":4010207,\"errmsg\":\"not logged in\"}",
                "{\"error_code\":\"4010207\",\"error\":\"not logged in\"}")));

        new AccountAgent(context, new Intent()).startLogin(callback, info("user", "pass"), false);
        await(() -> results.size() == 1);
        dispatcher.execute(context, 257, params, answers::add);
        await(() -> answers.size() == 3);
        // Once logged in, 257 answers the user object with its username.
        assertEquals("user", new JSONObject(answers.get(2)).getJSONObject("user").getString("username"));
        dispatcher.execute(context, 267, params, answers::add);
        await(() -> answers.size() == 4);
        String token = new JSONObject(answers.get(3)).getJSONObject("data").getString("access_token");
        // 267 answers the same access token the login stored.
        assertEquals(token, QidStore.getAccessToken());

        dispatcher.execute(context, 266, params, answers::add);
        await(() -> answers.size() == 5);
        // 266 clears the login, so the stored qid is null and 257 is again refused with 4010207.
        assertNull(QidStore.getQid());
        dispatcher.execute(context, 257, params, answers::add);
        await(() -> answers.size() == 6);
        assertEquals(4010207, new JSONObject(answers.get(5)).getInt("errno"));

        // 265 sends no answer itself; it starts ContainerActivity with code 258 and a callback_id.
        dispatcher.execute(context, 265, params, answers::add);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(258, login.getIntExtra("function_code", 0));
        assertTrue(login.hasExtra("callback_id"));
        assertEquals(6, answers.size());
        // A params intent without pkg_name still gets an answer, errno 4010207.
        dispatcher.execute(context, 257, new Intent(), answers::add);
        await(() -> answers.size() == 7);
        assertEquals(4010207, new JSONObject(answers.get(6)).getInt("errno"));
    }
}
