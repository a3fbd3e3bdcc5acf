package com.telvaren.zxsq.commons.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 特殊链接处理
 *
 */

public class UrlProcessor {

    private static final List<String> PAGE_SCHEMES = Arrays.asList("http", "https", "file", "tel", "sms", "mailto");

    /**
     * An app link (a scheme other than the page and system ones, such as taobao:// or weixin://)
     * opens with ACTION_VIEW in the app that takes it, and the answer is true. Every other URL,
     * and one with no real scheme (such as //host:8080/a.js), answers false.
     */
    public static boolean processSpecialUrl(Context context, String url, Map<String, Object> query) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || !scheme.matches("[A-Za-z][A-Za-z0-9+.-]*")
                || PAGE_SCHEMES.contains(scheme.toLowerCase())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no app takes " + url);
        }
        return true;
    }
}
