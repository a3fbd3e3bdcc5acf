package com.telvaren.zxsq;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;
import com.telvaren.zxsq.commons.util.SharedPreferencesUtil;
import com.telvaren.zxsq.privacy.PrivacyConfig;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the host does for the tests: process starts, launches, the main looper, a local server. */
final class AppHarness {

    static WXApplication app() {
        return (WXApplication) RuntimeEnvironment.getApplication();
    }

    static SharedPreferencesUtil prefs() {
        return new SharedPreferencesUtil(app());
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The static state a new process starts with; the application was made without consent. */
    static void newProcess() {
        WXApplication.inited1 = false;
        WXApplication.inited2 = false;
        PrivacyConfig.setAgreePrivacyDialog(false);
    }

    /** A later start: consent stored before the process, so WXApplication.onCreate sets up. */
    static WXApplication startWithConsent() {
        prefs().putValue("IS_YINGYONGBAO_FIRST_STATUS", "true");
        newProcess();
        WXApplication.needPopPrivacy = false;
        app().onCreate();
        return app();
    }

    /** A later start up to the main Weex page, made from the intent that the splash started. */
    static WXPageActivity openMainPage() {
        startWithConsent();
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        return Robolectric.buildActivity(WXPageActivity.class, awaitStarted()).setup().get();
    }

    /** Runs the main looper until cond holds, failing after 10 s. */
    static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Local broadcasts of action, in the order sent. */
    static List<Intent> listen(String action) {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    /** Serves each path's body on 127.0.0.1:port; the queries asked are added to queries. */
    static HttpServer serve(int port, Map<String, String> bodies, List<String> queries) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            queries.add(String.valueOf(exchange.getRequestURI().getQuery()));
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes("ISO-8859-1");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** A JS callback that keeps what it is answered. */
    static class Callback implements JSCallback {
        final List<Object> invoked = new ArrayList<>();
        final List<Object> keptAlive = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            invoked.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            keptAlive.add(data);
        }
    }

    private AppHarness() {
    }
}
