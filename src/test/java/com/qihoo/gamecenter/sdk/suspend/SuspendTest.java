/*
 * Tests cover the floating personal center, its background service, the image loader, the package
 * upload task, and signed requests, prefs and device helpers. All run against LocalServer's float
 * routes. Before each test, the saved qid is set to null and QLocalService.DEFAULT_QT is emptied,
 * so no user carries over from an earlier test. personal builds PersonalActivity with this package
 * and a qt extra, then waits until the nickname is filled or a toast shows. click performs a click
 * and returns the JSON params of the ContainerActivity intent it started. Waiting reuses
 * SupportTest.await.
 */
package com.qihoo.gamecenter.sdk.suspend;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorix.platform.util.Md5Utils;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;
import com.qihoo.gamecenter.sdk.suspend.image.loader.ImageInitializer;
import com.qihoo.gamecenter.sdk.suspend.local.QLocalService;
import com.qihoo.gamecenter.sdk.suspend.net.HttpResult;
import com.qihoo.gamecenter.sdk.suspend.net.HttpUtils;
import com.qihoo.gamecenter.sdk.suspend.net.UploadLocalAppPackagesTask;
import com.qihoo.gamecenter.sdk.suspend.personal.PersonalActivity;
import com.qihoo.gamecenter.sdk.suspend.prefs.SuspendPrefs;
import com.qihoo.gamecenter.sdk.suspend.res.image.ImageCache;
import com.qihoo.gamecenter.sdk.suspend.resource.ResourceIds;
import com.qihoo.gamecenter.sdk.suspend.ui.image.ImageLoader;
import com.qihoo.gamecenter.sdk.suspend.util.device.DeviceInfo;
import com.qihoo.gamecenter.sdk.suspend.util.net.apn.ApnHelper;

