/*
 * Runs the launch screen: it asks for privacy consent when required, then initializes the app and
 * the Weex engine, registers a core JS service and opens the Weex main page. The startup path runs
 * from onCreate to isFirstOpen. From there it either shows startDialog, whose agree button leads
 * to enterApp, or calls startInit1, initDeviceView and initWeexConfig directly. initWeexConfig
 * registers the service from a local copy or a background download and then calls initApplication,
 * which calls gotoMainPage after 500 ms. gotoMainPage polls through the shared timer and count
 * fields, then starts the main page and finishes the splash. Opened push notifications are
 * forwarded by local broadcast and shared preferences.
 */
package com.telvaren.zxsq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.alibaba.weex.pluginmanager.PluginManager;
import com.telvaren.zxsq.commons.WeexCacheManager;
import com.telvaren.zxsq.commons.adapter.GlideImageAdapter;
import com.telvaren.zxsq.commons.util.AppConfig;
import com.telvaren.zxsq.commons.util.CommonUtils;
import com.telvaren.zxsq.commons.util.HttpClientHelper;
import com.telvaren.zxsq.commons.util.ScreenUtil;
import com.telvaren.zxsq.commons.util.SharedPreferencesUtil;
import com.telvaren.zxsq.commons.util.StatusBarColorManager;
import com.telvaren.zxsq.commons.view.MyActivityManager;
import com.telvaren.zxsq.extend.module.ShareModule;
import com.telvaren.zxsq.extend.module.WXEventModule;
import com.telvaren.zxsq.privacy.PrivacyConfig;
import com.ta.utdid2.device.UTDevice;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AndroidPopupActivity {

    /**
     * Set once in onCreate; initWeexConfig reads the activity's assets through it.
     */
    private SoftReference<SplashActivity> softReference;
    /**
     * Created by startDialog and cancelled by enterApp or exitApp, so those two only run after the
     * dialog exists.
     */
    private AlertDialog dialog;// 提示框
    private SharedPreferencesUtil sharedPreferences;// 键值对存储数据类
    /**
     * Shared by the polling task in gotoMainPage and by onDestroy; once cancelled, this Timer
     * cannot schedule anything again.
     */
    private Timer timer = new Timer();
    /**
     * Tick counter for the main-page polling; it is never reset, so it also decides which branch
     * gotoMainPage takes.
     */
    private int count = 0;
    private int hiddenButtonClickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launcher starts the app while its task already holds other activities, this
        // instance finishes at once instead of running startup a second time.
        if (!isTaskRoot()) {
            if (getIntent() != null) {
                String action = getIntent().getAction();
                if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // Set only after the relaunch check, so a splash that finished early leaves the flag
        // untouched.
        WXApplication.hasLoadSplashActivity = true;
        setContentView(R.layout.activity_splash);
        softReference = new SoftReference<>(this);
        sharedPreferences = new SharedPreferencesUtil(this);
        isFirstOpen();
    }

    private void isFirstOpen() {
        // Both branches end in the same three init calls; the dialog path reaches them through
        // enterApp after consent.
        if (WXApplication.needPopPrivacy){
            startDialog();
        }
        else {
            WXApplication.getInstance().startInit1();
            initDeviceView();
            initWeexConfig();
        }
    }

    /**
     * Hides the navigation keys, makes the status bar black and calls closeAndroidPDialog; this
     * runs before initWeexConfig on both startup paths.
     */
    private void initDeviceView() {
        hideNavKey(this);

        boolean hasNavigationBarShow = ScreenUtil.isNavigationBarShown(SplashActivity.this);//底部虚拟按键是否显示
        int navigationHeight = ScreenUtil.getNavigationBarHeight(SplashActivity.this);
        int realHeight = ScreenUtil.getRealScreenHeight(SplashActivity.this);

        StatusBarColorManager statusBarColor = new StatusBarColorManager(this);
        statusBarColor.setStatusBarColor(Color.BLACK, true,false);

        closeAndroidPDialog();
    }

    /**
     * Must run on a thread with a Looper, because the no-argument Handler binds to the current
     * thread; both callers run on the main thread.
     */
    private void initApplication() {
        MyActivityManager.init(WXApplication.getInstance());
        WXApplication.getInstance().startInit2();
        //检测是否进入页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoMainPage();
            }
        }, 500);
    }

    public void initWeexConfig() {
        // Debug settings are written into WXEnvironment before WXSDKEngine.initialize so that the
        // engine sees them.
        if (AppConfig.getRemoteDebug()) {
            initDebugEnvironment(AppConfig.getRemoteDebugMode(), AppConfig.getRemoteDebugProxyUrl());
        }
        WXSDKEngine.addCustomOptions("appName", "Qiang100App");
        WXSDKEngine.addCustomOptions("appGroup", "Qiang100");
        InitConfig config = new InitConfig.Builder().setImgAdapter(new GlideImageAdapter()).build();
        // Modules and BindingX are registered after initialize; a registration failure is only
        // printed and startup continues.
        WXSDKEngine.initialize(WXApplication.getInstance(), config);
        try {
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("share", ShareModule.class);
            BindingX.register();
        } catch (WXException e) {
            e.printStackTrace();
        }

        PluginManager.init(SplashActivity.this);


        checkUpdateToThread();

        ProgressBar progressBar = findViewById(R.id.download_weex_resource_progress);
        HashMap<String, String> nativeData = new HashMap<>();

        HashMap<String, String> envMap = new HashMap<>();
        // With a JS env param of "test", the cookie becomes "brunch=test;" and apiEnvParam becomes
        // the JSON {"cookie":"brunch=test;"}.
        envMap.put("cookie", "brunch=" + AppConfig.getJSEnvParam(this) + ";");
        nativeData.put("apiEnvName", AppConfig.getJSEnvName(this));
        nativeData.put("apiBaseUrl", AppConfig.getJSEnvUrl(this));
        nativeData.put("apiEnvParam", JSON.toJSONString(envMap));
        nativeData.put("codeEnvName", CommonUtils.getSharedPreference(SplashActivity.this, "env", ""));

        String appChannel = CommonUtils.getAppChannel(SplashActivity.this);
        // Key and prefix are spelled as the consuming JS expects; a channel "abc" yields
        // "channal_abc".
        nativeData.put("appChannal", "channal_" + appChannel);
        String appVersion = CommonUtils.getAppVersion(SplashActivity.this);
        nativeData.put("appVersion", appVersion);
        String phoneBrand = "producer_" + Build.BRAND;
        // A brand "ABC" becomes "producer_abc"; the prefix is lowercased too.
        nativeData.put("deviceProducer", phoneBrand.toLowerCase());
        nativeData.put("deviceOS", "os_android");
        String installationId = CommonUtils.getInstallationId(SplashActivity.this);
        nativeData.put("deviceUuid", installationId);
        String UTDID = UTDevice.getUtdid(SplashActivity.this);
        nativeData.put("taobaoUTDID", UTDID);
        String serviceName = "core-service";
        String coreServiceUrl = AppConfig.getCoreServiceUrl();
        // With no core service URL configured, no service is registered and startup goes straight
        // to initApplication.
        if (!TextUtils.isEmpty(coreServiceUrl)) {
            HashMap<String, Object> optionDatas = new HashMap<>();
            optionDatas.put("nativeData", JSONObject.toJSON(nativeData));
            // 注册服务前先从本地读取，没有读取到再从网络读取后注册服务
            String coreServiceLocalData = WeexCacheManager.readLocalWeexResource(coreServiceUrl, softReference.get().getAssets());
            // A bundled or cached copy registers synchronously on this thread; otherwise the
            // download runs off the main thread, and RegisterRunnable calls initApplication when
            // it finishes.
            if (!TextUtils.isEmpty(coreServiceLocalData)) {
                WXSDKEngine.registerService(serviceName, coreServiceLocalData, optionDatas);
                initApplication();
            } else {
                new Thread(new RegisterRunnable(coreServiceUrl, serviceName, optionDatas)).start();
            }
        } else {
            initApplication();
        }
    }

    /**
     * Downloads the core service script on a worker thread and hands the result back to the main
     * looper for registration.
     */
    class RegisterRunnable implements Runnable {
        private final String coreServiceUrl;
        private final String serviceName;
        private final HashMap<String, Object> optionDatas;

        public RegisterRunnable(String coreServiceUrl, String serviceName, HashMap<String, Object> optionDatas) {
            this.coreServiceUrl = coreServiceUrl;
            this.serviceName = serviceName;
            this.optionDatas = optionDatas;
        }

        @Override
        public void run() {
            // The current time in milliseconds makes each request URL distinct, for example
            // "?random=1700000000000".
            String random = "?random=" + System.currentTimeMillis();
            String coreServiceNetData = HttpClientHelper.get(coreServiceUrl + random, null);
            // Registration and initApplication run on the main thread; initApplication needs a
            // Looper for its Handler.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // An empty or failed download skips registration, but startup still continues
                    // to the main page.
                    if (!TextUtils.isEmpty(coreServiceNetData)) {
                        WXSDKEngine.registerService(serviceName, coreServiceNetData, optionDatas);
                    }
                    initApplication();
                }
            });
        }
    }

    private void checkUpdateToThread() {
        // Runs on the main looper 2 s after being posted; a refresh result is announced with a
        // local broadcast for any registered receiver.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeexCacheManager.checkWeexResourceUpdate(null, new WeexCacheManager.CheckWeexResourceUpdateCallback() {
                    @Override
                    public void onResult(boolean needRefresh) {
                        if (needRefresh) {
                            Intent localIntent = new Intent("com.telvaren.zxsq.android.BROADCAST_JS_DOWNLOAD");
                            LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(localIntent);
                        }
                    }
                });
            }
        }, 2000);
    }

    private void initDebugEnvironment(boolean isRemote, String host) {
        // An empty proxy host leaves both debug fields at their existing values, so the mode flag
        // is not applied alone.
        if (!TextUtils.isEmpty(host)) {
            WXEnvironment.sRemoteDebugMode = isRemote;
            WXEnvironment.sRemoteDebugProxyUrl = host;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics SDK can track this screen's session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the main-page polling, which would otherwise hold this activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraParams) {
        // Called when a system notification is opened; the extras are serialized once and sent on
        // two paths, a persisted copy with PUSHSTATUS set to true, and a local broadcast.
        String push = JSON.toJSONString(extraParams);
        Intent localIntent = new Intent("com.telvaren.zxsq.PUSH_OPEN_BROADCAST");
        localIntent.putExtra("push", push);
        SharedPreferencesUtil sp = new SharedPreferencesUtil(SplashActivity.this);
        sp.putValue("PUSH", push);
        sp.putValue("PUSHSTATUS", true);
        LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(localIntent);
    }

    //隐藏虚拟按键
    public static void hideNavKey(Context context) {
        // The context must be an Activity because of the cast. API 12–18 hide the navigation bar
        // (a flag from API 14 on), and below 12 nothing changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = ((Activity) context).getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = ((Activity) context).getWindow().getDecorView();
            // IMMERSIVE_STICKY keeps the bar hidden and lets a swipe reveal it only briefly,
            // instead of the first touch clearing the hide flag.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 关闭Android P 弹框
     */

    private void closeAndroidPDialog() {
        try {
            // Looks up and opens a hidden PackageParser constructor; any failure is printed and
            // does not stop the second block.
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread by reflection and sets its mHiddenApiWarningShown
            // field to true, so the framework treats its hidden-API warning as already shown;
            // errors are ignored.
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }

    }

    /**
     * 用户隐私协议提示弹窗
     */
    private void startDialog() {
        Display display = SplashActivity.this.getWindowManager().getDefaultDisplay();
        // Used only to size the dialog: on a 2000 px tall screen the dialog is 1200 px high.
        int screenHeight = display.getHeight();//当前屏幕的高度
        dialog = new AlertDialog.Builder(SplashActivity.this).create();
        // The content view is set after show(), because AlertDialog installs its own layout when
        // it is first shown.
        dialog.show();
        // Back and outside taps do not dismiss it, so the user can leave only through the agree or
        // cancel buttons.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            //设置弹窗内容
            window.setContentView(R.layout.dialog_intimate);
            window.setGravity(Gravity.CENTER);//居中显示
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//背景透明

            //设置窗口大小
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = (int) (screenHeight * 0.6F);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning replaces all existing window flags with FLAG_DIM_BEHIND alone.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);

            TextView textView1 = window.findViewById(R.id.tv_1);
            TextView tv_cancel = window.findViewById(R.id.tv_cancel);
            TextView tv_agree = window.findViewById(R.id.tv_agree);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitApp();
                }
            });
            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enterApp();
                }
            });

            String content1 = "欢迎使用真香省钱！在您注册成为真香省钱用户前，您需要完成注册流程并通过点击同意的形式在线签署《用户协议》及《隐私政策》，" +
                    "特别提醒：\n" +
                    "1.为进行设备唯一性及新老用户验证，我们可能会收集或使用您的设备信息，包括IMEI、IMSI、MAC地址、软件列表、设备序列号、设备ID、位置、相机、WIFI状态等信息；\n" +
                    "2.真香省钱是淘宝、京东、唯品会等各大购物平台官方合作伙伴，我们可能会与合作伙伴 SDK（京东、淘宝、阿里、友盟统计及社会化分享、百度等）" +
                    "共享并交换您的部分个人信息。\n" +
                    "真香省钱再次特别提醒，请您务必审阅签注协议的全部条款，充分理解条款后点击“同意”。\n";
            textView1.setText(content1);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            //1、定义显示内容
            String content = "欢迎使用真香省钱！在您注册成为真香省钱用户前，您需要完成注册流程并通过点击同意的形式在线签署《用户协议》及《隐私政策》，" +
                    "特别提醒：\n" +
                    "1.为进行设备唯一性及新老用户验证，我们可能会收集或使用您的设备信息，包括IMEI、IMSI、MAC地址、软件列表、设备序列号、设备ID、位置、相机、WIFI状态等信息；\n" +
                    "2.真香省钱是淘宝、京东、唯品会等各大购物平台官方合作伙伴，我们可能会与合作伙伴 SDK（京东、淘宝、阿里、友盟统计及社会化分享、百度等）" +
                    "共享并交换您的部分个人信息。\n" +
                    "真香省钱再次特别提醒，请您务必审阅签注协议的全部条款，充分理解条款后点击“同意”。\n";
            // The builder holds the same text, so the span offsets below index into it.
            builder.append(content);
            //2、定义点击事件
            ClickableSpan clickableSpan1 = new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    // 原生webview
                    String path = "https://app-api.example/user_agreement.html";
                    openWebPage(path);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //去掉显示的下划线
                    ds.setUnderlineText(false);
                }
            };
            //3、定义点击事件
            ClickableSpan clickableSpan2 = new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    // 原生webview
                    String path = "https://app-api.example/privacy-ios.html";
                    openWebPage(path);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //去掉显示的下划线
                    ds.setUnderlineText(false);
                }
            };
            // The offsets are fixed character positions in content, so any edit to the text before
            // the titles moves the clickable ranges.
            builder.setSpan(clickableSpan1, 46, 52, 0);//《用户协议》
            builder.setSpan(clickableSpan2, 53, 59, 0);//《隐私政策》

            //设置textview 可点击
            textView1.setMovementMethod(LinkMovementMethod.getInstance());
            textView1.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * 同意隐私政策
     */
    private void enterApp() {
        // The consent is stored before the delayed init, so the flag and PrivacyConfig are already
        // set when startInit1 runs.
        dialog.cancel();
        sharedPreferences.putValue("IS_YINGYONGBAO_FIRST_STATUS", "true");
        PrivacyConfig.setAgreePrivacyDialog(true);
        final int msInterval = 500;
        // After 500 ms, runs the same init sequence that isFirstOpen uses when no dialog is
        // needed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WXApplication.getInstance().startInit1();
                initDeviceView();
                initWeexConfig();
            }
        }, msInterval);
    }

    /**
     * 不同意隐私政策
     */
    private void exitApp() {

        // Reports the refusal to the analytics SDK; finishing the activity then ends startup
        // without any initialization.
        UMConfigure.submitPolicyGrantResult(getApplicationContext(), false);
        dialog.cancel();
        finish();
    }

    private void openWeexPage(String renderUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String scheme = Uri.parse(renderUrl).getScheme();
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.equals("file", scheme)) {
            intent.putExtra("isLocal", true);
        } else if (!TextUtils.equals("http", scheme) && !TextUtils.equals("https", scheme)) {
            stringBuilder.append("http:");
        }
        stringBuilder.append(renderUrl);
        Uri weexUri = Uri.parse(stringBuilder.toString());
        intent.setData(weexUri);
        intent.addCategory("com.telvaren.zxsq.android.intent.MIDDLE");
        intent.setPackage(getPackageName());
        //for splash
        intent.putExtra("show_splash", true);
        intent.putExtra("is_root", true);
        startActivity(intent);
    }

    private void openWebPage(String renderUrl) {
        // The intent is resolved by its custom category and the URL, with no package set.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri weexUri = Uri.parse(renderUrl);
        intent.addCategory("com.telvaren.zxsq.android.intent.ZXSQ_NATIVE_WEBVIEW");
        intent.setData(weexUri);
        startActivity(intent);
    }

    private void gotoMainPage() {
        String url = AppConfig.getLaunchUrl();
        // With no launch URL, the splash stays open and nothing is started; a destroyed splash has
        // cancelled its timer and starts nothing either.
        if (TextUtils.isEmpty(url) || isDestroyed()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String scheme = Uri.parse(url).getScheme();
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.equals("file", scheme)) {
            intent.putExtra("isLocal", true);
        } else if (!TextUtils.equals("http", scheme) && !TextUtils.equals("https", scheme)) {
            stringBuilder.append("http:");
        }
        stringBuilder.append(url);
        Uri weexUri = Uri.parse(stringBuilder.toString());
        intent.setData(weexUri);
        intent.addCategory("com.telvaren.zxsq.android.intent.WEEX_MAIN");
        intent.setPackage(getPackageName());
        //for splash
        intent.putExtra("show_splash", true);
        intent.putExtra("is_root", true);
        // NEW_TASK is set because startActivity may be called from the Timer thread as well as
        // from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This runs on the Timer's own thread every 50 ms until the JS framework reports ready, or
        // after 40 ticks (2 s) without it, so the splash always moves on.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                count++;
                if (WXEnvironment.JsFrameworkInit || count >= 40) {
                    Log.i("SplashActivity", "执行了多少次：" + count);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    // Cancelling inside the task stops further ticks, so the main page is started
                    // and the splash finished only once.
                    timer.cancel();
                    finish();
                }
            }
        };
        // count is still 0 on the normal single call, so polling is the path taken; the task itself
        // starts the page once 40 ticks have elapsed.
        if (count < 40) {
            timer.schedule(timerTask, 0, 50);
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            timer.cancel();
            finish();
        }
    }

}
