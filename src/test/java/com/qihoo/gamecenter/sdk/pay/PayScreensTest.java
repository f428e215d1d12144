/*
 * Drives the pay screens hosted in ContainerActivity end to end under Robolectric, against the
 * local pay server. A test logs a user in with loggedIn, which also prefetches through
 * PrefetchLoader, then opens ContainerActivity with a function code and a callback id registered
 * in CallbackRegistry. It then clicks views found by their text, either in the activity's content
 * or in the current PayDialog, and checks the JSON strings that reach results. Every opened
 * controller is kept in started, so finishHosts can finish the hosts and dismiss leftover dialogs
 * after each test. loggedIn and orderWaiting are public and static so a launcher can call them
 * outside JUnit.
 */
package com.qihoo.gamecenter.sdk.pay;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;
import com.qihoo.gamecenter.sdk.pay.component.PayDialog;
import com.qihoo.gamecenter.sdk.pay.data.PayManager;
import com.qihoo.gamecenter.sdk.pay.view.PayCenter;
import com.qihoo.gamecenter.sdk.support.prefetch.PrefetchLoader;
import com.zentero.qcoinpay.QcoinActivity;

import localserver.LocalServer;
import localserver.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.qihoo.gamecenter.sdk.pay.PayActionsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    /**
     * Receives each result the pay screens hand back through the callback that open registers.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Every controller that open built, including ones whose host finished at once.
     */
    private final List<ActivityController<ContainerActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        PayManager.reset();
    }

    /** DispatcherPay remembers the last host it saw: every host a test opened is finished. */
    @After
    public void finishHosts() {
        for (ActivityController<ContainerActivity> controller : started) {
            controller.get().finish();
        }
        // Loops until getCurrent returns null, so a dialog stacked under another is dismissed too.
        while (PayDialog.getCurrent() != null) {
            PayDialog.getCurrent().dismiss();
        }
    }

    /**
     * The user logs in (as login stores it), the SIM is the operator's and the SDK prefetches the
     * pay data. The launcher calls it too: -Dcall='com.qihoo.gamecenter.sdk.pay.PayScreensTest.loggedIn(10001,46000)'.
     */
    public static void loggedIn(String qid, String simOperator) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Saves the login the same way the login flow stores it, so DispatcherPay's user checks
        // compare against this qid.
        QidStore.saveQid(app, qid);
        QidStore.saveLogin("token-1", "player");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
        // after the requests still queued: their answers come first
        boolean[] done = new boolean[1];
        new PrefetchLoader().load(app, null, (code, message, result) -> done[0] = true);
        await(() -> done[0]);
    }

    /** The user's pay of the game's order is queried (SMS pay's order query): the order waits. */
    public static void orderWaiting(String qid, String appOrderId) throws InterruptedException {
        List<String> answer = new ArrayList<>();
        // The qid argument replaces payIntent's default user 10001; only the arrival of an answer
        // is awaited, not its content.
        new DispatcherPay().execute(RuntimeEnvironment.getApplication(), DispatcherPay.QUERY_ORDER,
                PayActionsTest.payIntent(appOrderId).putExtra("qihoo_user_id", qid), answer::add);
        await(() -> !answer.isEmpty());
    }

    private ContainerActivity open(int functionCode, Intent extras) throws InterruptedException {
        // The copy keeps the caller's extras, then adds the function code and a fresh callback id
        // tied to results.
        Intent intent = new Intent(extras).putExtra("function_code", functionCode)
                .putExtra("callback_id", CallbackRegistry.register(results::add));
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, intent);
        // Recorded before setup, so a host that finishes during creation is still in the list.
        started.add(controller);
        controller.setup();
        // Runs work the host posted during create, start and resume before the caller looks at its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static View content(Activity host) {
        // The root view the host placed in its content frame; tests take its first child to reach
        // the PayCenter.
        return ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void click(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order. A view that is not VISIBLE is skipped together with its
     * whole subtree, so hidden text never matches. Text must equal the target exactly;
     * contentEquals also compares styled text.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View dialogView(String text) {
        PayDialog dialog = PayDialog.getCurrent();
        // Returns null while no dialog is showing, so await can poll until one appears.
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void withoutQuickPayTheUserSeesThePayCenterAndBackHandsTheCancel() throws Exception {
        // Operator 46001 fails the SMS operator check, so the pay center opens directly instead of
        // SMS quick pay.
        loggedIn("10001", "46001");
        ContainerActivity host = open(DispatcherPay.PAY, PayActionsTest.payIntent("center-1"));
        View center = ((ViewGroup) content(host)).getChildAt(0);
        assertTrue(center instanceof PayCenter);
        // The amount line shows 600 hundredths as 6.00.
        for (String channel : new String[] {"银行卡快捷支付", "信用支付", "游戏币支付", "金额：6.00 元"}) {
            assertNotNull(channel, find(center, channel));
        }
        host.onBackPressed();
        assertTrue(host.isFinishing());
        // Back delivers exactly one result, a cancel with errno -1.
        assertEquals("[{\"errno\":-1,\"errmsg\":\"支付已取消\"}]", results.toString());
    }

    /** A host that inherits its control setter from ContainerActivity. */
    public static class InheritingHost extends ContainerActivity {
    }

    @Test
    public void aHostThatInheritsItsSetterRunsThePayCenterWhoseBackHandsTheCancel() throws Exception {
        loggedIn("10011", "46001");
        Intent intent = PayActionsTest.payIntent("center-4").putExtra("qihoo_user_id", "10011")
                .putExtra("function_code", DispatcherPay.PAY).putExtra("callback_id", CallbackRegistry.register(results::add));
        // The function code and callback id go into the launch intent itself, since open builds
        // only ContainerActivity.
        ActivityController<InheritingHost> controller = Robolectric.buildActivity(InheritingHost.class, intent).setup();
        controller.get().onBackPressed();
        // The full teardown runs before the check, so the single cancel result shows that destroy
        // adds no second one.
        controller.pause().stop().destroy();
        assertEquals("[{\"errno\":-1,\"errmsg\":\"支付已取消\"}]", results.toString());
    }

    /** Nothing loaded or kept: the pay center's own load decides on credit pay, as the caller allows. */
    @Test
    public void withoutPrefetchThePayCenterOffersCreditPayOnceItsLoadIsIn() throws Exception {
        loggedIn("10010", "46001");
        PayManager.reset();
        // With PayManager reset and the pay preferences cleared, nothing loaded or kept remains,
        // so the pay center must load on its own.
        RuntimeEnvironment.getApplication().getSharedPreferences("gamecenter_pay", Context.MODE_PRIVATE).edit().clear().commit();
        ContainerActivity host = open(DispatcherPay.PAY, PayActionsTest.payIntent("center-2").putExtra("qihoo_user_id", "10010"));
        await(() -> find(content(host), "信用支付") != null);
        // Finished before the second host opens, so that host is the one DispatcherPay sees last.
        host.finish();
        PayManager.reset();
        ContainerActivity bankOnly = open(DispatcherPay.PAY, PayActionsTest.payIntent("center-3").putExtra("qihoo_user_id", "10010")
                .putExtra("pay_type_definition", new String[] {"BANK_QUICKPAY"}));
        await(() -> find(content(bankOnly), "银行卡快捷支付") != null);
        assertNull(find(content(bankOnly), "信用支付"));
    }

    @Test
    public void smsQuickPayOfAnUnpaidOrderShowsTheTimeoutAndHandsTheOngoingResult() throws Exception {
        PayServer.addSmsApp("200001");
        loggedIn("10002", "46000");
        // With the SMS app registered and operator 46000, the SMS quick pay dialog opens with its
        // pay-now button.
        ContainerActivity host = open(DispatcherPay.PAY, PayActionsTest.payIntent("sms-unpaid").putExtra("qihoo_user_id", "10002"));
        click(dialogView("立即支付"));
        // The order was never set paid, so the result query ends in the timeout dialog.
        await(() -> dialogView("支付结果查询超时") != null);
        click(dialogView("确定"));
        assertTrue(host.isFinishing());
        assertEquals("[{\"errno\":-2,\"errmsg\":\"支付处理中，请稍后查看结果\"}]", results.toString());
    }

    @Test
    public void smsQuickPayOfAnOrderTheTestSetPaidShowsSuccessAndClosesItself() throws Exception {
        PayServer.addSmsApp("200001");
        PayServer.setPaid("sms-paid");
        loggedIn("10003", "46000");
        // Amount 650 shows as 6.50 in the success text.
        ContainerActivity host = open(DispatcherPay.PAY, PayActionsTest.payIntent("sms-paid").putExtra("qihoo_user_id", "10003").putExtra("amount", "650"));
        click(dialogView("立即支付"));
        await(() -> dialogView("成功支付 6.50 元。") != null);
        // The success dialog holds the host open; only after the main looper advances two seconds
        // does the host finish itself.
        assertFalse(host.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(host.isFinishing());
        assertEquals("[{\"errno\":0,\"errmsg\":\"支付成功\"}]", results.toString());
    }

    /** No network leaves the panel as it was; the server's refusal of SMS pay for the amount offers the other ways. */
    @Test
    public void smsPayWithoutNetworkStaysAndRefusedByTheServerLeadsToThePayCenter() throws Exception {
        PayServer.addSmsApp("200001");
        loggedIn("10009", "46000");
        ContainerActivity host = open(DispatcherPay.PAY, PayActionsTest.payIntent("sms-refused")
                .putExtra("qihoo_user_id", "10009").putExtra("amount", "5000"));
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored after the offline attempt.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(dialogView("立即支付"));
        // Gives any background attempt time to end before the panel is checked for being
        // unchanged.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialogView("立即支付"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(dialogView("立即支付"));
        await(() -> dialogView("其它支付方式") != null);
        click(dialogView("其它支付方式"));
        assertTrue(((ViewGroup) content(host)).getChildAt(0) instanceof PayCenter);
        // Moving to the pay center hands no result to the caller.
        assertTrue(results.isEmpty());
    }

    /** Bank quick pay comes first for a user whose order waits; its other payment leads to the pay center. */
    @Test
    public void aUserWithAnOrderWaitingGetsTheBankQuickPayView() throws Exception {
        PayServer.addSmsApp("200001");
        loggedIn("10004", "46000");
        // Leaves an order waiting on the server for this user under a different app order id.
        orderWaiting("10004", "bank-1");
        PayManager.reset(); // a new process: only the channels kept from the last load
        ContainerActivity host = open(DispatcherPay.PAY, PayActionsTest.payIntent("bank-2").putExtra("qihoo_user_id", "10004"));
        // The waiting order from bank-1 is counted in the bank quick pay view.
        assertNotNull(dialogView("待支付订单：1 笔"));
        click(dialogView("其它支付方式"));
        assertTrue(((ViewGroup) content(host)).getChildAt(0) instanceof PayCenter);
        assertFalse(host.isFinishing());
    }

    @Test
    public void noTokenNoLoginOrAnotherUserEachToastAndFinish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No qid is stored, so the first open fails the login check while the intent still names
        // user 10001.
        QidStore.saveQid(app, null);
        assertTrue(open(DispatcherPay.PAY, PayActionsTest.payIntent("x")).isFinishing());
        List<String> toasts = new ArrayList<>();
        toasts.add(ShadowToast.getTextOfLatestToast());
        QidStore.saveQid(app, "10005");
        Intent noToken = PayActionsTest.payIntent("x").putExtra("qihoo_user_id", "10005");
        // The user now matches the stored qid 10005, so only the missing token fails.
        noToken.removeExtra("access_token");
        assertTrue(open(DispatcherPay.PAY, noToken).isFinishing());
        toasts.add(ShadowToast.getTextOfLatestToast());
        // A token is present, but user 999 differs from the stored 10005.
        assertTrue(open(DispatcherPay.PAY, PayActionsTest.payIntent("x").putExtra("qihoo_user_id", "999")).isFinishing());
        toasts.add(ShadowToast.getTextOfLatestToast());
        assertEquals("[请登录后，再支付, 支付参数ACCESS_TOKEN为空，无法调用支付, 支付QIHOO_USER_ID与登录用户不一致，无法调用支付]",
                toasts.toString());
    }

    @Test
    public void loginExpiryShowsTheFailureDialogWhoseConfirmHandsBackTheFailure() throws Exception {
        loggedIn("10006", "46001");
        ContainerActivity host = open(DispatcherPay.PAY, PayActionsTest.payIntent("expiry").putExtra("qihoo_user_id", "10006"));
        // Delivers the action code to the running host through onNewIntent, without creating a
        // second host.
        started.get(0).newIntent(new Intent().putExtra("action_code", 4010201));
        assertNotNull(dialogView("登录已失效,请重新登录"));
        click(dialogView("确定"));
        assertTrue(host.isFinishing());
        // The confirm hands back the same code, 4010201, as errno.
        assertEquals("[{\"errno\":4010201,\"errmsg\":\"登录已失效\"}]", results.toString());
    }

    @Test
    public void accountSettingsRefreshOnResumeAndBackClosesTheOrderListFirst() throws Exception {
        loggedIn("10007", "46001");
        // Account settings need only the token; the qid shown comes from the stored login.
        ContainerActivity host = open(DispatcherPay.ACCOUNT_SETTING, new Intent().putExtra("access_token", "token-1"));
        assertNotNull(find(content(host), "账号：10007"));
        assertNotNull(find(content(host), "待支付订单：0 笔"));
        // a pay made elsewhere leaves an order waiting on the server
        Intent pay = PayActionsTest.payIntent("account-1").putExtra("qihoo_user_id", "10007");
        PayChannel bank = new PayChannel();
        bank.setChannel("BANK_QUICKPAY");
        // Starts a bank quick pay outside the settings screen; its callback records the result
        // type's name, so await just waits for the pay to end.
        PayLifecycleManager.INSTANCE.startPay(host, pay, bank, null, (type, channel, message) -> results.add(type.name()));
        await(() -> !results.isEmpty());
        // The refresh happens only on resume, which is why the count stays 0 until this pause and
        // resume.
        started.get(0).pause().resume();
        await(() -> find(content(host), "待支付订单：1 笔") != null);
        click(find(content(host), "待支付订单：1 笔"));
        // The order list line pairs the server's order id with the amount 600 shown as 6.00.
        assertNotNull(find(content(host), "订单 " + PayManager.getOrders().get(0).getOrderId() + "：6.00 元"));
        host.onBackPressed();
        // The first back only closes the order list; the second finishes the host.
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    /** The coin pay starts the coin module for result 2; its result 100 ends the pay center's pay. */
    @Test
    public void coinPayStartsTheCoinModuleWhoseResultReachesThePayCenter() throws Exception {
        loggedIn("10008", "46001");
        ContainerActivity host = open(DispatcherPay.PAY, PayActionsTest.payIntent("coin-1").putExtra("qihoo_user_id", "10008"));
        click(find(content(host), "游戏币支付"));
        ShadowActivity.IntentForResult[] coin = new ShadowActivity.IntentForResult[1];
        // The coin module starts from a background flow, so its start request is polled for.
        await(() -> (coin[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
        assertEquals(2, coin[0].requestCode);
        assertEquals(QcoinActivity.class.getName(), coin[0].intent.getComponent().getClassName());
        // The coin module must receive a 32-character seckey, a non-empty token, a load folder
        // under the host's files directory and the game's order id.
        assertEquals(32, coin[0].intent.getStringExtra("seckey").length());
        assertFalse(coin[0].intent.getStringExtra("token").isEmpty());
        assertEquals(host.getFilesDir() + "/gamecenter/260", coin[0].intent.getStringExtra("basefolder_load"));
        assertEquals("coin-1", coin[0].intent.getStringExtra("app_order_id"));
        // Result code 100 with pay_state 700 makes the pay center finish the host and hand one
        // success result, errno 0.
        shadowOf(host).receiveResult(coin[0].intent, 100, new Intent().putExtra("pay_state", 700));
        assertTrue(host.isFinishing());
        assertEquals("[{\"errno\":0,\"errmsg\":\"支付成功\"}]", results.toString());
    }
}
