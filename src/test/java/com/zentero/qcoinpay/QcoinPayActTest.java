/*
 * Drives the coin pay page, which startPay opens as the game's pay screen would, through to a
 * finished payment. The tests check what the page shows for an order, then the pay request: its
 * token, the encrypted and salted MD5 of the password, and its signature. They also cover the
 * keypad path for a mobile password, the set and reset windows, and leaving with too few coins.
 * QcoinServer keeps per-qid state set before the page starts (paypwd, mobilepwd, mobile,
 * question), a paid flag per token and the last parameters of each request. Most tests end through
 * assertResult, which checks the result the page returns.
 */
package com.zentero.qcoinpay;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentero.framework.MD5;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.json.models.OrderModel;
import com.zentero.qcoinpay.payview.customview.BubbleView;
import com.zentero.qcoinpay.payview.mainpage.ModuleQCoin;
import com.zentero.qcoinpay.safeboard.MobileKeyBoard;

import localserver.LocalServer;
import localserver.QcoinServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

import static com.zentero.framework.TestHttp.await;
import static com.zentero.qcoinpay.Pages.SECKEY;
import static com.zentero.qcoinpay.Pages.click;
import static com.zentero.qcoinpay.Pages.decrypt;
import static com.zentero.qcoinpay.Pages.enter;
import static com.zentero.qcoinpay.Pages.shows;
import static com.zentero.qcoinpay.Pages.startPay;
import static com.zentero.qcoinpay.Pages.type;
import static com.zentero.qcoinpay.Pages.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying with coins on the page the game's pay screen hands over to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QcoinPayActTest {

    @Before
    public void server() throws Exception {
        // Pages left over from an earlier test are cleared so they are not closed or counted here.
        LocalServer.start();
        RootActivity.killAll();
    }

    /**
     * Taps the return button: the page must finish with result code 100, and pay_state on the
     * result intent carries the path taken (800 for the pay password, 700 for the mobile
     * password).
     */
    private static void assertResult(QcoinActivity page, int payState) {
        click(page, "返回游戏");
        assertTrue(page.isFinishing());
        assertEquals(100, shadowOf(page).getResultCode());
        assertEquals(payState, shadowOf(page).getResultIntent().getIntExtra("pay_state", 0));
    }

    @Test
    public void showsTheOrderAndPaysWithThePayPassword() throws Exception {
        // A pay password stored for qid 3001 makes the page show the password field.
        QcoinServer.set("3001", "paypwd", "x");
        QcoinActivity page = startPay("3001", "tk-a", "600");
        assertTrue(shows(page, "金币100"));
        assertTrue(shows(page, "360币余额：100.00个"));
        // An amount of 600 is shown as 6.00, so the amount extra is in hundredths.
        assertTrue(shows(page, "6.00"));
        click(page, "确认支付");
        // Paying with an empty field shows the bubble message and sends nothing.
        BubbleView bubble = (BubbleView) views(page, BubbleView.class).get(0);
        assertEquals(OutRes.getString(OutRes.string.error_pwd_none), bubble.getText().toString());

        type(page, 0, "abc12345");
        click(page, "确认支付");
        // The token is not yet marked paid, so the server reports the order as unpaid.
        await(() -> shows(page, "订单尚未支付成功"));
        Map<String, String> pay = new TreeMap<>(QcoinServer.lastParams("/securePay/payOrder"));
        assertEquals("tk-a", pay.get("token"));
        // The password is salted with a fixed prefix, hashed with MD5, then AES-encrypted under
        // SECKEY; decrypting it gives back the hash.
        assertEquals(MD5.getMD5("360pay360abc12345"), decrypt(pay.get("qid_paypwd"), SECKEY));
        // The signature is the MD5 of the other parameters, joined as key=value with & in key
        // order, with SECKEY appended.
        String sign = pay.remove("sign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> param : pay.entrySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(param.getKey()).append('=')
                    .append(param.getValue());
        }
        assertEquals(MD5.getMD5(signed + SECKEY), sign);

        // Once the token is marked paid, the next try succeeds; 确定 closes the unpaid dialog first.
        QcoinServer.setPaid("tk-a");
        click(page, "确定");
        click(page, "确认支付");
        await(() -> shows(page, "支付成功"));
        boolean orderShown = false;
        for (View shown : views(page, TextView.class)) {
            // The order number line must hold digits only after its label.
            orderShown |= ((TextView) shown).getText().toString().matches("订单号：\\d+");
        }
        assertTrue(orderShown);
        assertResult(page, 800);
    }

    @Test
    public void theShuffledKeypadTakesSixDigitsOfTheMobilePassword() throws Exception {
        // A stored mobile password sends the page down the keypad path, and the token is already
        // paid so the first try succeeds.
        QcoinServer.set("3002", "mobilepwd", "x");
        QcoinServer.setPaid("tk-b");
        QcoinActivity page = startPay("3002", "tk-b", "600");
        // the keypad opens by itself
        enter(page, "135792");
        await(() -> shows(page, "支付成功"));
        // The six digits go out as typed in yaphonepwd, with no hashing.
        assertEquals("135792", QcoinServer.lastParams("/securePay/payOrder").get("yaphonepwd"));
        assertResult(page, 700);
    }

    @Test
    public void theSetPasswordWindowChecksAndSetsIt() throws Exception {
        // No pay password is stored for 3003, so the page offers to set one.
        QcoinActivity page = startPay("3003", "tk-c", "600");
        click(page, "设置支付密码");
        type(page, 0, "loginpw");
        type(page, 1, "abc12345");
        // The confirmation field differs from the new password, so submitting only shows the
        // mismatch toast.
        type(page, 2, "abc99999");
        type(page, 3, "北京");
        click(page, "确认提交");
        assertEquals(OutRes.getString(OutRes.string.pwd_not_same), ShadowToast.getTextOfLatestToast());
        type(page, 2, "abc12345");
        click(page, "确认提交");
        // After a successful set, the window closes and the pay button shows again.
        await(() -> shows(page, "确认支付"));
        Map<String, String> set = QcoinServer.lastParams("/securePay/initQidPaypwd");
        assertEquals("7", set.get("question"));
        assertEquals(MD5.getMD5("360pay360abc12345"), decrypt(set.get("paypwd"), SECKEY));
    }

    @Test
    public void theResetWindowResetsByCodeOrByAnswer() throws Exception {
        QcoinServer.set("3004", "paypwd", "x");
        QcoinServer.set("3004", "mobile", "13800004444");
        QcoinActivity page = startPay("3004", "tk-d", "600");
        click(page, "忘记密码？");
        click(page, "获取验证码");
        // Asking for a code starts the 60-second countdown at once.
        assertTrue(shows(page, "60秒后重新获取"));
        await(() -> QcoinServer.smsCode("13800004444") != null);
        String code = QcoinServer.smsCode("13800004444");
        // A wrong code differs from the real one only in its first digit: '1' becomes '2', and any
        // other first digit becomes '1'.
        type(page, 0, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        type(page, 1, "newpw123");
        type(page, 2, "newpw123");
        click(page, "确认提交");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(page, 0, code);
        click(page, "确认提交");
        await(() -> shows(page, "确认支付"));
        // The reset sends the new password as a plain MD5, without the prefix used when paying or
        // setting.
        assertEquals(MD5.getMD5("newpw123"),
                QcoinServer.lastParams("/securePay/resetQcoinPayPwd").get("reset_paypass_md5"));

        QcoinServer.set("3005", "paypwd", "x");
        // With no phone bound and a stored security question, the reset window asks for the answer
        // instead of a code.
        QcoinServer.set("3005", "question", "9");
        QcoinActivity noPhone = startPay("3005", "tk-e", "600");
        click(noPhone, "忘记密码？");
        assertTrue(shows(noPhone, "您父亲的生日"));
        // a phone bound meanwhile: the next reset window asks for a code to it
        QcoinServer.set("3005", "mobile", "13800005555");
        type(noPhone, 0, "答案");
        type(noPhone, 1, "newpw123");
        type(noPhone, 2, "newpw123");
        click(noPhone, "确认提交");
        String loading = OutRes.getString(OutRes.string.process_loading);
        // Waits for the loading text to go as well, since the pay button can show under it.
        await(() -> shows(noPhone, "确认支付") && !shows(noPhone, loading));
        Map<String, String> reset = QcoinServer.lastParams("/securePay/resetQcoinPayPwd");
        assertEquals("question", reset.get("by"));
        // The answer is salted with the same prefix as the pay password, then hashed.
        assertEquals(MD5.getMD5("360pay360答案"), reset.get("reset_answer"));
        click(noPhone, "忘记密码？");
        assertTrue(shows(noPhone, "获取验证码"));
    }

    @Test
    public void theKeypadShownAgainTakesSixNewDigits() throws Exception {
        QcoinActivity page = startPay("3008", "tk-h", "600");
        // The keypad is built directly on the page and stays hidden until showKeyBoard.
        MobileKeyBoard keypad = new MobileKeyBoard(page);
        assertFalse(keypad.ifShown());
        // A one-element array lets the anonymous listener pass the entered text back out.
        String[] entered = new String[1];
        keypad.setOnTextChangeListener(new MobileKeyBoard.KeyChangedListener() {
            public void onTextChanged(String text, int length) {
            }

            public void onStateChanged(String text, int state) {
                entered[0] = text;
            }
        });
        ViewGroup content = page.findViewById(android.R.id.content);
        keypad.showKeyBoard((ViewGroup) content.getChildAt(0), 0);
        // Showing the keypad again after three digits must clear that partial entry, so only the
        // six new digits come back.
        enter(page, "135");
        keypad.showKeyBoard((ViewGroup) content.getChildAt(0), 0);
        enter(page, "246802");
        assertEquals("246802", entered[0]);
    }

    @Test
    public void tooFewCoinsShowTheirTextAndBackAsksToLeave() throws Exception {
        QcoinServer.set("3006", "paypwd", "x");
        // 20000 is 200.00 coins, more than the 100.00 balance the server gives.
        QcoinActivity page = startPay("3006", "tk-f", "20000");
        assertTrue(shows(page, "360币余额不足"));
        // Back asks for confirmation before leaving, and 确定 then closes the page.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shows(page, OutRes.getString(OutRes.string.exit_pay)));
        click(page, "确定");
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePanelsOfNoPayPasswordAndNoMobilePasswordDiffer() throws Exception {
        QcoinActivity page = startPay("3007", "tk-g", "600");
        // The module is built outside the page's flow with a hand-made order, so the panel can be
        // switched directly.
        ModuleQCoin coin = new ModuleQCoin(page, null);
        coin.initlayout(new OrderModel(new JSONObject().put("balance", "9.00").put("rec_amount", "6.00")));
        // Switching from NOPAYPWD to NOMOBILEPWD must replace the panel, so the mobile-password
        // tip ends up on screen.
        coin.showTargetContent(ModuleQCoin.NOPAYPWD);
        coin.showTargetContent(ModuleQCoin.NOMOBILEPWD);
        boolean setMobilePwd = false;
        for (View shown : views(coin.getView(), TextView.class)) {
            setMobilePwd |= OutRes.getString(OutRes.string.tip_setmobilepwd)
                    .contentEquals(((TextView) shown).getText());
        }
        assertTrue(setMobilePwd);
    }
}
