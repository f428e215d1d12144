package launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one screen under Robolectric, the host the screens run in here:
 * mvn -q test -Dtest=ScreenLauncher -Dscreen=CLASS [-Dextras='k=v&amp;k=int:1'] [-Dsteps='...']
 * It starts the local stand-in server, builds the activity with the extras, lets the main looper
 * run, follows the steps, prints the texts shown, the toasts, the activities started and the
 * result, and writes target/screen.png.
 * Steps, separated by ';': type:N=TEXT (N-th EditText), click:TEXT (the view showing TEXT),
 * tap:X,Y (a touch at that pixel of the screen), back, wait:MS, open:EXTRAS (the same screen
 * again with these extras; the steps go on there), intent:EXTRAS (a new intent with these extras
 * to the screen, as onNewIntent gets it).
 * -Dcall='CLASS.METHOD(a,b);...' first calls those static methods with String arguments, e.g. to
 * set up a stand-in server's state (never setPaid: only a test's own call may set an order paid).
 * An extra given as callback:CLASS.METHOD gets the id that static METHOD returns when it registers
 * a callback; each call the screen makes on that callback is printed. -Dnetwork=off starts the
 * screen with no network.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ScreenLauncher {

    /** The screen opened last. */
    private static ActivityController<? extends Activity> controller;

    @Test
    public void start() throws Exception {
        LocalServer.start();
        String calls = System.getProperty("call", "");
        for (String call : calls.isEmpty() ? new String[0] : calls.split(";")) {
            call(call);
        }
        if ("off".equals(System.getProperty("network"))) {
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        Class<? extends Activity> screen = Class.forName(System.getProperty("screen"))
                .asSubclass(Activity.class);
        Activity activity = open(screen, System.getProperty("extras", ""));
        settle(Long.getLong("settle", 1500));
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("view: " + (content == null ? "none" : content.getClass().getName() + " "
                + content.getWidth() + "x" + content.getHeight()));
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            System.out.println("> " + step);
            if (step.startsWith("open:")) {
                activity = open(screen, step.substring(5));
            } else if (step.startsWith("intent:")) {
                controller.newIntent(intent(step.substring(7)));
            } else {
                run(activity, step);
            }
            settle(Long.getLong("settle", 1500));
            report(activity);
        }
        if (steps.isEmpty()) {
            report(activity);
        }
        writePng(activity, new File(System.getProperty("png", "target/screen.png")));
    }

    /** Calls a static method with String arguments, given as CLASS.METHOD(a,b). */
    private static void call(String call) throws Exception {
        int open = call.indexOf('(');
        int dot = call.lastIndexOf('.', open);
        if (call.substring(dot + 1, open).equals("setPaid")) {
            // A billing stand-in answers unpaid: only a test's own call may set an order paid.
            throw new IllegalArgumentException("a start can't set an order paid");
        }
        String args = call.substring(open + 1, call.length() - 1);
        Object[] values = args.isEmpty() ? new Object[0] : args.split(",");
        Class<?>[] types = new Class<?>[values.length];
        Arrays.fill(types, String.class);
        Class.forName(call.substring(0, dot)).getMethod(call.substring(dot + 1, open), types)
                .invoke(null, values);
    }

    /** Builds the screen with the extras and makes it visible. */
    private static Activity open(Class<? extends Activity> screen, String extras) throws Exception {
        Intent intent = intent(extras);
        intent.setClassName(screen.getPackage().getName(), screen.getName());
        controller = Robolectric.buildActivity(screen, intent);
        return controller.setup().visible().get();
    }

    /** An intent with the extras ('&'-joined name=value pairs). */
    private static Intent intent(String extras) throws Exception {
        Intent intent = new Intent();
        for (String pair : extras.isEmpty() ? new String[0] : extras.split("&")) {
            int eq = pair.indexOf('=');
            put(intent, pair.substring(0, eq), pair.substring(eq + 1));
        }
        return intent;
    }

    private static void put(Intent intent, String name, String value) throws Exception {
        if (value.startsWith("callback:")) {
            String method = value.substring(9);
            int dot = method.lastIndexOf('.');
            for (Method register : Class.forName(method.substring(0, dot)).getMethods()) {
                if (register.getName().equals(method.substring(dot + 1)) && register.getParameterCount() == 1) {
                    Class<?> type = register.getParameterTypes()[0];
                    Object callback = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                            (proxy, called, args) -> {
                                if (called.getDeclaringClass() == Object.class) {
                                    return called.getName().equals("equals") ? proxy == args[0]
                                            : called.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                            : "callback";
                                }
                                System.out.println("callback: " + called.getName() + " " + Arrays.toString(args));
                                return null;
                            });
                    Object id = register.invoke(null, callback);
                    put(intent, name, (id instanceof Long ? "long:" : id instanceof Integer ? "int:" : "") + id);
                }
            }
        } else if (value.startsWith("int:")) {
            intent.putExtra(name, Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("long:")) {
            intent.putExtra(name, Long.parseLong(value.substring(5)));
        } else if (value.startsWith("bool:")) {
            intent.putExtra(name, Boolean.parseBoolean(value.substring(5)));
        } else {
            intent.putExtra(name, value);
        }
    }

    /**
     * Lets the main looper and the background threads that post to it run for a while; the
     * looper's clock moves with the real one.
     */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void run(Activity activity, String step) {
        if (step.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                // the back key, as a device sends it: the screen's onKeyDown, then onBackPressed
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (step.startsWith("wait:")) {
            return;
        } else if (step.startsWith("tap:")) {
            // a finger down and up at x,y of the screen, in pixels as in the png
            String[] xy = step.substring(4).split(",");
            View root = roots(activity).get(0);
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent touch = MotionEvent.obtain(now, now, action, Float.parseFloat(xy[0]),
                        Float.parseFloat(xy[1]), 0);
                root.dispatchTouchEvent(touch);
                touch.recycle();
            }
        } else if (step.startsWith("type:")) {
            int eq = step.indexOf('=');
            int index = Integer.parseInt(step.substring(5, eq));
            List<View> fields = new ArrayList<>();
            for (View root : roots(activity)) {
                collect(root, fields, EditText.class);
            }
            ((EditText) fields.get(index)).setText(step.substring(eq + 1));
        } else if (step.startsWith("click:")) {
            String text = step.substring(6);
            for (View root : roots(activity)) {
                View view = find(root, text);
                if (view != null) {
                    while (!view.isClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    if (view.isEnabled()) { // as a user's click: a disabled view does nothing
                        view.performClick();
                    }
                    return;
                }
            }
            throw new IllegalArgumentException("no view shows " + text);
        }
    }

    /** The activity's window, then the dialog on top of it, if one shows. */
    private static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (text.equals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<View> into, Class<?> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into, type);
            }
        }
    }

    private static void report(Activity activity) {
        List<View> texts = new ArrayList<>();
        for (View root : roots(activity)) {
            collect(root, texts, TextView.class);
        }
        for (View view : texts) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            if (shown.isEmpty() && text.getHint() != null) {
                shown = "(" + text.getHint() + ")";
            }
            if (!shown.isEmpty()) {
                System.out.println("text: " + shown);
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + describe(started));
        }
        if (activity.isFinishing()) {
            System.out.println("finished: result " + shadowOf(activity).getResultCode() + " "
                    + describe(shadowOf(activity).getResultIntent()));
        }
    }

    private static String describe(Intent intent) {
        if (intent == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }

    private static void writePng(Activity activity, File file) throws Exception {
        file.getAbsoluteFile().getParentFile().mkdirs();
        List<View> roots = roots(activity);
        View decor = activity.getWindow().getDecorView();
        int width = 360;
        int height = 640;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root != decor) {
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                int left = (width - root.getMeasuredWidth()) / 2;
                int top = (height - root.getMeasuredHeight()) / 2;
                root.layout(left, top, left + root.getMeasuredWidth(), top + root.getMeasuredHeight());
                canvas.save();
                canvas.translate(left, top);
                root.draw(canvas);
                canvas.restore();
            } else {
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, width, height);
                root.draw(canvas);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + file);
    }
}
