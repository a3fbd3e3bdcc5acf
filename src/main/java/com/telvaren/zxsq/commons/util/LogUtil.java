/*
 * Writes debug and error messages to the Android log under one tag, zxsq.
 */
package com.telvaren.zxsq.commons.util;

import android.util.Log;

/**
 * 日志
 *
 */

public class LogUtil {

    private static final String TAG = "zxsq";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
