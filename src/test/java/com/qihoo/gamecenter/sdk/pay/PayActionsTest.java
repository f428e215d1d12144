/*
 * Exercises DispatcherPay's prefetch and order-query actions and SmsPayUtil's SMS checks under
 * Robolectric, against the local pay server. Before each test, setUp starts LocalServer, resets
 * PayManager, stores qid 10001 with a login token and sets SIM operator 46000. Tests that need
 * channels or the white list first register an SMS app on PayServer, then call prefetch, which
 * blocks until PayManager reports loaded. Every string a DispatcherPay callback hands back
 * collects in results. await and payIntent are static so PayScreensTest reuses them.
 */
package com.qihoo.gamecenter.sdk.pay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;
import com.qihoo.gamecenter.sdk.pay.data.PayConfig;
import com.qihoo.gamecenter.sdk.pay.data.PayManager;
import com.qihoo.gamecenter.sdk.pay.model.PayOrder;
import com.qihoo.gamecenter.sdk.pay.sms.SmsPayUtil;

import localserver.LocalServer;
import localserver.PayServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActionsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gets each string the DispatcherPay callback delivers; JUnit makes a new instance per test,
     * so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        PayManager.reset();
        QidStore.saveQid(app, "10001");
        QidStore.saveLogin("token-1", "player");
        // 46000 is the operator under which the last SMS check in this class passes; 46001 makes
        // that check fail.
        sim("46000");
    }

    private void sim(String operator) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    /**
     * Polls the condition for up to 10 000 ms. Each round idles the main looper so callbacks
     * posted to it run, then sleeps 10 ms so background work can move on. An already-true
     * condition returns at once, and a deadline that passes fails the test with "timed out".
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A game's pay of 6 yuan for the logged-in user. */
    static Intent payIntent(String appOrderId) {
        // Amount is in hundredths of a yuan: the screens show 600 as 6.00 and 650 as 6.50.
        return new Intent().putExtra("qihoo_user_id", "10001").putExtra("access_token", "token-1")
                .putExtra("app_order_id", appOrderId).putExtra("product_name", "gold")
                .putExtra("app_name", "Fennorix").putExtra("amount", "600");
    }

    private void prefetch() throws InterruptedException {
        // The empty Intent is enough for PREFETCH, and the first test asserts this callback
        // receives nothing.
        new DispatcherPay().execute(app, DispatcherPay.PREFETCH, new Intent(), results::add);
        await(PayManager::isLoaded);
    }

    @Test
    public void prefetchLoadsTheChannelsAndTheWhiteListIntoPayManager() throws Exception {
        PayServer.addSmsApp("200001");
        prefetch();
        List<String> types = new ArrayList<>();
        for (PayChannel channel : PayManager.getChannels()) {
            types.add(channel.getPayType() + " " + channel.getAmountLimit());
        }
        // Each channel becomes "TYPE limit", so both the channel types and their amount limits
        // must match; the list goes in the message to show what arrived.
        assertTrue(types.toString(), types.contains("BANK_QUICKPAY 50000") && types.contains("SMS 3000"));
        assertTrue(PayConfig.isInWhiteList());
        assertTrue(results.isEmpty());
    }

    @Test
    public void queryingAValidOrderReportsProceedingAndKeepsTheOrder() throws Exception {
        PayServer.addSmsApp("200001");
        prefetch();
        new DispatcherPay().execute(app, DispatcherPay.QUERY_ORDER, payIntent("query-1"), results::add);
        await(() -> !results.isEmpty());
        // errno -2 marks the pay as still proceeding rather than failed, and the order is still
        // kept with amount 600.
        assertEquals("{\"errno\":-2,\"errmsg\":\"支付处理中，请稍后查看结果\"}", results.get(0));
        PayOrder order = PayManager.getOrders().get(0);
        assertEquals(600, order.getAmount());
        assertTrue(order.isAvailable());
    }

    @Test
    public void queryingWithoutNetworkReportsFailureWithTheNetworkToast() throws Exception {
        PayServer.addSmsApp("200001");
        prefetch();
        // With no active network the query fails before any order is stored, as the empty order
        // list checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new DispatcherPay().execute(app, DispatcherPay.QUERY_ORDER, payIntent("query-2"), results::add);
        await(() -> !results.isEmpty());
        assertEquals("{\"errno\":1,\"errmsg\":\"network not connected\"}", results.get(0));
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(PayManager.getOrders().isEmpty());
    }

    /** Before the pay data says the game is on the white list, SMS pay is refused. */
    @Test
    public void queryingWhenAPrerequisiteFailsReportsFailureAtOnce() {
        // No prefetch has run, so the white-list check fails and the result arrives synchronously:
        // no await is needed before reading results.
        new DispatcherPay().execute(app, DispatcherPay.QUERY_ORDER, payIntent("query-3"), results::add);
        assertEquals("[{\"errno\":1,\"errmsg\":\"支付失败\"}]", results.toString());
        assertEquals("应用未加入短信支付白名单", ShadowToast.getTextOfLatestToast());
    }

    /** Each check is mended in turn; the toast names the first one still failing. */
    @Test
    public void smsPayChecksRunInOrderAndPassForAWhiteListedGameOnChinaMobile() throws Exception {
        Intent intent = new Intent();
        List<String> failures = new ArrayList<>();
        // An intent with no extras fails the first check, the one about pay parameters.
        assertFalse(SmsPayUtil.checkSmsPay(app, intent, true));
        failures.add(ShadowToast.getTextOfLatestToast());
        // A valid intent with an empty amount gets past the parameter check and fails the
        // fixed-amount check.
        intent = payIntent("sms-1").putExtra("amount", "");
        assertFalse(SmsPayUtil.checkSmsPay(app, intent, true));
        failures.add(ShadowToast.getTextOfLatestToast());
        intent.putExtra("amount", "600");
        assertFalse(SmsPayUtil.checkSmsPay(app, intent, true));
        failures.add(ShadowToast.getTextOfLatestToast());
        PayServer.addSmsApp("200001");
        prefetch();
        // Airplane mode must be switched back off before the operator check can be reached.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertFalse(SmsPayUtil.checkSmsPay(app, intent, true));
        failures.add(ShadowToast.getTextOfLatestToast());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        sim("46001");
        assertFalse(SmsPayUtil.checkSmsPay(app, intent, true));
        failures.add(ShadowToast.getTextOfLatestToast());
        assertEquals("[请设置短信支付的参数, 短信支付只支持固定金额, 应用未加入短信支付白名单, 飞行模式下无法使用短信支付, "
                + "短信支付只支持中国移动用户]", failures.toString());
        sim("46000");
        // After the operator is restored to 46000 every check passes; this call passes false
        // instead of true.
        assertTrue(SmsPayUtil.checkSmsPay(app, intent, false));
    }
}