import localserver.LocalServer;
import localserver.SupportServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.qihoo.gamecenter.sdk.support.SupportTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuspendTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The float base URL, kept so expected page URLs can be built from it.
     */
    private String server;

    /** Another test class may have started its own server (its own class loader): use this one. */
    @Before
    public void startServer() throws Exception {
        server = LocalServer.start() + "/support/float";
        System.setProperty("qihoo.float.server", server);
        // Both are static or stored state that would otherwise leak a logged-in user from one test
        // into the next.
        QidStore.saveQid(app, null);
        QLocalService.DEFAULT_QT = "";
    }

    private PersonalActivity personal(String qt) throws InterruptedException {
        // A null qt makes the page treat nobody as logged in.
        ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("pkg_name", app.getPackageName()).putExtra("pkg_qt", qt));
        // The activity is made visible and given window focus before waiting, as it would have on
        // a device.
        PersonalActivity activity = controller.setup().visible().windowFocusChanged(true).get();
        // Waits for either outcome: the nickname loaded from the server, or a toast such as the
        // no-network one.
        await(() -> ((TextView) activity.findViewById(ResourceIds.NICK_ID)).length() > 0
                || ShadowToast.shownToastCount() > 0);
        return activity;
    }

    private JSONObject click(PersonalActivity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so each click checks only the activity it
        // started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(app.getPackageName(), ContainerActivity.class.getName()), started.getComponent());
        // The params extra is a JSON string. Its own nested params object carries function_code
        // and, for the BBS shortcut, the url.
        return new JSONObject(started.getStringExtra("params"));
    }

    @Test
    public void personalCenterShowsTheUserAndItsShortcutsStartTheHostWithTheirCodes() throws Exception {
        PersonalActivity activity = personal("20001");
        assertEquals("玩家20001", ((TextView) activity.findViewById(ResourceIds.NICK_ID)).getText().toString());
        assertEquals("LV1 新手玩家", ((TextView) activity.findViewById(ResourceIds.DESC_ID)).getText().toString());
        ImageView avatar = activity.findViewById(ResourceIds.AVATAR_VIEW_ID);
        await(() -> avatar.getDrawable() != null);
        // The adapter reports one more row than the two entries the test counts.
        assertEquals(2, ((ListView) activity.findViewById(ResourceIds.LIST_VIEW_ID)).getAdapter().getCount() - 1);
        assertTrue(((ImageView) activity.findViewById(ResourceIds.ICON_BBS_ID)).getBackground() instanceof BitmapDrawable);
        // The 66:94 box.
        View box = activity.findViewById(ResourceIds.PERSONAL_MAIN_VIEW_ID);
        // 66 / 94 ≈ 0.702, so a box of 660 by 940 would pass within the 0.01 tolerance.
        assertEquals(66.0 / 94, (double) box.getLayoutParams().width / box.getLayoutParams().height, 0.01);

        JSONObject bbs = click(activity, ResourceIds.BBS_BUTTON_ID);
        assertEquals(2049, bbs.getJSONObject("params").getInt("function_code"));
        // The BBS page address comes from the float server property plus /page/float_bbs.
        assertEquals(server + "/page/float_bbs", bbs.getJSONObject("params").getString("url"));
        assertEquals(2074, click(activity, ResourceIds.GIFT_BUTTON_ID).getJSONObject("params").getInt("function_code"));
        assertEquals(2069, click(activity, ResourceIds.SHARE_BUTTON_ID).getJSONObject("params").getInt("function_code"));
        assertEquals(2059, click(activity, ResourceIds.MSG_BUTTON_ID).getJSONObject("params").getInt("function_code"));
        assertEquals(2057, click(activity, ResourceIds.SERVICE_BUTTON_ID).getJSONObject("params").getInt("function_code"));
        // After the service shortcut, the most recent broadcast is the no-new-service-message
        // action.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("action_no_new_service_message", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void withNobodyLoggedInItOffersLoginAndWithoutNetworkItOnlyTellsSo() throws Exception {
        // With no qt, the nickname shows the login prompt text.
        PersonalActivity activity = personal(null);
        assertEquals("点击登录", ((TextView) activity.findViewById(ResourceIds.NICK_ID)).getText().toString());
        activity.findViewById(ResourceIds.LOGIN_VIEW_ID).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(257, login.getIntExtra("function_code", 0));
        // The login intent must carry a positive callback_id as well as function code 257.
        assertTrue(login.getLongExtra("callback_id", 0) > 0);
        // The login's broadcast reloads the page with the new user.
        QidStore.saveQid(app, "20001");
        TextView nick = activity.findViewById(ResourceIds.NICK_ID);
        await(() -> nick.getText().toString().equals("玩家20001"));

        // A null active network means no connection. A freshly opened page then only shows a toast
        // and leaves the nickname empty.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = personal("20001");
        assertEquals("网络状态不佳，请稍后再试~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TextView) activity.findViewById(ResourceIds.NICK_ID)).length());
    }

    @Test
    public void theServiceFetchesTheUsersNewsForTheRedDotsAndTheirClicksClearIt() throws Exception {
        // The service reads news from the sysmsg server, so that property is set here as well.
        System.setProperty("qihoo.sysmsg.server", LocalServer.start() + "/support/sysmsg");
        // User 30001 has one message, added with the flag set.
        SupportServer.addMessage("30001", "1", "we answered you", true);
        QidStore.saveQid(app, "30001");
        // startCommand(0, 1) passes flags 0 and start id 1. The service reads the user from
        // pkg_qt.
        QLocalService service = Robolectric.buildService(QLocalService.class,
                new Intent().putExtra("pkg_qt", "30001")).create().startCommand(0, 1).get();
        // Waits until the service's background fetch has set the service flag.
        await(service::hasNewService);
        assertTrue(service.hasNewMessage());
        // getInstance hands back the running service, which is how the page reads the red-dot
        // state.
        assertSame(service, QLocalService.getInstance());

        // Even a page opened with no qt shows the red dot, because the dot comes from the
        // service's state.
        PersonalActivity activity = personal(null);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.ICON_SERVICE_NEW_ID).getVisibility());
        click(activity, ResourceIds.SERVICE_BUTTON_ID);
        // Idling delivers the click's broadcast. That clears only the service flag; the message
        // flag stays set.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.hasNewService());
        assertTrue(service.hasNewMessage());
    }

    private static Bitmap shown(ImageView view) throws InterruptedException {
        // The bitmap arrives asynchronously, so the drawable is null until the load finishes.
        await(() -> view.getDrawable() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void imageLoaderLoadsFromTheServerThenFromDiskAndADeadUrlFailsOnce() throws Exception {
        // init runs before getInstance, so the loader finds its caches set up.
        ImageInitializer.init(app);
        ImageLoader loader = ImageLoader.getInstance(app);
        String url = server + "/image/disk.png";
        Bitmap first = shown(newView(loader, url));
        assertEquals(96, first.getWidth());
        // Clearing the memory cache recycles the bitmap it held, so the next display cannot come
        // from memory.
        loader.clearCache();
        assertTrue(first.isRecycled());

        // A smaller picture in the disk cache's file is what the next display shows.
        try (FileOutputStream out = new FileOutputStream(ImageCache.getInstance().getFilePath(url))) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(10, shown(newView(loader, url)).getWidth());

        ImageView dead = newView(loader, server + "/gone.png");
        // The sleep gives the failing download time to finish. Idling then delivers whatever it
        // posted, and the view stays empty.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dead.getDrawable());
        int failures = 0;
        // Counts log lines under that tag with the exact failure text. One line means the dead URL
        // was tried once.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DownLoadImageTask")) {
            failures += item.msg.equals("下载 图片 失败") ? 1 : 0;
        }
        assertEquals(1, failures);
        // A URL that never downloaded has no disk file, so its path comes back empty.
        assertEquals("", ImageCache.getInstance().getFilePath(server + "/gone.png"));
    }

    private ImageView newView(ImageLoader loader, String url) {
        ImageView view = new ImageView(app);
        loader.display(url, view, false);
        return view;
    }

    @Test
    public void uploadSendsTheInstalledPackagesAndMergesWholeNamesIntoTheShowFlag() throws Exception {
        // Two made-up names, one a prefix of the other, followed by every installed package.
        StringBuilder packages = new StringBuilder("com.a.b,com.a.bc");
        for (PackageInfo info : app.getPackageManager().getInstalledPackages(0)) {
            packages.append(',').append(info.packageName);
        }
        List<PluginVersion.Param> body = Collections.singletonList(new PluginVersion.Param("pkgs", packages.toString()));
        // The stored flag already lists com.a.bc.
        SuspendPrefs.setShowFlag(app, "{\"pkg\":[\"com.a.bc\"]}");
        List<HttpResult> results = new ArrayList<>();
        new UploadLocalAppPackagesTask(app, server + "/packages", results::add, false).execute(body);
        await(() -> !results.isEmpty());
        // The merge keeps com.a.bc once, then appends com.a.b and this app's package. The whole
        // name com.a.b is added even though it is a prefix of com.a.bc.
        assertEquals("{\"pkg\":[\"com.a.bc\",\"com.a.b\",\"" + app.getPackageName() + "\"]}", SuspendPrefs.getShowFlag(app));

        // With the last argument true, the stored flag becomes exactly the reply's data instead of
        // a merge.
        new UploadLocalAppPackagesTask(app, server + "/packages", results::add, true).execute(body);
        await(() -> results.size() == 2);
        assertEquals(results.get(1).data, SuspendPrefs.getShowFlag(app));
    }

    @Test
    public void signedRequestsPrefsAndDeviceHelpersGiveTheirValues() throws Exception {
        // The qt argument 20001 comes back as the account's qid in the reply.
        HttpResult get = HttpUtils.get(app, server + "/personal/info", Collections.singletonMap("pkg", "p"), "20001");
        assertEquals("20001", new JSONObject(get.data).getJSONObject("account").getString("qid"));
        // The posted form value p.q is echoed back as package_name.
        HttpResult post = HttpUtils.post(app, server + "/personal/info", null, Collections.singletonMap("pkg", "p.q"), "7");
        assertEquals(0, post.errno);
        assertEquals("p.q", new JSONObject(post.data).getString("package_name"));

        // The secret is stored under "p" + "qid_secret_floatsdk" in a form that differs from the
        // plain text, and the getter turns it back into "s3cret".
        SuspendPrefs.saveQidSecret(app, "p", "s3cret");
        SharedPreferences stored = app.getSharedPreferences("float_sdk_share_preference", Context.MODE_PRIVATE);
        assertNotEquals("s3cret", stored.getString("pqid_secret_floatsdk", null));
        assertEquals("s3cret", SuspendPrefs.getQidSecret(app, "p"));
        // The message flag is tied to the current qid: saved while qid is 1, it reads false once
        // qid becomes 2.
        QidStore.saveQid(app, "1");
        SuspendPrefs.saveMsg(app, "p", true);
        assertTrue(SuspendPrefs.getMsg(app, "p"));
        QidStore.saveQid(app, "2");
        assertFalse(SuspendPrefs.getMsg(app, "p"));

        // With a fixed ANDROID_ID, the device key equals the MD5 of IMEI, serial number and "a1b2"
        // joined in that order.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals(Md5Utils.md5((DeviceInfo.getImei(app) + DeviceInfo.getSerialNo() + "a1b2").getBytes()),
                DeviceInfo.getDeviceKey(app));
        // Repeated calls return the same instance.
        assertSame(ApnHelper.getInstance(), ApnHelper.getInstance());
        assertEquals("content://telephony/carriers/preferapn", ApnHelper.PREFER_APN_URI.toString());
    }
}
