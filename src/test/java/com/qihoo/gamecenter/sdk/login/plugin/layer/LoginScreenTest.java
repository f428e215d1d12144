/*
 * Drives the login screens hosted by ContainerActivity through their visible views, against the
 * local login server, after clearing any stored login. open() launches a function code the way a
 * caller does and builds the started intent. type, click and texts only see views whose whole
 * ancestor chain is VISIBLE, so hidden states of a screen are ignored. Each answer the caller gets
 * lands in results, and @After finishes every host built. The tests cover password login and its
 * errors, waiting on a bound account service, kept accounts, and the guardianship page. They also
 * cover result codes from register screens, phone registration and password reset by SMS code,
 * rapid and real-name register, and the logged-in user's screens.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.account.service.AccountService;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.plugin.ResultCodes;
import com.qihoo.gamecenter.sdk.login.plugin.account.AccountSvcConnector;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginAccountStore;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

import localserver.LocalServer;
import localserver.LoginServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final List<ActivityController<ContainerActivity>> started = new ArrayList<>();

    @Before
    public void signedOut() throws Exception {
        LocalServer.start();
        QidStore.clear(null);
    }

    @After
    public void finishHosts() {
        for (ActivityController<ContainerActivity> controller : started) {
            controller.get().finish();
        }
    }

    /** Opens the screen as a caller does; idle lets the main looper run what creation posted. */
    private ContainerActivity open(int functionCode, boolean idle) {
        // results::add becomes the callback this host answers through.
        PluginVersion.launch(context, new Intent().putExtra("function_code", functionCode), results::add);
        // Takes the intent the launch just started; it must be read once per launch, or a later
        // open builds a stale one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, intent);
        started.add(controller);
        controller.setup();
        if (idle) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller.get();
    }

    /**
     * Unlike the account test's wait, this only runs what is already due and never advances the
     * looper clock. Delayed posts therefore do not fire, and the limit is 10 s of real time.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Skips a whole subtree when its root is not VISIBLE, and collects matches depth-first in
     * child order. That order is what lets type map values to inputs from top to bottom.
     */
    private static <T extends View> List<T> shown(View view, Class<T> type, List<T> into) {
        if (view.getVisibility() == View.VISIBLE) {
            if (type.isInstance(view)) {
                into.add(type.cast(view));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shown(((ViewGroup) view).getChildAt(i), type, into);
                }
            }
        }
        return into;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView view : shown(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Fills the first shown inputs in order. More values than shown inputs throws
     * IndexOutOfBoundsException.
     */
    private static void type(Activity activity, String... values) {
        List<EditText> inputs = shown(activity.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        for (int i = 0; i < values.length; i++) {
            inputs.get(i).setText(values[i]);
        }
    }

    private static void click(Activity activity, String text) {
        for (TextView view : shown(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                // Clicks only the first shown view with exactly this text, then runs what the
                // click posted before returning.
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(activity));
    }

    @Test
    public void theInputLogsInAndHandsTheTokenToTheCaller() throws Exception {
        ContainerActivity host = open(257, true);
        type(host, "user", "pass");
        click(host, "登录");
        // The busy text appears right after the click, before the server has answered.
        assertTrue(texts(host).contains("正在登录…"));
        await(() -> results.size() == 1);
        String token = new JSONObject(results.get(0)).getJSONObject("data").getString("access_token");
        assertEquals(token, QidStore.getAccessToken());
        assertEquals("user", QidStore.getLoginAccount());
        assertTrue(host.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsItsTextAndStaysAndAnEmptyAccountIsRefused() throws Exception {
        ContainerActivity host = open(257, true);
        // An empty account is refused on the screen with no request sent.
        type(host, "", "pass");
        click(host, "登录");
        assertTrue(texts(host).contains("帐号不能为空"));
        type(host, "user", "wrong");
        click(host, "登录");
        await(() -> texts(host).contains("帐号或密码错误"));
        // After the error the busy text is gone, no result was sent, and the host stays open.
        assertFalse(texts(host).contains("正在登录…"));
        assertFalse(host.isFinishing());
        assertTrue(results.isEmpty());
    }

    /** The app store's account service is bound; until its user list comes the screen waits in state 1. */
    @Test
    public void backAnswersCancelWhileTheServiceListsItsUsersInTheInputAndInOneKeyLogin() throws Exception {
        PackageInfo appStore = new PackageInfo();
        appStore.packageName = "com.example.appstore";
        appStore.versionCode = 30;
        appStore.signatures = new Signature[] {new Signature("00")};
        shadowOf(context.getPackageManager()).installPackage(appStore);
        AccountSvcConnector.appStoreVersion = -2;
        // getUserList blocks on this latch, so the first host stays waiting and shows no login
        // button.
        CountDownLatch slow = new CountDownLatch(1);
        AccountService service = new AccountService.Stub() {
            @Override
            public int login(String pkg, int type, String user, String credential, String cbk, String[] result) {
                return 1;
            }

            @Override
            public int logout(String pkg, String user, String cbk, String[] result) {
                return 1;
            }

            @Override
            public int getUserList(String pkg, String cbk, int max, String[] result) {
                try {
                    slow.await();
                } catch (InterruptedException e) {
                    return 1;
                }
                result[1] = "{\"account\":\"remote1\"}";
                return 0;
            }
        };
        ComponentName name = new ComponentName("com.example.appstore", "com.example.appstore.AccountCenterService");
        // Binding the account-service action to this component hands back the stub's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE").setComponent(name), name, service.asBinder());
        ContainerActivity binding = open(257, true);
        // While the user list is pending, the login button is not shown.
        assertFalse(texts(binding).contains("登录"));
        binding.onBackPressed();
        assertTrue(binding.isFinishing());

        ContainerActivity input = open(257, true);
        // Released only after the second host opened, so its list arrives and shows the remote
        // account beside the login button.
        slow.countDown();
        await(() -> texts(input).containsAll(Arrays.asList("remote1", "登录")));
        input.onBackPressed();
        assertTrue(input.isFinishing());

        ContainerActivity oneKey = open(258, true);
        await(() -> texts(oneKey).contains("一键登录"));
        click(oneKey, "一键登录");
        assertTrue(texts(oneKey).contains("用本机手机号一键登录"));
        oneKey.onBackPressed();
        assertTrue(oneKey.isFinishing());
        // Each of the three back presses answered CANCEL exactly once.
        assertEquals(Arrays.asList(ResultCodes.CANCEL, ResultCodes.CANCEL, ResultCodes.CANCEL), results);
    }

    @Test
    public void aKeptAccountLogsInAgainOnTheLoginScreenButNotOnTheSwitch() throws Exception {
        // A stored account with its password: 258 only prefills it, while 257 logs it in at once.
        new LoginAccountStore(context, null).addAccount("user", "pass");
        ContainerActivity switchScreen = open(258, true);
        assertTrue(texts(switchScreen).containsAll(Arrays.asList("user", "pass", "登录")));
        switchScreen.finish();

        ContainerActivity host = open(257, true);
        assertTrue(texts(host).contains("正在自动登录：user"));
        await(() -> results.size() == 1);
        assertEquals(0, new JSONObject(results.get(0)).getInt("errno"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void theGuardianshipTipOpensItsPageAndBackClosesIt() {
        ContainerActivity host = open(257, true);
        click(host, "家长监护");
        List<WebView> pages = shown(host.getWindow().getDecorView(), WebView.class, new ArrayList<>());
        assertEquals("http://static.example/images/index.htm", shadowOf(pages.get(0)).getLastLoadedUrl());
        host.onBackPressed();
        // Back closes the page and leaves the host open on its login view.
        assertTrue(shown(host.getWindow().getDecorView(), WebView.class, new ArrayList<>()).isEmpty());
        assertFalse(host.isFinishing());
    }

    @Test
    public void results102And103PrefillTheInputAnd102AsksForTheRealNameScreen() {
        ContainerActivity host = open(257, true);
        Intent register = new Intent(host, ContainerActivity.class).putExtra("function_code", 259);
        host.startActivityForResult(register, 102);
        // Result code 101 for request 102 fills the inputs from login_name and login_pwd.
        shadowOf(host).receiveResult(register, 101, new Intent().putExtra("login_name", "new1").putExtra("login_pwd", "pw1"));
        assertTrue(texts(host).containsAll(Arrays.asList("new1", "pw1")));

        host.startActivityForResult(register, 102);
        shadowOf(host).receiveResult(register, 102, new Intent().putExtra("login_name", "x"));
        Intent realName = null;
        // Drains every intent started since and keeps the last one with code 260. If none has it,
        // realName stays null and the next line throws.
        for (Intent next; (next = shadowOf(host).getNextStartedActivity()) != null; ) {
            realName = next.getIntExtra("function_code", 0) == 260 ? next : realName;
        }
        assertEquals(260, realName.getIntExtra("function_code", 0));
        shadowOf(host).receiveResult(realName, Activity.RESULT_OK, new Intent().putExtra("login_name", "new2").putExtra("login_pwd", "pw2"));
        assertTrue(texts(host).containsAll(Arrays.asList("new2", "pw2")));
    }

    /** Registers a new phone through states 7, 8 and 5 of the open screen; the caller gets its login. */
    private String register(ContainerActivity host) throws Exception {
        // nextInt(89999999) gives 0 to 89999998, so the suffix is 10000000 to 99999998, always 8
        // digits and an 11-digit number. The random suffix keeps phones distinct between tests
        // that share the server.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        click(host, "注册帐号");
        type(host, phone);
        click(host, "获取验证码");
        await(() -> texts(host).contains("验证码已发送至" + phone));
        // LoginServer.smsCode reads the code the local server issued for this phone.
        type(host, LoginServer.smsCode(phone));
        click(host, "下一步");
        await(() -> texts(host).contains("为新帐号设置密码"));
        type(host, "regpass1");
        // Counting first makes the check work whether or not earlier results exist.
        int answered = results.size();
        click(host, "确定");
        await(() -> results.size() == answered + 1);
        assertEquals(0, new JSONObject(results.get(answered)).getInt("errno"));
        return phone;
    }

    @Test
    public void aNewPhoneRegistersWithItsSmsCodeAndSetsItsPassword() throws Exception {
        ContainerActivity host = open(257, true);
        click(host, "注册帐号");
        type(host, "139");
        click(host, "获取验证码");
        // "139" is refused for its length before any request is sent.
        assertTrue(texts(host).contains("手机号长度不正确"));
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        type(host, phone);
        click(host, "获取验证码");
        await(() -> texts(host).contains("验证码已发送至" + phone));
        click(host, "下一步");
        assertTrue(texts(host).contains("请输入验证码"));
        // Picks a code that surely differs from the issued one, so the server must reject it.
        type(host, LoginServer.smsCode(phone).equals("000000") ? "000001" : "000000");
        click(host, "下一步");
        await(() -> texts(host).contains("验证码错误"));
        type(host, LoginServer.smsCode(phone));
        click(host, "下一步");
        await(() -> texts(host).contains("为新帐号设置密码"));
        click(host, "确定");
        assertTrue(texts(host).contains("密码不能为空"));
        type(host, "12345");
        click(host, "确定");
        assertTrue(texts(host).contains("密码不能少于6位"));
        type(host, "regpass1");
        click(host, "确定");
        await(() -> results.size() == 1);
        assertTrue(host.isFinishing());
        assertFalse(new JSONObject(results.get(0)).getJSONObject("data").getString("access_token").isEmpty());

        ContainerActivity again = open(258, true);
        // The new account then logs in by phone and password on the switch screen.
        type(again, phone, "regpass1");
        click(again, "登录");
        await(() -> results.size() == 2);
        assertEquals(0, new JSONObject(results.get(1)).getInt("errno"));
    }

    @Test
    public void theFoundPasswordIsResetWithTheSmsCodeAndLogsIn() throws Exception {
        // Registering already produced one result, so the reset's result is the second.
        String phone = register(open(257, true));
        ContainerActivity host = open(258, true);
        click(host, "找回密码");
        // Back from the reset view returns to the login view.
        host.onBackPressed();
        assertTrue(texts(host).contains("登录"));
        click(host, "找回密码");
        type(host, "nobody");
        click(host, "下一步");
        await(() -> texts(host).contains("帐号不可用"));
        type(host, phone);
        click(host, "下一步");
        // The phone is masked as its first 3 digits, ****, then digits from index 7; 13912345678
        // shows as 139****5678.
        await(() -> texts(host).contains("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7)));
        type(host, LoginServer.smsCode(phone), "newpass1");
        click(host, "确定");
        await(() -> results.size() == 2);
        assertEquals(0, new JSONObject(results.get(1)).getInt("errno"));
        // The reset password replaces the stored one for this phone.
        assertEquals("newpass1", new LoginAccountStore(context, null).getPassword(phone));
    }

    @Test
    public void aRegisteredPhoneGoesToState6WhoseBackReturnsToTheRegisterOrToANewPassword() throws Exception {
        String phone = register(open(257, true));
        ContainerActivity host = open(258, true);
        click(host, "注册帐号");
        type(host, phone);
        click(host, "获取验证码");
        // An already registered phone shows its notice rather than sending a code.
        await(() -> texts(host).contains("该手机号已注册：" + phone));
        host.onBackPressed();
        assertTrue(texts(host).contains("注册新帐号"));
        click(host, "获取验证码");
        await(() -> texts(host).contains("该手机号已注册：" + phone));
        click(host, "忘记密码");
        type(host, LoginServer.smsCode(phone));
        click(host, "下一步");
        await(() -> texts(host).contains("为帐号设置新密码"));
        type(host, "newpass2");
        click(host, "确定");
        await(() -> results.size() == 2);
        assertEquals("newpass2", new LoginAccountStore(context, null).getPassword(phone));
    }

    /**
     * Unlike open, this builds the intent as given and does not idle the looper.
     */
    private ContainerActivity start(Intent intent) {
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, intent);
        started.add(controller);
        controller.setup();
        return controller.get();
    }

    @Test
    public void theRapidRegisterLogsTheNewAccountInAndATakenNameIsRefused() throws Exception {
        ContainerActivity host = open(259, true);
        type(host, "user", "secret1");
        click(host, "注册");
        // "user" is already taken on the server, so 259 refuses it and stays open.
        await(() -> texts(host).contains("该用户名已被注册"));
        type(host, "rapid" + new Random().nextInt(1000000), "secret1");
        click(host, "注册");
        await(() -> results.size() == 1);
        assertEquals(0, new JSONObject(results.get(0)).getInt("errno"));
        assertTrue(host.isFinishing());
    }

    /** Login screen, 259 for request 102, its real-name link (102), then 260 for request 103. */
    @Test
    public void theLoginScreensRegisterTakesTheRealNameOneWhoseLoginFieldsComeBack() throws Exception {
        ContainerActivity login = open(257, true);
        click(login, "注册帐号");
        click(login, "用户名注册");
        // The register option starts 259 for a result; its intent is taken from the login host's
        // shadow.
        Intent rapidIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        ContainerActivity rapid = start(rapidIntent);
        click(rapid, "实名注册");
        assertTrue(rapid.isFinishing());
        // The rapid host's finish result goes back to the login host, which then starts 260 for
        // its own result.
        shadowOf(login).receiveResult(rapidIntent, shadowOf(rapid).getResultCode(), shadowOf(rapid).getResultIntent());

        Intent realNameIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(260, realNameIntent.getIntExtra("function_code", 0));
        ContainerActivity realName = start(realNameIntent);
        String name = "real" + new Random().nextInt(1000000);
        type(realName, name, "secret1", "张三", "110105194912310021");
        click(realName, "注册");
        // The first ID number fails the screen's check without any request; the second, ending in
        // x, passes.
        assertTrue(texts(realName).contains("身份证号码不正确"));
        type(realName, name, "secret1", "张三", "11010519491231002x");
        click(realName, "注册");
        await(realName::isFinishing);
        // The real-name host is destroyed before its result is delivered. results must stay empty,
        // because the login host only prefills and is never submitted.
        started.get(started.size() - 1).pause().stop().destroy();
        shadowOf(login).receiveResult(realNameIntent, shadowOf(realName).getResultCode(), shadowOf(realName).getResultIntent());
        assertTrue(texts(login).containsAll(Arrays.asList(name, "secret1", "登录")));
        assertTrue(results.toString(), results.isEmpty());
    }

    /** A host that inherits its control setter from ContainerActivity. */
    public static class InheritingHost extends ContainerActivity {
    }

    @Test
    public void theRealNameScreenIsBuiltInAHostThatInheritsItsSetter() {
        // Built directly, with no launch callback, to check that a subclass host still installs
        // screen 260.
        InheritingHost host = Robolectric.buildActivity(InheritingHost.class,
                new Intent().putExtra("function_code", 260)).setup().get();
        assertTrue(texts(host).toString(), texts(host).contains("实名注册"));
        host.finish();
    }

    @Test
    public void theLoggedInUsersProfileNicknameSafetyAndEventScreens() throws Exception {
        ContainerActivity login = open(257, true);
        type(login, "user", "pass");
        click(login, "登录");
        await(() -> results.size() == 1);

        ContainerActivity profile = open(262, true);
        await(() -> texts(profile).contains("帐号：user"));
        profile.onBackPressed();
        // Back on the profile answers the username, and the profile state is saved under that
        // username as true.
        assertEquals("user", results.get(1));
        assertTrue(context.getSharedPreferences("login_profile_state", Context.MODE_PRIVATE).getBoolean("user", false));

        ContainerActivity nick = open(264, true);
        type(nick, "12345");
        click(nick, "确定");
        // An all-digit nickname is refused on the screen.
        assertTrue(texts(nick).contains("昵称不能全是数字"));
        String newNick = "玩家" + new Random().nextInt(1000);
        type(nick, newNick);
        click(nick, "确定");
        await(() -> results.size() == 3);
        // The third result carries the user object with the new nickname, which the profile screen
        // then shows.
        assertEquals(newNick, new JSONObject(results.get(2)).getJSONObject("user").getString("nickname"));
        assertTrue(nick.isFinishing());
        ContainerActivity changed = open(262, true);
        await(() -> texts(changed).contains("昵称：" + newNick));

        ContainerActivity safety = open(261, true);
        // The safety screen shows the bound phone masked.
        await(() -> texts(safety).contains("绑定手机：138****0000"));
        ContainerActivity events = open(263, true);
        WebView page = shown(events.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        // The events page URL carries the stored qid.
        assertEquals("http://static.example/event/index.htm?qid=" + QidStore.getQid(), shadowOf(page).getLastLoadedUrl());
        events.onBackPressed();
        assertTrue(events.isFinishing());
    }
}
