/*
 * Drives ContainerActivity, the host screen chosen by a function code, under Robolectric. Most
 * tests start it through PluginVersion.launch, which registers a results callback and starts an
 * intent. That intent is taken from the shadow application and built by start(), which records
 * each controller so @After can finish the host. The tests check which codes finish at once, what
 * JSON reaches the callback, and the log of a dispatched code. They also cover the real-name
 * layout installed by reflection, a duplicate code, and the forwarding of each lifecycle step to
 * an installed BaseActivityControl.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.register.realname.RealNameRegisterMainLayout;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

    /**
     * Every string the launch callback receives, in order of arrival.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Every controller built by start(), so finishHosts can finish each host.
     */
    private final List<ActivityController<ContainerActivity>> started = new ArrayList<>();

    /** LoginDispatcher remembers the last host it saw: every host a test opened is finished. */
    @After
    public void finishHosts() {
        for (ActivityController<ContainerActivity> controller : started) {
            controller.get().finish();
        }
    }

    private static Intent code(int functionCode) {
        return new Intent().putExtra("function_code", functionCode);
    }

    /** Starts the host the way PersonalActivity's login link does, with a callback. */
    private ContainerActivity launch(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        // The callback passed here is what later fills results.
        PluginVersion.launch(context, intent, results::add);
        // getNextStartedActivity removes the oldest recorded intent. Each launch must be followed
        // by exactly this one read, or a later launch would build a stale intent.
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private ContainerActivity start(Intent intent) {
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, intent);
        started.add(controller);
        controller.setup();
        // Runs whatever creation posted to the main looper before the caller inspects the host,
        // such as a finish decided after setup.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static boolean logged(String tag, String text) {
        // Matches any log message for the tag that contains the text, not only an exact one.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void offlineLoginHandsItsResultAndFinishesWithTheFontScaleReset() {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A scale other than 1.0 lets the test see the host reset it to 1.0.
        RuntimeEnvironment.setFontScale(1.3f);

        // Code 257 with support_offline while offline answers an offline-mode JSON with errno 1
        // and finishes the host.
        Activity login = launch(code(257).putExtra("support_offline", true));
        assertEquals(Arrays.asList("{\"data\":{\"mode\":\"offline\", \"state\":\"test_state111\",\"code\":\"\"},\"errno\":1}"),
                results);
        assertTrue(login.isFinishing());
        assertEquals(1.0f, login.getResources().getConfiguration().fontScale, 0.0f);

        results.clear();
        // Code 258 under the same offline flag is answered with errno 0 and a not-supported
        // message instead.
        Activity register = launch(code(258).putExtra("support_offline", true));
        assertEquals(Arrays.asList("{\"errno\":0,\"errmsg\":\"not support in offline mode\"}"), results);
        assertTrue(register.isFinishing());
    }

    @Test
    public void profileAndNicknameScreensCloseAtOnceWhenNobodyIsLoggedIn() {
        // With nobody logged in, codes 262 and 264 finish at once and send nothing to the
        // callback.
        assertTrue(launch(code(262)).isFinishing());
        assertTrue(launch(code(264)).isFinishing());
        assertTrue(results.isEmpty());
    }

    /** PersonalActivity's gift link: the code comes inside the params JSON; nobody owns it. */
    @Test
    public void aCodeInTheParamsJsonReachesTheDispatcherAndAnUnknownOneLeavesTheHostOpen() {
        // There is no function_code extra; the code must be read from the nested params JSON.
        Intent intent = new Intent()
                .putExtra("params", "{\"screen_orientation\":false,\"params\":"
                        + "{\"function_code\":2074,\"url\":\"\",\"app_name\":\"\",\"sms\":\"\"}}")
                .putExtra("pkg_name", RuntimeEnvironment.getApplication().getPackageName());
        Activity host = start(intent);
        // Code 2074 is logged by the dispatcher but closes nothing.
        assertFalse(host.isFinishing());
        assertTrue(logged("DispatcherLogin", "function code: 2074"));
    }

    @Test
    public void theSameCodeOpenedTwiceWhileTheFirstHostLivesClosesTheSecond() {
        // Both hosts are started directly with code 999. The second finishes because the first is
        // still alive, while the first stays open.
        Activity first = start(code(999));
        Activity second = start(code(999));
        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    /** 260 installs its control by reflection; its destroy sends null after the form's result. */
    @Test
    public void realNameScreenIsInstalledByReflectionAndTheCallerGetsOnlyTheFirstResult() {
        ContainerActivity host = launch(code(260));
        assertTrue(contains(host.getWindow().getDecorView(), RealNameRegisterMainLayout.class));

        // The form's result goes out first; after destroy, results must still hold only this one
        // string.
        host.execCallback("{\"errno\":0}");
        // This host came from the test's only start, so index 0 is its controller.
        started.get(0).pause().stop().destroy();
        assertTrue(host.isFinishing());
        assertEquals(Arrays.asList("{\"errno\":0}"), results);
    }

    /**
     * Depth-first search through the view tree for any instance of type.
     */
    private static boolean contains(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theInstalledControlGetsEachStepAndItsSuperBackFinishesTheHost() {
        // Code 998 leaves the host open, which lets every later step reach the control.
        ContainerActivity host = start(code(998));
        List<String> steps = new ArrayList<>();
        // The control is installed after setup has already run, so onCreateControl is never called
        // and "create" is absent from the expected steps.
        host.setActivityControl(new BaseActivityControl(host) {
            @Override
            public void onCreateControl(Bundle savedInstanceState) {
                steps.add("create");
            }

            @Override
            public void onPauseControl() {
                steps.add("pause");
                super.onPauseControl();
            }

            @Override
            public void onResumeControl() {
                steps.add("resume");
                super.onResumeControl();
            }

            @Override
            public void onNewIntentControl(Intent intent) {
                steps.add("intent " + intent.getIntExtra("action_code", 0));
                super.onNewIntentControl(intent);
            }

            @Override
            public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
                steps.add("result " + requestCode);
                super.onActivityResultControl(requestCode, resultCode, data);
            }

            @Override
            public void onBackPressedControl() {
                steps.add("back");
                super.onBackPressedControl();
            }

            @Override
            public void onDestroyControl() {
                steps.add("destroy");
                super.onDestroyControl();
            }
        });
        ActivityController<ContainerActivity> controller = started.get(0);
        // Produces the first three steps in this order; the new intent's action_code shows in the
        // step text.
        controller.pause().resume().newIntent(new Intent().putExtra("action_code", 4010201));
        Intent relaunch = code(260).setClass(host, ContainerActivity.class);
        host.startActivityForResult(relaunch, 103);
        // Delivering a result for request 103 reaches the control as its result step while the
        // host stays open.
        shadowOf(host).receiveResult(relaunch, Activity.RESULT_OK, null);
        assertFalse(host.isFinishing());
        // Only the control's super call to onBackPressedControl finishes the host here.
        host.onBackPressed();
        assertTrue(host.isFinishing());
        // Pause and destroy are recorded; stop adds no step because onStopControl is not
        // overridden.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "resume", "intent 4010201", "result 103", "back",
                "pause", "destroy"), steps);
    }
}
