/*
 * Drives BlankAct, the page that sends openPhonePwd to the local server and opens the next page
 * according to the answer. Each test seeds per-qid state with QcoinServer.set and starts the page
 * with Pages.start. Pages.next then takes the page it opened, and QcoinServer.lastParams reads
 * back what was sent. Refusals, cancels and forced logouts are checked through the broadcasts sent
 * and the pages left finishing. UserInfo's static fields and the recorded broadcasts outlive a
 * test, so signIn resets them first.
 */
package com.zentero.qcoinpay;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.zentero.framework.TestHttp;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.payview.customview.ProgressLayout;
import com.zentero.qcoinpay.user.UserInfo;
import com.zentero.qcoinpay.utils.SignUtil;

import localserver.LocalServer;
import localserver.QcoinServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import static com.zentero.framework.TestHttp.await;
import static com.zentero.qcoinpay.Pages.next;
import static com.zentero.qcoinpay.Pages.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mobile-password entry page: where the server's answer leads, and how the flow ends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlankActTest {

    @Before
    public void signIn() throws Exception {
        // Each test talks to the local server; the test that points the module elsewhere restarts
        // it in its finally block.
        LocalServer.start();
        RootActivity.killAll();
        // UserInfo.qid starts as null so that only the qid extra names the user; both cookies are
        // set, and one test clears the q cookie to get a refusal.
        UserInfo.qid = null;
        UserInfo.qCookie = "q1";
        UserInfo.tCookie = "t1";
        // Tests read only the last broadcast, so broadcasts from earlier tests are cleared here.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    }

    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Returns null when nothing was broadcast, so an assertion fails on the empty case instead
        // of reading a stale intent.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void eachAnswerOfOpenPhonePwdStartsItsPage() throws Exception {
        // With nothing set for qid 2001, the page goes on to BindMobileAct.
        Intent other = next(start("pagetype", "BlankAct", "if_reset", "N", "qid", "2001"));
        assertEquals("com.zentero.qcoinpay.main.BindMobileAct", other.getStringExtra("pagetype"));
        // The TreeMap sorts the sent parameters by key, which is the order the signature string is
        // rebuilt in below.
        Map<String, String> sent = new TreeMap<>(QcoinServer.lastParams("/YaMobi/openPhonePwd"));
        assertEquals("N", sent.get("reset_flag"));
        assertEquals("2001", sent.get("qid"));
        // sign is taken out first because it is not part of the signed string. The other
        // parameters are joined as key=value with & in key order, for example
        // "qid=2001&reset_flag=N&…", and the result must match SignUtil.getSign.
        String sign = sent.remove("sign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> param : sent.entrySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(param.getKey()).append('=')
                    .append(param.getValue());
        }
        assertEquals(SignUtil.getSign(signed.toString()), sign);
        assertTrue(sent.get("secure_url_paras").length() > 0);

        // A bound mobile number leads to the SMS page, and the page passes on the number and the
        // reset flag.
        QcoinServer.set("2002", "mobile", "13800001111");
        Intent mobile = next(start("pagetype", "BlankAct", "if_reset", "Y", "qid", "2002"));
        assertEquals("Y", QcoinServer.lastParams("/YaMobi/openPhonePwd").get("reset_flag"));
        assertEquals("com.zentero.qcoinpay.main.BindMobileSmsAct", mobile.getStringExtra("pagetype"));
        assertEquals("13800001111", mobile.getStringExtra("phone_num"));
        assertEquals("Y", mobile.getStringExtra("if_reset"));

        // A bound mail address leads to WapAct. Its url carries an rd= parameter and its script
        // interface is named Client.
        QcoinServer.set("2003", "mail", "u@mail.example");
        Intent mail = next(start("pagetype", "BlankAct", "qid", "2003"));
        assertEquals("com.zentero.qcoinpay.main.WapAct", mail.getStringExtra("pagetype"));
        // The url doubles as the failure message, so a failed check shows it.
        assertTrue(mail.getStringExtra("url"), mail.getStringExtra("url").contains("rd="));
        assertEquals("Client", mail.getStringExtra("js_name"));
    }

    @Test
    public void aRefusalBroadcastsAndClosesTheFlowFromItsStart() throws Exception {
        // Clearing the q cookie gets the request refused. The page then broadcasts a SET exit with
        // state 600 and err_code 1000 and closes the flow from its start.
        UserInfo.qCookie = null;
        QcoinActivity start = start("pagetype", "BlankAct", "if_reset", "Y", "qid", "2004");
        // This page is both the start of the flow and its only page, so its finishing shows the
        // flow was closed.
        await(start::isFinishing);
        Intent exit = lastBroadcast();
        assertEquals("SET", exit.getStringExtra("type"));
        assertEquals(600, exit.getIntExtra("state", 0));
        assertEquals(1000, exit.getIntExtra("err_code", 0));
    }

    @Test
    public void backWhileLoadingCancelsTheRequest() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The handler holds its reply until the latch opens, which keeps the page in its loading
        // state while back is pressed.
        TestHttp slow = new TestHttp().on("/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            LocalServer.reply(exchange, 200, "{\"result_code\":\"0\",\"record\":{\"case\":\"other\"}}");
        });
        // The module takes its server base from the qcoinpay.server property, so this sends its
        // requests to the slow server; the finally block restarts LocalServer.
        System.setProperty("qcoinpay.server", slow.base);
        try {
            QcoinActivity page = start("pagetype", "BlankAct", "qid", "2005");
            View spinner = Pages.views(page, ProgressLayout.class).get(0);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(page.isFinishing());
            // Back during loading broadcasts state 500 and closes the page.
            assertEquals(500, lastBroadcast().getIntExtra("state", 0));
            // The late answer is released and the main looper drained, and still no next page may
            // start, so the answer must have been dropped.
            answer.countDown();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(page).getNextStartedActivity());
        } finally {
            // Opened again in finally so the server thread is never left waiting when an assertion
            // fails; counting down an open latch has no effect.
            answer.countDown();
            slow.server.stop(0);
            LocalServer.start();
        }
    }

    @Test
    public void aRequestWithoutQidClosesEveryPage() throws Exception {
        // MimaSetAct is opened while a qid is set, so it stays below; BlankAct then starts with
        // neither a qid extra nor UserInfo.qid.
        UserInfo.qid = "2006";
        QcoinActivity below = start("pagetype", "MimaSetAct");
        UserInfo.qid = null;
        QcoinActivity page = start("pagetype", "BlankAct");
        // Besides the forced-logout toast, the page below must close too, not only the page that
        // made the request.
        assertEquals(OutRes.getString(OutRes.string.force_logout), ShadowToast.getTextOfLatestToast());
        assertTrue(below.isFinishing());
        assertTrue(page.isFinishing());
    }
}
