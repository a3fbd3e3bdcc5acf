package com.telvaren.zxsq.commons;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvaren.zxsq.commons.util.AppConfig;
import com.telvaren.zxsq.commons.util.FileUtil;
import com.telvaren.zxsq.commons.util.HttpClientHelper;
import com.telvaren.zxsq.commons.util.LogUtil;
import com.telvaren.zxsq.commons.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Weex 资源缓存：本地资源读取与资源更新下载
 *
 */

public class WeexCacheManager {

    public interface CheckWeexResourceUpdateCallback {
        void onResult(boolean needRefresh);
    }

    private static Context appContext;
    private static String appDataPath;

    /**
     * Keeps the app data path: the app's own files folder.
     */
    public static void setup(Context context) {
        appContext = context.getApplicationContext();
        appDataPath = appContext.getFilesDir().getAbsolutePath();
    }

    public static String getAppDataPath() {
        return appDataPath;
    }

    /**
     * The text of the local copy of url: at the app data path plus the URL's path, else at the same
     * path in the assets, else null. Null too while launch_locally is off, so the remote URLs are
     * used.
     */
    public static String readLocalWeexResource(String url, AssetManager assets) {
        if (!AppConfig.isLaunchLocally()) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(FileUtil.appendToPath(appDataPath, path));
        try {
            return FileUtil.readText(file.isFile() ? new FileInputStream(file) : assets.open(path.substring(1)));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Off the main thread, fetches the resource index ({"md5": "...", "files": ["index.js", ...]},
     * the files beside it). A new md5 downloads every file to temp/dist and stores UPDATE_STATUS and
     * UPDATE_MD5, and the answer is true; an empty index, a known md5 or a failed fetch answer false.
     * The answer is posted to the main looper. first is not used.
     */
    public static void checkWeexResourceUpdate(Object first, final CheckWeexResourceUpdateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean needRefresh = downloadUpdate();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(needRefresh);
                    }
                });
            }
        }).start();
    }

    private static boolean downloadUpdate() {
        String indexUrl = AppConfig.getResourceIndex();
        if (TextUtils.isEmpty(indexUrl)) {
            return false;
        }
        try {
            JSONObject index = JSON.parseObject(HttpClientHelper.get(indexUrl, null));
            String md5 = index.getString("md5");
            SharedPreferencesUtil sp = new SharedPreferencesUtil(appContext);
            File versionFile = new File(appDataPath, "weex-resource-version.txt");
            String version = versionFile.isFile() ? FileUtil.readText(new FileInputStream(versionFile)) : "";
            if (TextUtils.isEmpty(md5) || md5.equals(version.trim()) || md5.equals(sp.getValue("UPDATE_MD5", ""))) {
                return false;
            }
            String tempDist = FileUtil.appendToPath(appDataPath, "temp/dist");
            FileUtil.deletePath(tempDist);
            String base = indexUrl.substring(0, indexUrl.lastIndexOf('/') + 1);
            JSONArray files = index.getJSONArray("files");
            for (int i = 0; i < files.size(); i++) {
                String content = HttpClientHelper.get(base + files.getString(i), null);
                if (content == null) {
                    FileUtil.deletePath(tempDist);
                    return false;
                }
                FileUtil.write(FileUtil.appendToPath(tempDist, files.getString(i)), content);
            }
            sp.putValue("UPDATE_MD5", md5);
            sp.putValue("UPDATE_STATUS", true);
            return true;
        } catch (Exception e) {
            LogUtil.e("weex resource update failed: " + e);
            return false;
        }
    }
}
