/*
 * Opens a URL requested by Weex script. Special URLs are left to UrlProcessor, tel, sms and mailto
 * go out as plain ACTION_VIEW intents, and web, file or scheme-less addresses are routed to the
 * app's Weex category with an isLocal flag. openURL and openUrlAndDic both call openURL2 with
 * finishActivity and isRoot false.
 */
package com.telvaren.zxsq.extend.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telvaren.zxsq.commons.util.UrlProcessor;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WXEventModule extends WXModule {


    @JSMethod(uiThread = true)
    public void openUrlAndDic(String source , Map<String, Object> query) {
        openURL2(source,false,false, query);
    }

    @JSMethod(uiThread = true)
    public void openURL(String source , Map<String, Object> query) {
        openURL2(source,false,false,query);
    }

    @JSMethod(uiThread = true)
    public void openURL2(String url , boolean finishActivity,boolean isRoot, Map<String, Object> query) {
        // An empty or null URL does nothing.
        if (TextUtils.isEmpty(url)){
            return ;
        }

        // A true result means UrlProcessor handled the URL, and no intent is sent.
        if (UrlProcessor.processSpecialUrl(mWXSDKInstance.getContext(),url,query)){
            return ;
        }
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        uri = Uri.parse(url);
        String urlScheme = uri.getScheme();
        if (TextUtils.equals("tel", urlScheme) ||
                TextUtils.equals("sms", urlScheme) ||
                TextUtils.equals("mailto", urlScheme)) {
            intent.setData(uri);
        }else if (TextUtils.equals("http", urlScheme) || TextUtils.equals("https", urlScheme)) {
            intent.putExtra("isLocal", false);
            intent.addCategory("com.telvaren.zxsq.android.intent.WEEX");
        }else if (TextUtils.equals("file", urlScheme)) {
            intent.putExtra("isLocal", true);
            intent.addCategory("com.telvaren.zxsq.android.intent.WEEX");
        } else {
            intent.addCategory("com.telvaren.zxsq.android.intent.WEEX");
            url = "http:" + url;
            uri = Uri.parse(url);
        }
        intent.setData(uri);
        // is_root is added in every branch, including tel, sms and mailto.
        intent.putExtra("is_root",isRoot);
        mWXSDKInstance.getContext().startActivity(intent);
        // Finishing happens after startActivity and assumes the Weex context is an Activity.
        if (finishActivity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            activity.finish();
        }
    }


}
