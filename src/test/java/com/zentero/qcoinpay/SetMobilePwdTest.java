/*
 * Drives phone binding, setting the mobile pay password, and managing it. Each page is opened as
 * the page before it would open it, with qid, cookies and flags in the intent. The flow goes
 * BlankAct, then BindMobileAct or WapAct, then BindMobileSmsAct, MimaSetAct and its confirmation
 * page, and ends on MimaSetResultAct, whose return closes every page of the flow and broadcasts.
 * The manage page's dialog counts wrong tries and turns the password off. A pay page that opened
 * the flow asks again once the flow ends. Shared state lives in QcoinServer, keyed by qid, and in
 * the static UserInfo.hasMP flag.
 */
package com.zentero.qcoinpay;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.payview.page.WapActPage;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardEditView;
import com.zentero.qcoinpay.user.UserInfo;

import localserver.LocalServer;
import localserver.QcoinServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.zentero.framework.TestHttp.await;
import static com.zentero.qcoinpay.Pages.click;
import static com.zentero.qcoinpay.Pages.enter;
import static com.zentero.qcoinpay.Pages.next;
import static com.zentero.qcoinpay.Pages.shows;
import static com.zentero.qcoinpay.Pages.startPay;
import static com.zentero.qcoinpay.Pages.type;
import static com.zentero.qcoinpay.Pages.view;
import static com.zentero.qcoinpay.Pages.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a phone, setting the mobile pay password, and managing it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetMobilePwdTest {

    @Before
    public void server() throws Exception {
        LocalServer.start();
        RootActivity.killAll();
        // One test reads the last broadcast, so broadcasts from earlier tests are cleared.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    }

    /** A page of the flow for the user qid, as the page before it starts it. */
    private static QcoinActivity page(String qid, String pageType, String... extras) {
        // Every page gets a qid, both cookies, and if_reset and inner_call set to N; extras set
        // afterwards with the same name replace these defaults.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QcoinActivity.class)
                .putExtra("pagetype", pageType).putExtra("qid", qid).putExtra("qcookie", "q")
                .putExtra("tcookie", "t").putExtra("if_reset", "N").putExtra("inner_call", "N");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(intent);
    }

    private static QcoinActivity open(Intent intent) {
        return Robolectric.buildActivity(QcoinActivity.class, intent).setup().get();
    }

    @Test
    public void aNumberOfElevenDigitsLeadsToTheSmsPage() throws Exception {
        // The number ending 4000 is already bound to user 4000, so user 4001 gets the
        // already-bound toast.
        QcoinServer.set("4000", "mobile", "13800004000");
        QcoinActivity page = page("4001", "BindMobileAct");
        type(page, 0, "1380000400");
        // Ten digits keep the next button disabled, and the eleventh enables it.
        assertFalse(view(page, "下一步").isEnabled());
        type(page, 0, "13800004000");
        assertTrue(view(page, "下一步").isEnabled());
        click(page, "下一步");
        await(() -> "该手机号已绑定其他帐号".equals(ShadowToast.getTextOfLatestToast()));
        type(page, 0, "13800004001");
        click(page, "下一步");
        Intent sms = next(page);
        assertEquals("com.zentero.qcoinpay.main.BindMobileSmsAct", sms.getStringExtra("pagetype"));
        assertEquals("13800004001", sms.getStringExtra("phone_num"));
    }

    @Test
    public void theSmsPageTakesTheCodeSentToThePhone() throws Exception {
        QcoinActivity page = page("4002", "BindMobileSmsAct", "phone_num", "13800004002");
        // The SMS page sends a code as soon as it opens, so the countdown is already showing.
        assertTrue(shows(page, "60秒后重新获取"));
        await(() -> QcoinServer.smsCode("13800004002") != null);
        String code = QcoinServer.smsCode("13800004002");
        type(page, 0, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(page, "下一步");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code starts no page.
        assertNull(shadowOf(page).getNextStartedActivity());
        type(page, 0, code);
        click(page, "下一步");
        assertEquals("com.zentero.qcoinpay.main.MimaSetAct", next(page).getStringExtra("pagetype"));
    }

    @Test
    public void sixDigitsTwiceSetThePasswordAndTheResultClosesTheFlow() throws Exception {
        QcoinServer.set("4003", "mobile", "13800004003");
        // hasMP starts as N so that its change to Y shows the set succeeded.
        UserInfo.hasMP = "N";
        QcoinActivity blank = page("4003", "BlankAct");
        // The BlankAct page stays open as the start of the flow, which the result page must close
        // at the end.
        next(blank);
        QcoinActivity set = page("4003", "MimaSetAct");
        enter(set, "135792");
        // The confirmation page receives the first entry in its mobile_pwd extra.
        Intent confirmIntent = next(set);
        assertEquals("135792", confirmIntent.getStringExtra("mobile_pwd"));

        QcoinActivity confirm = open(confirmIntent);
        enter(confirm, "135790");
        assertEquals(OutRes.getString(OutRes.string.pwd_not_same), ShadowToast.getTextOfLatestToast());
        // After a mismatch the boxes are tapped to bring the keypad back.
        views(confirm, MobileKeyBoardEditView.class).get(0).performClick();
        enter(confirm, "135792");
        QcoinActivity result = open(next(confirm));
        assertEquals("Y", UserInfo.hasMP);
        assertTrue(shows(result, OutRes.getString(OutRes.string.set_mobile_pwd_succ)));
        click(result, "返回");
        // Return on the result page closes every page of the flow from BlankAct on.
        for (QcoinActivity flowPage : new QcoinActivity[] {blank, set, confirm, result}) {
            assertTrue(flowPage.isFinishing());
        }
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The flow ends by broadcasting state 500.
        assertEquals(500, sent.get(sent.size() - 1).getIntExtra("state", 0));
    }

    @Test
    public void theWebBindPageCallsBackToSetThePassword() throws Exception {
        QcoinServer.set("4004", "mail", "u@mail.example");
        Intent wapIntent = next(page("4004", "BlankAct"));
        QcoinActivity wap = open(wapIntent);
        WebView web = (WebView) views(wap, WebView.class).get(0);
        // The web view loads the intent's url, and fetching that url returns a form.
        assertEquals(wapIntent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        try (InputStream page = new URL(wapIntent.getStringExtra("url")).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<form"));
        }
        Object client = shadowOf(web).getJavascriptInterface("Client");
        // bindMobileSuccess must carry @JavascriptInterface, because WebView exposes only
        // annotated methods to scripts.
        assertNotNull(client.getClass().getMethod("bindMobileSuccess")
                .getAnnotation(JavascriptInterface.class));
        // Calling it as the page's script would call it leads on to MimaSetAct.
        client.getClass().getMethod("bindMobileSuccess").invoke(client);
        assertEquals("com.zentero.qcoinpay.main.MimaSetAct", next(wap).getStringExtra("pagetype"));

        // a script object whose constructor also takes a parameter
        WapActPage passing = new WapActPage(wap, null);
        // loadDataPassParam gets the class by name and p1 as the parameter; the object it
        // registers under "Passed" must hold p1.
        passing.loadDataPassParam("about:blank", Passed.class.getName(), "Passed", "p1");
        WebView passingWeb = (WebView) views(passing.getView(), WebView.class).get(0);
        assertEquals("p1", ((Passed) shadowOf(passingWeb).getJavascriptInterface("Passed")).param);
    }

    /**
     * A script object that keeps the parameter it was built with, so the test can see what
     * loadDataPassParam passed in.
     */
    public static class Passed {
        final Object param;

        public Passed(Activity activity, Object param) {
            this.param = param;
        }
    }

    /** The manage page of a user whose mobile pay password is 135792, with its dialog open. */
    private static QcoinActivity managePage(String qid) {
        // The phone number is built from the qid, so 4005 becomes 13800004005.
        QcoinServer.set(qid, "mobile", "1380000" + qid);
        QcoinServer.set(qid, "mobilepwd", "135792");
        QcoinActivity page = page(qid, "MimaManAct", "has_mp", "Y");
        // Tapping the mobile password entry opens the dialog asking for the current password.
        click(page, OutRes.getString(OutRes.string.mobile_pwd));
        return page;
    }

    /** Enters digits in the dialog's boxes. */
    private static void enterInDialog(QcoinActivity page, String digits) throws InterruptedException {
        // The boxes are tapped first so the keypad opens.
        views(page, MobileKeyBoardEditView.class).get(0).performClick();
        enter(page, digits);
    }

    @Test
    public void theManagePageTurnsThePasswordOffAfterAWrongTry() throws Exception {
        QcoinActivity page = managePage("4005");
        enterInDialog(page, "135790");
        // After one wrong try the dialog says two tries are left.
        await(() -> shows(page, "密码错误，还可以输入2次"));
        click(page, "重试");
        enterInDialog(page, "135792");
        // The right password turns it off: the set entry appears and hasMP becomes N.
        await(() -> shows(page, OutRes.getString(OutRes.string.set_mobile_pwd)));
        assertEquals("N", UserInfo.hasMP);
        click(page, OutRes.getString(OutRes.string.set_mobile_pwd));
        Intent set = next(page);
        // Setting a new password starts the flow again from BlankAct, not as a reset.
        assertEquals("com.zentero.qcoinpay.main.BlankAct", set.getStringExtra("pagetype"));
        assertEquals("N", set.getStringExtra("if_reset"));
    }

    @Test
    public void threeWrongTriesLockAndOfferToResetTheForgottenPassword() throws Exception {
        QcoinActivity page = managePage("4006");
        // Retry is tapped before every try except the first, and each round waits for either the
        // retry button or the lockout text.
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                click(page, "重试");
            }
            enterInDialog(page, "135790");
            await(() -> shows(page, "重试") || shows(page, "密码错误次数过多，请找回密码"));
        }
        assertTrue(shows(page, "密码错误次数过多，请找回密码"));
        click(page, OutRes.getString(OutRes.string.forget_mobile_pwd));
        // After the lockout, the forgotten-password entry starts the flow as a reset.
        assertEquals("Y", next(page).getStringExtra("if_reset"));
    }

    @Test
    public void thePayPageAsksAgainWhenTheFlowItOpenedEnds() throws Exception {
        // With fsetpwdtype set to 2 for this user, the pay page shows the set-mobile-password tip.
        QcoinServer.set("4007", "fsetpwdtype", "2");
        QcoinActivity pay = startPay("4007", "tk-m", "600");
        click(pay, OutRes.getString(OutRes.string.tip_setmobilepwd));
        Intent flow = next(pay);
        assertEquals("com.zentero.qcoinpay.main.BlankAct", flow.getStringExtra("pagetype"));
        // inner_call Y marks the flow as one opened from the pay page.
        assertEquals("Y", flow.getStringExtra("inner_call"));
        assertEquals("4007", flow.getStringExtra("qid"));
        // the flow sets the password and ends from its result page
        QcoinServer.set("4007", "mobilepwd", "135792");
        // The result page is opened directly as the end of that flow, with inner_call Y.
        QcoinActivity result = page("4007", "MimaSetResultAct", "inner_call", "Y");
        click(result, "返回");
        // Once the flow ends, the pay page asks again, now with the mobile password boxes because
        // a mobile password is stored.
        await(() -> !views(pay, MobileKeyBoardEditView.class).isEmpty());
        assertTrue(shows(pay, "忘记密码？"));
    }
}
