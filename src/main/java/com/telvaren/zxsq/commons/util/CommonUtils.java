/*
 * Small helpers over the app's shared preferences and package manager. They provide string get and
 * set through SharedPreferencesUtil, application meta-data, channel and version name, and a
 * per-install id kept in the preferences.
 */
package com.telvaren.zxsq.commons.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

/**
 * 通用工具
 *
 */

public class CommonUtils {

    private static final String INSTALLATION_ID = "INSTALLATION_ID";

    public static String getSharedPreference(Context context, String key, String defaultValue) {
        // Because the default is a String, getValue reads the key as a string, so the key must
        // hold a string value.
        return (String) new SharedPreferencesUtil(context).getValue(key, defaultValue);
    }

    public static void setSharedPreference(Context context, String key, String value) {
        new SharedPreferencesUtil(context).putValue(key, value);
    }

    /**
     * The application's meta-data value under name, or "" when there is none.
     */
    public static String getApplicationMeta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Meta-data values may be numbers or booleans, so the value goes through
            // String.valueOf; for example, an integer 5 comes back as "5".
            if (metaData != null && metaData.get(name) != null) {
                return String.valueOf(metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package falls through to the empty answer.
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppChannel(Context context) {
        // The channel is read from the UMENG_CHANNEL meta-data entry, so it is "" when the
        // manifest has none.
        return getApplicationMeta(context, "UMENG_CHANNEL");
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A random id made on first use, the same ever after.
     */
    public static synchronized String getInstallationId(Context context) {
        // synchronized keeps two first calls in one process from each making and storing a
        // different id. An empty stored value counts as no id.
        String id = getSharedPreference(context, INSTALLATION_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            setSharedPreference(context, INSTALLATION_ID, id);
        }
        return id;
    }
}
