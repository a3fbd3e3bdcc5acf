/*
 * Drives the app's start under Robolectric and checks consent, setup, navigation, push handling
 * and the exit timer. Most tests build SplashActivity from the launcher intent, answer the consent
 * prompt or find none, and then read results from static flags on WXApplication, from stored
 * values through AppHarness.prefs, from the latest dialog and from the application's queue of
 * started activities. AppHarness.newProcess runs before each test, and startWithConsent leaves the
 * app already set up, as the later-launch test asserts. await and awaitStarted poll for work that
 * finishes after the call that began it, and listen must be called before the step that sends a
 * broadcast.
 */
package com.telvaren.zxsq;

import static com.telvaren.zxsq.AppHarness.app;
import static com.telvaren.zxsq.AppHarness.await;
import static com.telvaren.zxsq.AppHarness.awaitStarted;
import static com.telvaren.zxsq.AppHarness.launcher;
import static com.telvaren.zxsq.AppHarness.listen;
import static com.telvaren.zxsq.AppHarness.prefs;
import static com.telvaren.zxsq.AppHarness.startWithConsent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.baidu.mobstat.StatService;
import com.telvaren.zxsq.commons.WeexCacheManager;
import com.telvaren.zxsq.commons.util.BaseTaskSwitch;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Main page URL expected in every intent that opens the main page; ConfigTest reads the same
     * value from AppConfig when no code source is stored.
     */
    private static final String LAUNCH_URL = "http://127.0.0.1:8080/dist/index.js";

    /**
     * Runs first in every test; firstLaunchShowsPromptAndSetsNothingUp relies on it by asserting
     * needPopPrivacy is still true before any activity is built.
     */
    @Before
    public void newProcess() {
        AppHarness.newProcess();
    }

    /**
     * Searches the window of the most recent dialog, so it only works after SplashActivity has
     * shown the prompt; with no dialog, getLatestDialog returns null and the call throws
     * NullPointerException.
     */
    private TextView promptView(int id) {
        return ShadowDialog.getLatestDialog().getWindow().findViewById(id);
    }

    @Test
    public void firstLaunchShowsPromptAndSetsNothingUp() {
        assertTrue(WXApplication.needPopPrivacy);
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        // Idles three seconds of main-looper time so delayed posts also run, and any delayed start
        // would already have queued an activity before the null check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        Spanned text = (Spanned) promptView(R.id.tv_1).getText();
        assertTrue(text.toString().startsWith("欢迎使用真香省钱！"));
        // Two clickable spans, one per agreement title that promptTitlesOpenNativeWebPage clicks.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        assertEquals("不同意", promptView(R.id.tv_cancel).getText().toString());
        assertEquals("同意", promptView(R.id.tv_agree).getText().toString());
        // Until consent is given, neither setup flag, the statistics authorization nor the main
        // page may happen.
        assertFalse(WXApplication.inited1);
        assertFalse(WXApplication.inited2);
        assertFalse(StatService.isAuthorized());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void agreeStoresConsentSetsUpAndOpensMainPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        promptView(R.id.tv_agree).performClick();

        // Consent is stored as the string "true" under this key, not as a boolean.
        assertEquals("true", prefs().getValue("IS_YINGYONGBAO_FIRST_STATUS", ""));
        // The main page may start after the click returns, so awaitStarted polls for it instead of
        // reading the queue once.
        Intent main = awaitStarted();
        assertTrue(WXApplication.inited1);
        assertTrue(WXApplication.inited2);
        assertTrue(StatService.isAuthorized());
        assertEquals(app().getFilesDir().getAbsolutePath(), WeexCacheManager.getAppDataPath());
        assertTrue(main.hasCategory("com.telvaren.zxsq.android.intent.WEEX_MAIN"));
        assertEquals(LAUNCH_URL, main.getDataString());
        // Unlike pages opened through the event module, the main page intent carries is_root set
        // to true.
        assertTrue(main.getBooleanExtra("is_root", false));
        // The splash finishes only after starting the main page, so this is awaited too.
        await(splash::isFinishing);
    }

    @Test
    public void refuseClosesSplashAndSetsNothingUp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        promptView(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(splash.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The default "" comes back, so refusing writes no consent value.
        assertEquals("", prefs().getValue("IS_YINGYONGBAO_FIRST_STATUS", ""));
        assertFalse(WXApplication.inited1);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void promptTitlesOpenNativeWebPage() {
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        TextView textView = promptView(R.id.tv_1);
        Spanned text = (Spanned) textView.getText();
        String[] expected = {"https://app-api.example/user_agreement.html", "https://app-api.example/privacy-ios.html"};
        String[] titles = {"《用户协议》", "《隐私政策》"};
        for (int i = 0; i < titles.length; i++) {
            int start = text.toString().indexOf(titles[i]);
            // Each title must be covered by exactly one span whose start and end match the title's
            // bounds; a span over only part of a title fails.
            ClickableSpan[] spans = text.getSpans(start, start + titles[i].length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(start, text.getSpanStart(spans[0]));
            assertEquals(start + titles[i].length(), text.getSpanEnd(spans[0]));
            // Calls onClick directly, with no touch event, and expects it to start the in-app web
            // page.
            spans[0].onClick(textView);

            Intent web = shadowOf(app()).getNextStartedActivity();
            assertTrue(web.hasCategory("com.telvaren.zxsq.android.intent.ZXSQ_NATIVE_WEBVIEW"));
            assertEquals(expected[i], web.getDataString());
            // Resolving the intent checks that the manifest routes this category to
            // WebViewActivity.
            assertEquals(WebViewActivity.class.getName(), app().getPackageManager().resolveActivity(web, 0).activityInfo.name);
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
            // The WebView is taken as the first child of the content view; the test then checks
            // that it loaded the title's URL.
            WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(expected[i], shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void laterLaunchSetsUpAtStartAndGoesStraightToMainPage() {
        // Both setup flags are already true before any activity exists, so stored consent makes
        // setup run at application start.
        startWithConsent();
        assertTrue(WXApplication.inited1);
        assertTrue(WXApplication.inited2);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // No dialog of any kind has been shown, so the prompt is skipped entirely.
        assertNull(ShadowDialog.getLatestDialog());
        Intent main = awaitStarted();
        assertEquals(LAUNCH_URL, main.getDataString());
        assertTrue(main.hasCategory("com.telvaren.zxsq.android.intent.WEEX_MAIN"));
        await(splash::isFinishing);
    }

    @Test
    public void splashMovesOnWhenJsFrameworkNeverReportsReady() {
        startWithConsent();
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        // Clearing the ready flag after setup models a JS framework that never reports ready; the
        // main page must still be started.
        WXEnvironment.JsFrameworkInit = false;
        assertEquals(LAUNCH_URL, awaitStarted().getDataString());
    }

    @Test
    public void setUpRunsWhenProcessListIsUnavailable() {
        // Calls startInit2 directly, without consent or an activity; inited2 must still be set.
        app().startInit2();
        assertTrue(WXApplication.inited2);
    }

    @Test
    public void secondLauncherTapClosesExtraSplash() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher());
        // Marking the splash as not the task root before onCreate models a launcher tap while the
        // app already runs; it must finish at once without a prompt.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();

        assertTrue(controller.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pushNoticeOpeningAppIsStoredAndBroadcast() {
        // Listening starts before the activity is built, or the broadcast sent during setup would
        // be missed.
        List<Intent> received = listen("com.telvaren.zxsq.PUSH_OPEN_BROADCAST");
        HashMap<String, String> extra = new HashMap<>();
        extra.put("url", "http://127.0.0.1:8080/dist/goods.js");
        // The extraMap is a serializable HashMap; only its entries, as JSON, are stored and
        // broadcast, not the title or summary.
        Intent notice = launcher().putExtra("title", "t").putExtra("summary", "s").putExtra("extraMap", extra);
        Robolectric.buildActivity(SplashActivity.class, notice).setup();

        String push = "{\"url\":\"http://127.0.0.1:8080/dist/goods.js\"}";
        assertEquals(push, prefs().getValue("PUSH", ""));
        // PUSHSTATUS is stored as a boolean true, unlike the consent flag.
        assertEquals(true, prefs().getValue("PUSHSTATUS", false));
        assertEquals(1, received.size());
        assertEquals(push, received.get(0).getStringExtra("push"));
    }

    @Test
    public void pushSetUpMakesChannelsAndRegisters() {
        WXApplication app = startWithConsent();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("应用测试", manager.getNotificationChannel("3").getName());
        assertEquals("通道测试", manager.getNotificationChannel("2").getName());
        // assertSame: both registrations must receive the application object itself.
        assertSame(app, MiPushRegister.getRegisteredContext());
        assertSame(app, HuaWeiRegister.getRegisteredApplication());
    }

    @Test
    public void backgroundSchedulesExitWhileUpdatePendingAndForegroundCancels() throws Exception {
        startWithConsent();
        // A pending update is what makes going to the background schedule an exit.
        prefs().putValue("UPDATE_STATUS", true);
        // BaseTaskSwitch keeps a static instance and its listener in private fields; reflection
        // reads them so the test can wait until the listener exists before changing the page's
        // lifecycle.
        Field instance = BaseTaskSwitch.class.getDeclaredField("instance");
        Field listener = BaseTaskSwitch.class.getDeclaredField("listener");
        instance.setAccessible(true);
        listener.setAccessible(true);
        await(() -> {
            try {
                return instance.get(null) != null && listener.get(instance.get(null)) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so an access failure becomes a test
                // failure.
                throw new AssertionError(e);
            }
        });
        // The static handler and runnable are read once; hasCallbacks compares against that exact
        // Runnable instance.
        Field handlerField = WXApplication.class.getDeclaredField("exitHandler");
        Field exitField = WXApplication.class.getDeclaredField("exitRunnable");
        handlerField.setAccessible(true);
        exitField.setAccessible(true);
        Handler handler = (Handler) handlerField.get(null);
        Runnable exit = (Runnable) exitField.get(null);
        List<Intent> status = listen("com.telvaren.zxsq.TASKSTATUS_BROADCAST");

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LAUNCH_URL));
        ActivityController<WXPageActivity> page = Robolectric.buildActivity(WXPageActivity.class, view).setup();
        // Pausing and stopping the only page sends the app to the background, which posts the exit
        // runnable while UPDATE_STATUS is true.
        page.pause().stop();
        assertTrue(handler.hasCallbacks(exit));
        page.restart().resume();
        // Returning to the foreground removes the posted exit.
        assertFalse(handler.hasCallbacks(exit));

        // With WXShare set, as a share sets it, going to the background again posts no exit.
        prefs().putValue("WXShare", true);
        page.pause().stop();
        assertFalse(handler.hasCallbacks(exit));

        // Idling delivers the queued broadcasts: four TASK_STATUS values alternating true and
        // false, one per switch between foreground and background.
        shadowOf(Looper.getMainLooper()).idle();
        boolean[] expected = {true, false, true, false};
        assertEquals(expected.length, status.size());
        for (int i = 0; i < expected.length; i++) {
            // The default is the opposite of each expected value, so a broadcast without the extra
            // fails.
            assertEquals(expected[i], status.get(i).getBooleanExtra("TASK_STATUS", !expected[i]));
        }
    }
}
