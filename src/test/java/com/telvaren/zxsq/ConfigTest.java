/*
 * Checks how AppConfig picks its URLs and how its two selector dialogs store choices, and how
 * WeexCacheManager loads the core service and downloads and applies bundle updates. AppConfig
 * tests store values through CommonUtils shared preferences, call AppConfig.init or a selector
 * directly, and read the results back from AppConfig; choices are made by clicking dialog items
 * through ShadowAlertDialog. Cache tests run the start with consent and, where a fetch is needed,
 * serve files from AppHarness.serve on port 8080, which the built-in URLs point at. Results show
 * up as files under the app's files directory, as stored values and as broadcasts gathered by
 * listen.
 */
package com.telvaren.zxsq;

import static com.telvaren.zxsq.AppHarness.app;
import static com.telvaren.zxsq.AppHarness.await;
import static com.telvaren.zxsq.AppHarness.launcher;
import static com.telvaren.zxsq.AppHarness.listen;
import static com.telvaren.zxsq.AppHarness.prefs;
import static com.telvaren.zxsq.AppHarness.serve;
import static com.telvaren.zxsq.AppHarness.startWithConsent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telvaren.zxsq.commons.WeexCacheManager;
import com.telvaren.zxsq.commons.util.AppConfig;
import com.telvaren.zxsq.commons.util.CommonUtils;
import com.telvaren.zxsq.commons.util.FileUtil;
import com.taobao.weex.WXSDKEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * The seven entries the API selector lists first, in this order; branch rows from fetched data
     * follow from index 7.
     */
    private static final String[] BUILT_IN_APIS = {"production", "ptest", "devsix", "devfive", "devseven", "deveight", "devfour"};

    @Before
    public void newProcess() {
        AppHarness.newProcess();
    }

    private static String read(File file) throws Exception {
        // Reads the whole file and decodes it as UTF-8, to compare downloaded and moved bundle
        // files.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static String[] items(AlertDialog dialog) {
        // The shadow returns the items given to the dialog builder; they are turned into Strings
        // so whole arrays can be compared.
        CharSequence[] items = shadowOf(dialog).getItems();
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            names[i] = items[i].toString();
        }
        return names;
    }

    @Test
    public void configReadsXmlThenStoredCodeSourceOverrides() {
        // With no stored "env", init takes the XML values, launching locally from port 8080.
        AppConfig.init(app());
        assertTrue(AppConfig.isLaunchLocally());
        assertEquals("http://127.0.0.1:8080/dist/index.js", AppConfig.getLaunchUrl());
        assertEquals("http://127.0.0.1:8080/dist/resource-index.json", AppConfig.getResourceIndex());

        // env -> launch url, core service url, service url; "" keeps the XML values
        String[][] envs = {
                {"现网正式", "http://127.0.0.1:8080/dist/index.js", "http://127.0.0.1:8080/dist/core-service.js", "https://dev-www.app.example/app"},
                {"现网测试", "https://api-test.app.example/dist/index.js", "https://api-test.app.example/dist/core-service.js", "https://dev-www.app.example/app"},
                {"133", "http://192.168.1.133:9092/dist/index.js", "http://192.168.1.133:9092/dist/core-service.js", "https://dev-www.app.example/app"},
                {"test", "https://dev-api.app.example/dist/index.js", "https://dev-api.app.example/dist/core-service.js", "https://dev-api.app.example"},
                {"devtwo", "http://192.168.1.193:9092/dist/index.js", "http://192.168.1.193:9092/dist/core-service.js", "https://api.app.example"},
        };
        // Each row stores "env" and runs init again, so init must reread the stored value each
        // time; the env name is the assertion message, so a failure names its row.
        for (String[] env : envs) {
            CommonUtils.setSharedPreference(app(), "env", env[0]);
            AppConfig.init(app());
            assertEquals(env[0], env[1], AppConfig.getLaunchUrl());
            assertEquals(env[0], env[2], AppConfig.getCoreServiceUrl());
            assertEquals(env[0], env[3], AppConfig.getServiceUrl());
            // Only the first row launches locally, and the resource index never follows the env.
            assertEquals(env[0], env[0].equals("现网正式"), AppConfig.isLaunchLocally());
            assertEquals("http://127.0.0.1:8080/dist/resource-index.json", AppConfig.getResourceIndex());
        }
    }

    @Test
    public void codeSourceThenApiSelectorsStoreChoices() {
        // A plain Activity is enough to host the selector dialogs.
        Activity activity = Robolectric.setupActivity(Activity.class);
        CommonUtils.setSharedPreference(activity, "env", "devone");
        AppConfig.showEnvSelector(activity, 3000);
        AlertDialog codeSources = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择代码源", shadowOf(codeSources).getTitle().toString());
        // The stored "devone" is shown checked at position 3 of the code-source list.
        assertEquals(3, codeSources.getListView().getCheckedItemPosition());

        // Position 4 is "test", which is stored as soon as it is clicked, before the API selector
        // appears.
        shadowOf(codeSources).clickOnItem(4);
        assertEquals("test", CommonUtils.getSharedPreference(activity, "env", ""));
        // the branch list can't be fetched here, so the API selector shows the built-in entries
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != codeSources);
        AlertDialog apis = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择Api接口", shadowOf(apis).getTitle().toString());
        assertArrayEquals(BUILT_IN_APIS, items(apis));

        // Picking a built-in row stores its name, its host URL and "{}" as the parameter.
        shadowOf(apis).clickOnItem(1);
        assertEquals("ptest", AppConfig.getJSEnvName(activity));
        assertEquals("https://api-test.app.example", AppConfig.getJSEnvUrl(activity));
        assertEquals("{}", AppConfig.getJSEnvParam(activity));
    }

    @Test
    public void apiSelectorListsBranchRows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The stored name "test" and parameter "b2" decide both the branch row labels and the
        // checked row.
        CommonUtils.setSharedPreference(activity, "jsEnvName", "test");
        CommonUtils.setSharedPreference(activity, "jsEnvParam", "b2");
        AppConfig.showJSEnvSelector(activity, "[{\"name\":\"a1\"},{\"name\":\"b2\"}]", 0);
        AlertDialog apis = ShadowAlertDialog.getLatestAlertDialog();
        String[] names = items(apis);
        // Seven built-ins plus one row per array element, each labeled as the stored name, a dash
        // and the element's name.
        assertEquals(9, names.length);
        assertEquals("test-a1", names[7]);
        assertEquals("test-b2", names[8]);
        // Row 8 is checked because its element name matches the stored parameter "b2".
        assertEquals(8, apis.getListView().getCheckedItemPosition());

        shadowOf(apis).clickOnItem(7);
        // Clicking a branch row stores the URL of the stored name and the element's name as the
        // parameter.
        assertEquals("test", AppConfig.getJSEnvName(activity));
        assertEquals("https://dev-api.app.example", AppConfig.getJSEnvUrl(activity));
        assertEquals("a1", AppConfig.getJSEnvParam(activity));
    }

    @Test
    public void apiSelectorKeepsBuiltInsOnMalformedBranchData() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Map<String, Integer> sizes = new HashMap<>();
        // HashMap accepts a null key, so null branch data is tested in the same loop; a JSON
        // object that is not an array counts as malformed too.
        sizes.put(null, 7);
        sizes.put("not json", 7);
        sizes.put("{\"name\":\"a1\"}", 7);
        // rows before one without "name" stay, the rest are dropped
        sizes.put("[{\"name\":\"a1\"},{\"x\":1},{\"name\":\"c\"}]", 8);
        // Each case opens its own selector and uses its key as the assertion message, so iteration
        // order does not matter.
        for (Map.Entry<String, Integer> data : sizes.entrySet()) {
            AppConfig.showJSEnvSelector(activity, data.getKey(), 0);
            AlertDialog apis = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(data.getKey(), data.getValue().intValue(), items(apis).length);
            // With nothing stored in this test, position 0 stays checked in every case.
            assertEquals(0, apis.getListView().getCheckedItemPosition());
        }
    }

    @Test
    public void coreServiceReadsLocalCopyElseFetchesWithRandom() throws Exception {
        startWithConsent();
        // A copy under files/dist is registered as the "core-service" service without any network
        // call.
        File local = new File(app().getFilesDir(), "dist/core-service.js");
        FileUtil.write(local.getPath(), "local core");
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        assertEquals("local core", WXSDKEngine.getService("core-service"));

        // Once the copy is deleted, the next start fetches the file from the local server; serve
        // records each query string in queries.
        local.delete();
        Map<String, String> bodies = new HashMap<>();
        bodies.put("/dist/core-service.js", "remote core");
        List<String> queries = new ArrayList<>();
        HttpServer server = serve(8080, bodies, queries);
        try {
            Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
            await(() -> "remote core".equals(WXSDKEngine.getService("core-service")));
            // The fetch adds a "random" query parameter made only of digits.
            assertTrue(queries.get(0).matches("random=\\d+"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void updateCheckDownloadsNewBundleToTempDist() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        // The index gives a version md5 and a file list; each listed file is fetched from /dist/
        // by its relative path.
        bodies.put("/dist/resource-index.json", "{\"md5\":\"m1\",\"files\":[\"index.js\",\"pages/goods.js\"]}");
        bodies.put("/dist/index.js", "index v1");
        bodies.put("/dist/pages/goods.js", "goods v1");
        HttpServer server = serve(8080, bodies, new ArrayList<>());
        try {
            List<Intent> downloaded = listen("com.telvaren.zxsq.android.BROADCAST_JS_DOWNLOAD");
            startWithConsent();
            Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
            // One download broadcast marks the check as finished, so the test waits for it rather
            // than for the files.
            await(() -> downloaded.size() == 1);

            // Files land under temp/dist with their subpaths kept, and the pending update is
            // marked with the new md5.
            assertEquals("index v1", read(new File(app().getFilesDir(), "temp/dist/index.js")));
            assertEquals("goods v1", read(new File(app().getFilesDir(), "temp/dist/pages/goods.js")));
            assertEquals(true, prefs().getValue("UPDATE_STATUS", false));
            assertEquals("m1", prefs().getValue("UPDATE_MD5", ""));

            // the pending md5 is no update; a new md5 whose file can't be fetched stores nothing
            Boolean[] answers = new Boolean[2];
            WeexCacheManager.checkWeexResourceUpdate(null, needRefresh -> answers[0] = needRefresh);
            await(() -> answers[0] != null);
            // The body map is edited while the server runs, so serve must look bodies up on each
            // request.
            bodies.put("/dist/resource-index.json", "{\"md5\":\"m2\",\"files\":[\"missing.js\"]}");
            WeexCacheManager.checkWeexResourceUpdate(null, needRefresh -> answers[1] = needRefresh);
            await(() -> answers[1] != null);
            assertArrayEquals(new Boolean[]{false, false}, answers);
            assertEquals("m1", prefs().getValue("UPDATE_MD5", ""));
            // Neither later check sent another download broadcast.
            assertEquals(1, downloaded.size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void updateApplyMovesTempDistIntoDistAtNextStart() throws Exception {
        File files = app().getFilesDir();
        FileUtil.write(new File(files, "dist/old.js").getPath(), "old");
        prefs().putValue("UPDATE_STATUS", true);
        // The first start has UPDATE_STATUS true but no temp/dist, and dist must stay as it was.
        startWithConsent();
        assertEquals("old", read(new File(files, "dist/old.js")));
        FileUtil.write(new File(files, "temp/dist/index.js").getPath(), "index v2");
        prefs().putValue("UPDATE_MD5", "m2");
        List<Intent> updated = listen("com.telvaren.zxsq.android.intent.BROADCAST_JS_UPDATA");

        // The second start replaces dist with temp/dist entirely (old.js is gone), removes
        // temp/dist, writes the pending md5 to the version file and clears UPDATE_STATUS.
        startWithConsent();
        assertEquals("index v2", read(new File(files, "dist/index.js")));
        assertFalse(new File(files, "dist/old.js").exists());
        assertFalse(new File(files, "temp/dist").exists());
        assertEquals("m2", read(new File(files, "weex-resource-version.txt")));
        assertEquals(false, prefs().getValue("UPDATE_STATUS", true));
        // The update broadcast is posted with a delay: none after 7900 ms of looper time and one
        // after 100 ms more, so it fires at 8000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertEquals(0, updated.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, updated.size());
    }
}
