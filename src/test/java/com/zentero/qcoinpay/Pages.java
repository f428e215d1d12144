/*
 * Test helpers that start QcoinActivity pages and work them as a user does. They start a page from
 * name and value extras and take the page it opens next. They find views by text or type in
 * drawing order, tap and type, press digits on the shuffled safe keyboard, and decrypt what the
 * module sent. Waits poll through TestHttp.await. Taps idle the main looper so that work posted by
 * one step runs before the next. SECKEY is the session key that startPay passes in and that tests
 * later decrypt with.
 */
package com.zentero.qcoinpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zentero.qcoinpay.utils.SafeBoardUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.zentero.framework.TestHttp.await;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starting the module's pages and working them as a user does, for the tests. */
final class Pages {

    /**
     * decrypt splits a key like this one: the first 16 characters are the AES key and the last 16
     * are the IV.
     */
    static final String SECKEY = "0123456789abcdefFEDCBA9876543210";

    private Pages() {
    }

    /**
     * Extras come as name, value pairs, so extras[i] is a name and extras[i + 1] is its value.
     */
    static QcoinActivity start(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QcoinActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out and can be found.
        return Robolectric.buildActivity(QcoinActivity.class, intent).setup().get();
    }

    /** The coin pay page as the game's pay screen starts it, once it shows the order. */
    static QcoinActivity startPay(String qid, String token, String amount) throws Exception {
        QcoinActivity page = start("amount", amount, "product_name", "金币100", "qihoo_user_id", qid,
                "access_token", "at", "token", token, "seckey", SECKEY, "basefolder_load", "/sdcard/260");
        // The account line appears only once the order has loaded, so returning after it means the
        // order is on screen.
        await(() -> shows(page, "帐号：" + qid));
        return page;
    }

    static Intent next(Activity activity) throws InterruptedException {
        // peek leaves the intent queued and get then removes it, so each call takes exactly one
        // started page.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The last view on screen that shows text. */
    static View view(Activity activity, String text) {
        // Keeps the last match rather than the first, so when a dialog is drawn over the page, the
        // dialog's view wins.
        View view = null;
        for (View shown : views(activity, TextView.class)) {
            if (text.contentEquals(((TextView) shown).getText())) {
                view = shown;
            }
        }
        assertNotNull("no view shows " + text, view);
        return view;
    }

    /** Taps the view showing text, a while after the last tap. */
    static void click(Activity activity, String text) {
        // The main looper's clock moves on a second before each tap, which also runs any delayed
        // posts that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View view = view(activity, text);
        // When the text sits in a view that is not clickable itself, the tap goes to its nearest
        // clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs whatever the click posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) views(activity, EditText.class).get(field)).setText(text);
    }

    static boolean shows(Activity activity, String text) {
        for (View shown : views(activity, TextView.class)) {
            if (text.contentEquals(((TextView) shown).getText())) {
                return true;
            }
        }
        return false;
    }

    /** The views of type on screen, in drawing order. */
    static List<View> views(Activity activity, Class<?> type) {
        return views(activity.getWindow().getDecorView(), type);
    }

    static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        // Views that are not VISIBLE are skipped together with their whole subtree, so text in a
        // hidden panel never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Waits for the safe keyboard, presses the keys showing the digits, then enter. */
    static void enter(Activity page, String digits) throws InterruptedException {
        // The keyboard appears only after the page asks for it, so this waits until its keys are
        // found on screen.
        await(() -> !keys(page).isEmpty());
        List<View> keys = keys(page);
        View[] keyOf = new View[10];
        // The digits are shuffled through SafeBoardUtil. For each cell, release then add(0, cell)
        // makes getSec's first character the digit that cell enters. Cells 0 to 8 are keys 0 to 8,
        // and cell 9 is key 10 because key 9 is enter; if cell 4 gives '7', keyOf[7] becomes
        // keys.get(4).
        for (int cell = 0; cell < 10; cell++) {
            SafeBoardUtil.release();
            SafeBoardUtil.add(0, cell);
            keyOf[SafeBoardUtil.getSec().charAt(0) - '0'] = keys.get(cell < 9 ? cell : 10);
        }
        // Released again so the probing leaves no digit behind before the real taps.
        SafeBoardUtil.release();
        for (char digit : digits.toCharArray()) {
            keyOf[digit - '0'].performClick();
        }
        // Key 9 is enter, pressed once all the digits are in.
        keys.get(9).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keys of the safe keyboard on screen, in drawing order: 0-8, enter, 9, delete. */
    private static List<View> keys(Activity page) {
        for (View view : views(page, View.class)) {
            // The keyboard's layout class is matched by the end of its name.
            if (view.getClass().getName().endsWith("MobileKeyBoard$MainLayout")) {
                return views(view, TextView.class);
            }
        }
        // An empty list while the keyboard is not shown, which is what the await in enter polls
        // on.
        return new ArrayList<>();
    }

    /** What the module encrypted with AES/CBC under a session key. */
    static String decrypt(String base64, String key) throws Exception {
        // The key string supplies both parts: bytes 0 to 15 are the AES key and bytes 16 on are
        // the CBC IV. The input is Base64 with default flags (0).
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(), "AES"),
                new IvParameterSpec(key.substring(16).getBytes()));
        return new String(aes.doFinal(android.util.Base64.decode(base64, 0)), StandardCharsets.UTF_8);
    }
}
