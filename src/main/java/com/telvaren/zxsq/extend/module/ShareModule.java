/*
 * Bridges Weex script calls to the Umeng share and login SDKs. shareLink, shareImage and
 * shareMiniProgramToPlatformType each map a platform name to a SHARE_MEDIA value, build a media
 * object and start a ShareAction, while snsLogin fetches the user's profile from the chosen
 * platform. Link and image shares first go through runWithStoragePermission, which may explain and
 * request storage permission before running the share, and reports "failed" or "cancel" through
 * finishShareWithResult when it can't proceed. Each entry point writes the "WXShare" preference as
 * true before starting, and failure paths write it back to false. The share methods store their
 * callback in a static field so that notificationCallBack can signal success later without ending
 * it.
 */
package com.telvaren.zxsq.extend.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvaren.zxsq.commons.util.LogUtil;
import com.telvaren.zxsq.commons.util.SharedPreferencesUtil;
import com.telvaren.zxsq.commons.view.MyActivityManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class ShareModule extends WXModule {

    /**
     * Request code passed to requestPermissions; the receiver ignores any permission-result
     * broadcast whose REQUEST_PERMISSION_CODE extra differs from it.
     */
    private static final int REQUEST_STORAGE_PERMISSION_CODE = 123;
    /**
     * Local broadcast action that the permission receiver listens on for grant results.
     */
    private static final String PERMISSION_RESULT_ACTION = "requestPermission";
    /**
     * Static, so it is shared by every ShareModule instance: each share method overwrites it, and
     * notificationCallBack reads it without an instance.
     */
    private static JSCallback mCallBack;

    public JSCallback getmCallBack() {
        return mCallBack;
    }

    /**
     * Writes the static field, so the value is seen by all instances and by notificationCallBack.
     */
    public void setmCallBack(JSCallback mCallBack) {
        ShareModule.mCallBack = mCallBack;
    }

    /**
     * Shares a web link with a title, a description and a thumbnail loaded from imageUrl.
     * platformType picks the target: for example "WEIXIN_PYQ" becomes WEIXIN_CIRCLE, while null or
     * any unlisted name keeps the WEIXIN default, since equals is called on the literal. The
     * callback receives "success", "failed" or "cancel", either from the share listener or from
     * the permission step.
     */
    @JSMethod(uiThread = true)
    public void shareLink(String platformType,String link,String imageUrl,String title,String content, final JSCallback callback){
        LogUtil.d(String.format("share link %s  %s  %s" ,platformType,title,link));
        // Written before the permission step; only finishShareWithResult and the share listener's
        // onError write it back to false.
        new SharedPreferencesUtil(MyActivityManager.getCurrentActivity()).putValue("WXShare",true);
        mCallBack = callback;
        SHARE_MEDIA finalPlatformType = SHARE_MEDIA.WEIXIN;
        if ("WEIXIN".equals(platformType)) {
            finalPlatformType = SHARE_MEDIA.WEIXIN;
        }else if("WEIXIN_PYQ".equals(platformType)){
            finalPlatformType = SHARE_MEDIA.WEIXIN_CIRCLE;
        }else if("WEIXIN_SC".equals(platformType)){
            finalPlatformType = SHARE_MEDIA.WEIXIN_FAVORITE;
        }else if("QQ".equals(platformType)){
            finalPlatformType = SHARE_MEDIA.QQ;
            // Only the QQ branch marks the Tencent SDK's permission flag as granted before
            // sharing.
            Tencent.setIsPermissionGranted(true);
        }else if("QZONE".equals(platformType)){
            finalPlatformType = SHARE_MEDIA.QZONE;
        }else if("SINA_WEIBO".equals(platformType)){
            finalPlatformType = SHARE_MEDIA.SINA;
        }

        // Final copy so the anonymous Runnable can capture the chosen platform.
        final SHARE_MEDIA sharePlatform = finalPlatformType;
        // The share body runs at once if storage access is already available, later if the user
        // grants it, or not at all, in which case the callback gets "failed" or "cancel".
        runWithStoragePermission(new Runnable() {
            @Override
            public void run() {
                UMWeb web = new UMWeb(link);
                web.setTitle(title);//标题
                // The thumbnail UMImage is built from the Weex instance's context, while the
                // ShareAction below uses the current activity.
                web.setThumb(new UMImage(mWXSDKInstance.getContext(), imageUrl));  //缩略图
                web.setDescription(content);//描述

                new ShareAction(MyActivityManager.getCurrentActivity())
                        .withMedia(web)
                        .setPlatform(sharePlatform)//传入平台
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                if (callback!=null){
                                    callback.invoke("success");
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                // WXShare is reset only when a callback was passed; with a null
                                // callback it stays true after an error.
                                if (callback!=null){
                                    new SharedPreferencesUtil(MyActivityManager.getCurrentActivity()).putValue("WXShare",false);
                                    callback.invoke("failed");
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                if (callback!=null){
                                    callback.invoke("cancel");
                                }
                            }
                        })
                        .share();
            }
        }, callback);
    }

    /**
     * Shares an image: imageUrl is the main image and imageUrl_small its thumbnail, with title
     * sent as accompanying text. Platform mapping, permission gating and callback results match
     * shareLink.
     */
    @JSMethod(uiThread = true)
    public void shareImage(String platformType, String imageUrl_small, String imageUrl, final String title, final JSCallback callback){
        new SharedPreferencesUtil(MyActivityManager.getCurrentActivity()).putValue("WXShare",true);
        mCallBack = callback;
        SHARE_MEDIA finalPlatformType = SHARE_MEDIA.WEIXIN;
        if ("WEIXIN".equals(platformType)) {
            finalPlatformType = SHARE_MEDIA.WEIXIN;
        }else if("WEIXIN_PYQ".equals(platformType)){
            finalPlatformType = SHARE_MEDIA.WEIXIN_CIRCLE;
        }else if("WEIXIN_SC".equals(platformType)){
            finalPlatformType = SHARE_MEDIA.WEIXIN_FAVORITE;
        }else if("QQ".equals(platformType)){
            finalPlatformType = SHARE_MEDIA.QQ;
            Tencent.setIsPermissionGranted(true);
        }else if("QZONE".equals(platformType)){
            finalPlatformType = SHARE_MEDIA.QZONE;
        }else if("SINA_WEIBO".equals(platformType)){
            finalPlatformType = SHARE_MEDIA.SINA;
        }
        final SHARE_MEDIA sharePlatform = finalPlatformType;
        runWithStoragePermission(new Runnable() {
            @Override
            public void run() {
                UMImage image = new UMImage(mWXSDKInstance.getContext(), imageUrl);
                image.setThumb(new UMImage(mWXSDKInstance.getContext(), imageUrl_small));

                new ShareAction(MyActivityManager.getCurrentActivity()).withText(title).withMedia(image).setPlatform(sharePlatform).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        if (callback!=null){
                            callback.invoke("success");
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        if (callback!=null){
                            new SharedPreferencesUtil(MyActivityManager.getCurrentActivity()).putValue("WXShare",false);
                            callback.invoke("failed");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        if (callback!=null){
                            callback.invoke("cancel");
                        }
                    }
                }).share();
            }
        }, callback);
    }

    /**
     * Resolves an activity, preferring MyActivityManager's current one and falling back to the
     * Weex context when that context is an Activity. With no usable activity, or one that is
     * finishing, it reports "failed" and never runs the share.
     */
    private void runWithStoragePermission(Runnable shareAction, JSCallback callback) {
        Activity activity = MyActivityManager.getCurrentActivity();
        if (activity == null && mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            activity = (Activity) mWXSDKInstance.getContext();
        }
        if (activity == null || activity.isFinishing()) {
            finishShareWithResult(callback, "failed");
            return;
        }
        // Before API 23 (M), storage permissions are granted at install time, so no runtime check
        // is needed and the share runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasStoragePermission(activity)) {
            shareAction.run();
            return;
        }

        // Effectively final copy for use inside the dialog listener.
        Activity finalActivity = activity;
        // The dialog can't be dismissed by tapping outside or pressing back, so the user must
        // choose: the negative button reports "cancel" and the positive one starts the system
        // permission request.
        new AlertDialog.Builder(activity)
                .setTitle("存储权限使用说明")
                .setMessage("权限名称：存储权限（读取和写入设备上的照片、媒体和文件）\n\n使用目的：当您主动使用邀请好友、商品或内容分享功能时，用于读取、缓存并分享图片。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishShareWithResult(callback, "cancel");
                    }
                })
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestStoragePermission(finalActivity, shareAction, callback);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * True only when both write and read external storage are granted; a single missing permission
     * makes it false.
     */
    private boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Registers a one-shot receiver on the local broadcast action before requesting both storage
     * permissions, so a result broadcast sent once the request completes is caught. If
     * requestPermissions throws a RuntimeException, the receiver is removed and the callback gets
     * "failed".
     */
    private void requestStoragePermission(Activity activity, Runnable shareAction, JSCallback callback) {
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts for other request codes are skipped and leave the receiver
                // registered; an intent without the extra reads as 0 and is skipped too.
                if (intent.getIntExtra("REQUEST_PERMISSION_CODE", 0) != REQUEST_STORAGE_PERMISSION_CODE) {
                    return;
                }
                // Unregisters on the first matching broadcast, so a later result can't run the
                // share a second time.
                localBroadcastManager.unregisterReceiver(this);
                int[] grantResults = intent.getIntArrayExtra("grantResults");
                // Null or empty results count as denied. Example: grantResults {0, -1} (granted,
                // denied) sets granted to false at the second entry, and the callback gets
                // "cancel".
                boolean granted = grantResults != null && grantResults.length > 0;
                if (granted) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }
                    }
                }
                // Rechecks the activity's actual permission state as well as the broadcast's
                // results before sharing.
                if (granted && hasStoragePermission(activity)) {
                    shareAction.run();
                    return;
                }
                finishShareWithResult(callback, "cancel");
            }
        };
        localBroadcastManager.registerReceiver(receiver, new IntentFilter(PERMISSION_RESULT_ACTION));
        try {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, REQUEST_STORAGE_PERMISSION_CODE);
        } catch (RuntimeException e) {
            localBroadcastManager.unregisterReceiver(receiver);
            finishShareWithResult(callback, "failed");
        }
    }

    /**
     * Shared exit for the permission flow's failure and cancel cases: resets WXShare when there is
     * a current activity, then passes result to the callback if one was given.
     */
    private void finishShareWithResult(JSCallback callback, String result) {
        Activity activity = MyActivityManager.getCurrentActivity();
        if (activity != null) {
            new SharedPreferencesUtil(activity).putValue("WXShare", false);
        }
        if (callback != null) {
            callback.invoke(result);
        }
    }

    //登录
    @JSMethod(uiThread = true)
    public void snsLogin(String platform,final JSCallback callback){
        // Requests profile info for WEIXIN, QQ or SINA_WEIBO (any other name falls back to WEIXIN)
        // and answers with a map whose "result" key is "success", "failed" or "cancel". Unlike the
        // share methods, it leaves mCallBack untouched and never resets WXShare.
        LogUtil.d(String.format("sns login %s" ,platform));
        new SharedPreferencesUtil(MyActivityManager.getCurrentActivity()).putValue("WXShare",true);
        SHARE_MEDIA finalPlatformType = SHARE_MEDIA.WEIXIN;
        if ("WEIXIN".equals(platform)) {
            finalPlatformType = SHARE_MEDIA.WEIXIN;
        }else if("QQ".equals(platform)){
            finalPlatformType = SHARE_MEDIA.QQ;
            Tencent.setIsPermissionGranted(true);
        }else if("SINA_WEIBO".equals(platform)){
            finalPlatformType = SHARE_MEDIA.SINA;
        }
        UMShareAPI.get(MyActivityManager.getCurrentActivity()).getPlatformInfo(MyActivityManager.getCurrentActivity(), finalPlatformType, new UMAuthListener(){

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                if(callback!=null){
                    Map<String, Object> result = new HashMap<>();
                    // Success needs a non-empty map with a non-null "uid"; otherwise completion is
                    // reported as "cancel". For SINA_WEIBO the uid is also copied into "unionid"
                    // in the SDK's own data map, which is then sent as "data".
                    if (data!=null && data.size()>0 && data.get("uid")!=null){
                        if ("SINA_WEIBO".equals(platform)){
                            data.put("unionid",data.get("uid"));
                        }
                        result.put("result","success");
                        result.put("data",data);
                    }else{
                        result.put("result","cancel");
                    }
                    callback.invoke(result);
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable error) {
                if(callback!=null){
                    Map<String, Object> result = new HashMap<>();
                    result.put("result","failed");
                    // A null error yields an empty message string instead of a
                    // NullPointerException.
                    result.put("message",error!=null ? error.getMessage() : "");
                    callback.invoke(result);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media,int action) {
                if(callback!=null){
                    Map<String, Object> result = new HashMap<>();
                    result.put("result","cancel");
                    callback.invoke(result);
                }
            }

            @Override
            public void onStart(SHARE_MEDIA media) {

            }
        });
    }

    /**
     * Fires the stored share callback with "success" through invokeAndKeepAlive, which keeps the
     * callback usable for later invokes; does nothing if no share has stored one.
     */
    public static void  notificationCallBack(){
        if (mCallBack!=null) {
            mCallBack.invokeAndKeepAlive("success");
        }
    }

    /**
     *
     * @param platformType  平台类型（微信等）
     * @param title   小程序title
     * @param description    小程序描述
     * @param thumbUrl       小程序显示缩略图URL
     * @param webpageUrl     小程序地址URL
     * @param userName    小程序原始id
     * @param path        小程序页面路径
     * @param callback    分享结果回调
     */

    @JSMethod(uiThread = true)
    public void shareMiniProgramToPlatformType(String platformType,
                                               String title,
                                               String description,
                                               String thumbUrl,
                                               String webpageUrl,
                                               String userName,
                                               String path,
                                               final JSCallback callback) {
        // The Weex context is cast straight to Activity. Unlike the other share methods, this path
        // skips the permission step and shares from that activity rather than from
        // MyActivityManager's.
        final Activity activity = (Activity) mWXSDKInstance.getContext();

        // A null activity returns silently, so the callback is never invoked.
        if (activity == null) {
            return;
        }
        new SharedPreferencesUtil(MyActivityManager.getCurrentActivity()).putValue("WXShare",true);
        mCallBack = callback;
        SHARE_MEDIA finalPlatformType = SHARE_MEDIA.WEIXIN;
        // Only "WEIXIN" is recognized; every other value also shares to WEIXIN.
        if ("WEIXIN".equals(platformType)) {
            finalPlatformType = SHARE_MEDIA.WEIXIN;
        }
        //创建微信小程序对象
        UMImage thumb =  new UMImage(mWXSDKInstance.getContext(),thumbUrl);
        // webpageUrl is the link given to UMMin; thumb, title, description, path and userName are
        // set on it below.
        UMMin umMin = new UMMin(webpageUrl);
        //兼容低版本的网页链接
        // 小程序消息封面图片
        umMin.setThumb(thumb);
        // 小程序消息title
        umMin.setTitle(title);
        // 小程序消息描述
        umMin.setDescription(description);
        //小程序页面路径
        umMin.setPath(path);
        // 小程序原始id,在微信平台查询
        umMin.setUserName(userName);
        new ShareAction(activity)
                .withMedia(umMin)
                .setPlatform(finalPlatformType)//传入平台
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        if (callback!=null){
                            callback.invoke("success");
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        if (callback!=null){
                            new SharedPreferencesUtil(MyActivityManager.getCurrentActivity()).putValue("WXShare",false);
                            callback.invoke("failed");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        if (callback!=null){
                            callback.invoke("cancel");
                        }
                    }
                }).share();
    }
}
