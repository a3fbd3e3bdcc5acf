/*
 * Gates reading the running-process list on privacy consent, which is kept in a static flag that
 * starts false in every process. Records are appended to a log file in the app's files folder.
 */
package com.telvaren.zxsq.privacy;

import android.app.ActivityManager;

import com.telvaren.zxsq.WXApplication;
import com.telvaren.zxsq.commons.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 隐私合规：同意隐私政策前不读取设备信息，读取时留下记录
 *
 */

public class PrivacyConfig {

    private static final String LOG_FILE = "privacy_log.txt";

    /**
     * volatile so that consent set on one thread is seen at once by reads on other threads.
     */
    private static volatile boolean agreePrivacyDialog = false;

    public static void setAgreePrivacyDialog(boolean agree) {
        agreePrivacyDialog = agree;
    }

    /**
     * The running processes once the privacy policy is agreed; null before.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager activityManager) {
        if (!agreePrivacyDialog) {
            return null;
        }
        return activityManager.getRunningAppProcesses();
    }

    /**
     * Appends the record to the privacy log in the app's own files.
     */
    public static synchronized void writeToFile(String record) {
        // When no application instance is available, the record is dropped.
        WXApplication app = WXApplication.getInstance();
        if (app == null) {
            return;
        }
        // The true flag opens the file in append mode, so each record adds one CRLF-ended line.
        // synchronized keeps lines from two threads from mixing.
        try (OutputStream out = new FileOutputStream(new File(app.getFilesDir(), LOG_FILE), true)) {
            out.write((record + "\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e("privacy log: " + e);
        }
    }
}
