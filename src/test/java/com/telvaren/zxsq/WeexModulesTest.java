/*
 * Checks the Weex modules a page uses: before each test AppHarness.newProcess runs and
 * openMainPage opens the main page, and WXSDKEngine.createModule builds the event or share module
 * against that page's instance. Event tests read the intents the module starts from the
 * application's queue. Share tests install a fake share target in the package manager, answer the
 * storage notice and permission request by hand, and compare what the AppHarness.Callback received
 * with the WXShare value in prefs. The image test serves a generated PNG from a local server and
 * waits for the instance's image adapter to set it on an ImageView.
 */
package com.telvaren.zxsq;

import static com.telvaren.zxsq.AppHarness.app;
import static com.telvaren.zxsq.AppHarness.await;
import static com.telvaren.zxsq.AppHarness.openMainPage;
import static com.telvaren.zxsq.AppHarness.prefs;
import static com.telvaren.zxsq.AppHarness.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvaren.zxsq.AppHarness.Callback;
import com.telvaren.zxsq.extend.module.ShareModule;
import com.telvaren.zxsq.extend.module.WXEventModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WeexModulesTest {

    /**
     * Order matters: the result arrays passed to answerPermissions pair with these by index, so
     * {0, -1} grants write and denies read, as PERMISSION_GRANTED is 0 and PERMISSION_DENIED is
     * -1.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Set in openPage before every test; modules are created against its Weex instance.
     */
    private WXPageActivity page;

    @Before
    public void openPage() {
        AppHarness.newProcess();
        page = openMainPage();
    }

    private ShareModule share() throws Exception {
        // Looks the module up by its registered name "share" and binds it to the page's instance;
        // the cast fails if another class is registered under that name.
        return (ShareModule) WXSDKEngine.createModule("share", page.getInstance());
    }

    private WXEventModule event() throws Exception {
        return (WXEventModule) WXSDKEngine.createModule("event", page.getInstance());
    }

    /** Installs an app that takes shares for the package. */
    private static void installShareApp(String appPackage) {
        // The match is registered only for a text/plain ACTION_SEND intent limited to the package,
        // so a share target is found only when the module queries that way.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = appPackage;
        info.activityInfo.name = appPackage + ".ShareActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = appPackage;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(appPackage);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(send, info);
    }

    private static Intent nextStarted() {
        // Each call removes one intent from the queue of started activities and returns null once
        // the queue is empty.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void mainPageRendersItsUrl() {
        // The Weex instance keeps the URL it was opened with, and the page's first content child
        // is a TextView showing it.
        String url = "http://127.0.0.1:8080/dist/index.js";
        assertEquals(url, page.getInstance().getBundleUrl());
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals(url, ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void openUrlOpensWeexPage() throws Exception {
        // openURL starts a non-local, non-root Weex page; each default passed to getBooleanExtra
        // is the opposite of the expected value, so a missing extra fails.
        event().openURL("https://m.app.example/goods.js", null);
        Intent intent = nextStarted();
        assertTrue(intent.hasCategory("com.telvaren.zxsq.android.intent.WEEX"));
        assertEquals("https://m.app.example/goods.js", intent.getDataString());
        assertFalse(intent.getBooleanExtra("isLocal", true));
        assertFalse(intent.getBooleanExtra("is_root", true));
        assertEquals(WXPageActivity.class.getName(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        event().openUrlAndDic("https://m.app.example/shop.js", null);
        assertEquals("https://m.app.example/shop.js", nextStarted().getDataString());
        // With both flags true, openURL2 starts a root page and finishes the current one.
        event().openURL2("https://m.app.example/home.js", true, true, null);
        assertTrue(nextStarted().getBooleanExtra("is_root", false));
        assertTrue(page.isFinishing());
    }

    @Test
    public void openUrl2SchemeBranches() throws Exception {
        // Each scheme takes its own branch: tel gets a plain intent without categories, file gets
        // a local Weex page, a leading "//" is given the http scheme, and any other scheme gets an
        // ACTION_VIEW intent without categories.
        event().openURL2("tel:10086", false, false, null);
        Intent tel = nextStarted();
        assertEquals("tel:10086", tel.getDataString());
        assertNull(tel.getCategories());

        event().openURL2("file:///sdcard/dist/a.js", false, false, null);
        Intent file = nextStarted();
        assertTrue(file.getBooleanExtra("isLocal", false));
        assertTrue(file.hasCategory("com.telvaren.zxsq.android.intent.WEEX"));

        event().openURL2("//m.app.example:8080/a.js", false, false, null);
        Intent schemeless = nextStarted();
        assertEquals("http://m.app.example:8080/a.js", schemeless.getDataString());
        assertTrue(schemeless.hasCategory("com.telvaren.zxsq.android.intent.WEEX"));

        event().openURL2("taobao://item.taobao.com/item.htm?id=1", false, false, null);
        Intent appLink = nextStarted();
        assertEquals(Intent.ACTION_VIEW, appLink.getAction());
        assertEquals("taobao://item.taobao.com/item.htm?id=1", appLink.getDataString());
        assertNull(appLink.getCategories());

        // An empty URL starts nothing and, even with the first flag true, leaves the page open.
        event().openURL2("", true, false, null);
        assertNull(nextStarted());
        assertFalse(page.isFinishing());
    }

    @Test
    public void shareLinkAndImageGoToPlatformApp() throws Exception {
        // Storage is granted up front so the share skips the notice dialog that
        // storagePermissionGateBranches answers.
        shadowOf(app()).grantPermissions(STORAGE);
        installShareApp("com.tencent.mm");
        Callback link = new Callback();
        share().shareLink("WEIXIN", "https://m.app.example/g/1", "https://img.example/1.png", "好物", "只要9.9", link);

        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text is title, content and link joined by newlines; the image URL is left
        // out.
        assertEquals("好物\n只要9.9\nhttps://m.app.example/g/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Collections.singletonList("success"), link.invoked);
        // A successful share stores WXShare as true, which AppStartTest shows keeps the exit from
        // being scheduled in the background.
        assertEquals(true, prefs().getValue("WXShare", false));

        Callback image = new Callback();
        // No app is installed for this platform key, so nothing is started, the callback gets
        // "failed" and WXShare goes back to false.
        share().shareImage("QQ", "https://img.example/s.png", "https://img.example/b.png", "好物", image);
        assertNull(nextStarted());
        assertEquals(Collections.singletonList("failed"), image.invoked);
        assertEquals(false, prefs().getValue("WXShare", true));
    }

    /**
     * Without storage permission the share first shows this notice; the chosen button is clicked
     * and the looper idled so any resulting request or callback has run before the caller checks.
     */
    private AlertDialog shareAndAnswerNotice(ShareModule share, Callback callback, int button) {
        share.shareLink("WEIXIN", "https://m.app.example/g/1", "https://img.example/1.png", "t", "c", callback);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("存储权限使用说明", shadowOf(notice).getTitle().toString());
        notice.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return notice;
    }

    /** The system's answer to the page's permission request. */
    private void answerPermissions(int requestCode, int[] results) {
        // Builds the result the system would send for the page's permission request and dispatches
        // it through the activity-result key Robolectric uses for requestPermissions; names and
        // results pair by index.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(page).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storagePermissionGateBranches() throws Exception {
        installShareApp("com.tencent.mm");
        ShareModule share = share();
        Callback declined = new Callback();
        // Declining the notice answers "cancel" and never asks the system.
        shareAndAnswerNotice(share, declined, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList("cancel"), declined.invoked);
        assertNull(shadowOf(page).getLastRequestedPermission());

        Callback denied = new Callback();
        shareAndAnswerNotice(share, denied, AlertDialog.BUTTON_POSITIVE);
        // Accepting asks with request code 123; an answer under code 7 is ignored and leaves the
        // callback silent.
        assertEquals(123, shadowOf(page).getLastRequestedPermission().requestCode);
        answerPermissions(7, new int[]{0, 0});
        assertTrue(denied.invoked.isEmpty());
        // One denied entry is enough for "cancel".
        answerPermissions(123, new int[]{0, -1});
        assertEquals(Collections.singletonList("cancel"), denied.invoked);

        Callback empty = new Callback();
        shareAndAnswerNotice(share, empty, AlertDialog.BUTTON_POSITIVE);
        // An empty result array also answers "cancel".
        answerPermissions(123, new int[0]);
        assertEquals(Collections.singletonList("cancel"), empty.invoked);

        Callback granted = new Callback();
        shareAndAnswerNotice(share, granted, AlertDialog.BUTTON_POSITIVE);
        // The permissions are granted in the shadow as well as reported as granted; the share then
        // completes and starts the send intent.
        shadowOf(app()).grantPermissions(STORAGE);
        answerPermissions(123, new int[]{0, 0});
        assertEquals(Collections.singletonList("success"), granted.invoked);
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());

        // Once the page is finishing, a share answers "failed" at once and resets WXShare.
        page.finish();
        Callback finishing = new Callback();
        share.shareLink("WEIXIN", "https://m.app.example/g/1", "https://img.example/1.png", "t", "c", finishing);
        assertEquals(Collections.singletonList("failed"), finishing.invoked);
        assertEquals(false, prefs().getValue("WXShare", true));
    }

    @Test
    public void miniProgramSharesToWeixin() throws Exception {
        installShareApp("com.tencent.mm");
        Callback callback = new Callback();
        // Although another platform key is passed, the mini program share goes to the package
        // installed here, with the last two mini program arguments joined by a colon after the
        // link.
        share().shareMiniProgramToPlatformType("QQ", "好物", "只要9.9", "https://img.example/1.png",
                "https://m.app.example/g/1", "gh_123456", "pages/goods?id=1", callback);

        Intent sent = nextStarted();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://m.app.example/g/1\ngh_123456:pages/goods?id=1"));
        assertEquals(Collections.singletonList("success"), callback.invoked);
    }

    @Test
    public void snsLoginAnswersResultMap() throws Exception {
        Callback callback = new Callback();
        // No login is available for this platform, so the answer is a map with result "failed", a
        // message naming the platform and no data key.
        share().snsLogin("SINA_WEIBO", callback);

        Map<?, ?> result = (Map<?, ?>) callback.invoked.get(0);
        assertEquals("failed", result.get("result"));
        assertTrue(((String) result.get("message")).contains("SINA"));
        assertFalse(result.containsKey("data"));
    }

    @Test
    public void notificationCallBackAnswersLastShareAgain() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        installShareApp("com.tencent.mm");
        Callback callback = new Callback();
        share().shareImage("WEIXIN_PYQ", "https://img.example/s.png", "https://img.example/b.png", "好物", callback);

        // AppHarness.Callback keeps invoke answers in invoked and keep-alive answers in keptAlive:
        // the share answers once through invoke, and each notificationCallBack call answers the
        // last share callback again through keep-alive.
        ShareModule.notificationCallBack();
        ShareModule.notificationCallBack();
        assertEquals(Collections.singletonList("success"), callback.invoked);
        assertEquals(List.of("success", "success"), callback.keptAlive);
    }

    @Test
    public void weexImageLoadsIntoView() throws Exception {
        // A 4x4 RGB image is encoded as PNG in memory for the server to return.
        BufferedImage png = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(png, "png", bytes);
        // ISO-8859-1 maps each byte to one char, so the PNG bytes survive as a String body if
        // serve writes them back in the same charset; port 0 lets the system pick a free port,
        // read back below.
        HttpServer server = serve(0, Map.of("/a.png", bytes.toString("ISO-8859-1")), new ArrayList<>());
        try {
            ImageView view = new ImageView(page);
            // The layout params give the view a 40x40 size for the loader to work with.
            view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
            page.getInstance().getImgLoaderAdapter().setImage(url, view, WXImageQuality.ORIGINAL, new WXImageStrategy());
            // Loading finishes after setImage returns, so the test polls until a drawable is set.
            await(() -> view.getDrawable() != null);

            // An empty URL clears the view once the main looper has run.
            page.getInstance().getImgLoaderAdapter().setImage("", view, WXImageQuality.ORIGINAL, new WXImageStrategy());
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(view.getDrawable());
        } finally {
            server.stop(0);
        }
    }
}
