/*
 * Sets up the application process: onCreate checks a stored consent flag and, once consent is on
 * record, runs two one-shot setup passes for the main process. startInit1 applies a pending Weex
 * bundle update by swapping temp/dist into dist, then enables statistics. startInit2 hands the
 * analytics, X5 web view, trade, Kepler, sharing and task-switch setups to a thread pool, then
 * registers cloud push on the calling thread. The task-switch listener ties back to the update
 * flag: while an update is pending, the app exits a minute after going to the background unless a
 * share is flagged, and the next launch then runs the swap.
 */
package com.telvaren.zxsq;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushInitConfig;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.baidu.mobstat.StatService;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.telvaren.zxsq.commons.WeexCacheManager;
import com.telvaren.zxsq.commons.util.AppConfig;
import com.telvaren.zxsq.commons.util.BaseTaskSwitch;
import com.telvaren.zxsq.commons.util.CommonUtils;
import com.telvaren.zxsq.commons.util.FileUtil;
import com.telvaren.zxsq.commons.util.LogUtil;
import com.telvaren.zxsq.commons.util.SharedPreferencesUtil;
import com.telvaren.zxsq.privacy.PrivacyConfig;
import com.taobao.weex.WXEnvironment;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WXApplication extends MultiDexApplication {
	/**
	 * Set in onCreate and returned by getInstance; it is null until onCreate has run.
	 */
	private static WXApplication app;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Set when the stored consent value is not "true"; while it is set, onCreate skips both setup
	 * passes and leaves statistics unauthorized.
	 */
	public static boolean needPopPrivacy = false;
	/**
	 * Makes startInit1 return at once on any call after the first; being static, it lasts for the
	 * life of the process.
	 */
	public static boolean inited1 = false;
	/**
	 * Makes startInit2 return at once on any call after the first, in the same way as inited1.
	 */
	public static boolean inited2 = false;
	public static boolean hasLoadSplashActivity;

	private SharedPreferencesUtil sharedPreferences;
	/**
	 * Holds the pending delayed exit; the foreground callback removes it, and exitRunnable sets
	 * this to null just before System.exit.
	 */
	private static Handler exitHandler = new Handler();
	/**
	 * Posted with a 60 s delay when the app goes to the background while an update is pending, and
	 * ends the process with status 0.
	 */
	private static final Runnable exitRunnable = new Runnable() {

		@Override
		public void run() {
			exitHandler = null;
			System.exit(0);

		}
	};

	public static WXApplication getInstance() {
		return app;
	}
	
	/**
	 * Reads the consent value first, because it decides whether this launch touches anything
	 * beyond the Umeng pre-init and the statistics authorization state.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		sharedPreferences = new SharedPreferencesUtil(this);
		String channel = CommonUtils.getAppChannel(this);

		// 用户未同意隐私政策时先弹窗，同意后再初始化
		if (!"true".equals(sharedPreferences.getValue(
				"IS_YINGYONGBAO_FIRST_STATUS", ""))) {
			needPopPrivacy = true;
		} else {
			PrivacyConfig.setAgreePrivacyDialog(true);
		}
		// Runs on every launch, before the consent branch; the full UMConfigure.init and the
		// policy grant happen only in startInit2.
		UMConfigure.preInit(app, CommonUtils.getApplicationMeta(app,"UMENG_APPKEY"), channel);

		if (!needPopPrivacy) {
			startInit1();
			startInit2();
		}else {
			// Statistics stay unauthorized until startInit1 sets the state to true in the main
			// process.
			StatService.setAuthorizedState(app, false);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

		/**
		 * The flag is set before the process check, so a call made in another process also marks
		 * this pass as done.
		 */
		public void startInit1(){
			if (inited1){
				return;
			}
			inited1 = true;
			CommonUtils.getAppChannel(this);
			String processName = getProcessName(this,android.os.Process.myPid());
			// A null name counts as the main process. A name with a suffix, such as
			// "com.telvaren.zxsq:channel", does not end with the package name and so skips this
			// setup.
			if (processName == null || processName.endsWith("com.telvaren.zxsq")) {
				WeexCacheManager.setup(this);
				// 有待应用的更新时，用 temp/dist 替换 dist 目录
				boolean needClearDist = (boolean) sharedPreferences.getValue("UPDATE_STATUS", false);
				// When temp/dist exists, dist/ is deleted and temp/dist is renamed into its place.
				// UPDATE_STATUS is cleared only when that rename succeeds.
				if (needClearDist) {
					String path = WeexCacheManager.getAppDataPath();
					try {
						// Example: with UPDATE_STATUS true and temp/dist present, dist/ is
						// removed, temp/dist becomes dist, the flag turns false and UPDATE_MD5 is
						// written to weex-resource-version.txt; if temp/dist is missing, the flag
						// stays true and the next launch tries again.
						String resourceExportPath = FileUtil.appendToPath(path, "weex-resource-version.txt");
						File tempDistFile = new File(path + File.separator + "temp/dist");//获取其file对象 
						File distFile = new File(path + File.separator + "dist");
						if (tempDistFile.exists()) {
							// The deletion sits inside the exists check so that dist/ is kept when
							// there is nothing to replace it with.
							FileUtil.deletePath(FileUtil.appendToPath(path, "dist/"));
						}
						if (tempDistFile.exists() && tempDistFile.renameTo(distFile)) {
							sharedPreferences.putValue("UPDATE_STATUS", false);
							FileUtil.write(resourceExportPath, (String) sharedPreferences.getValue("UPDATE_MD5", ""));
							// Waits 8 s after the swap, then sends synchronously, so every
							// registered receiver handles BROADCAST_JS_UPDATA before the call
							// returns.
							new Handler().postDelayed(new Runnable(){
								@Override
								public void run() {
									Intent intent = new Intent("com.telvaren.zxsq.android.intent.BROADCAST_JS_UPDATA");
									LocalBroadcastManager.getInstance(app).sendBroadcastSync(intent);
								}

							}, 8000);// 8s后执行
						}

					} catch (Exception e) {
						// A failure anywhere in the swap only prints the trace; AppConfig.init and
						// the statistics authorization below still run.
						e.printStackTrace();
					}

				}

				AppConfig.init(app);
				StatService.setAuthorizedState(app, true);
			}
	}

		public void startInit2(){
			if (inited2){
				return;
			}
			inited2 = true;

			String processName = getProcessName(this,android.os.Process.myPid());
			if (processName == null || processName.endsWith("com.telvaren.zxsq")) {

				// Unlike the endsWith check above, isMainProcess needs an exact package-name
				// match.
				isMainProcess();

				// Tasks go to a cached pool, so they can run in parallel and in any order, and
				// none may rely on another having finished.
				ExecutorService threadPool = Executors.newCachedThreadPool();
				threadPool.execute(new Runnable() {
					public void run() {
						//百度统计
						StatService.setDebugOn(false);
						StatService.start(getInstance());
						StatService.autoTrace(app, true, false);
						// An empty stored id means no user is known, so no id is passed to
						// statistics.
						String userId = (String) sharedPreferences.getValue("JS_USER_ID", "");
						if (!"".equals(userId)) {
							StatService.setUserId(app, userId);
						}

					}
				});
				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						initX5WebView();
					}
				});

				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						/**
						 * 百川SDK初始化
						 */
						AlibcTradeSDK.init(app, new AlibcTradeInitCallback() {
							@Override
							public void onSuccess() {
								LogUtil.d("百川初始化成功");
								//设置全局的淘客参数。通常连接淘客链接需要outerCode等额外参数，调用该接口后会自动补充参数；即传入null，则不添加淘客参数
								AlibcTradeSDK.setTaokeParams(null);
								//非百川API接口设置渠道（如h5页面打开,或跳转淘宝）
								AlibcTradeSDK.setChannel("0", "qiang100");
								AlibcTradeSDK.setISVVersion("1.0.0");
							}
						
							@Override
							public void onFailure(int code, String msg) {
								LogUtil.e("百川初始化失败,错误码="+code+" / 错误消息="+msg);
							}
						}, AlibcTradeSDK.InitStrategy.INIT);
					}
				});


				// 京东联盟sdk初始化
				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						// The installation id is passed as the device id; the success and failure
						// callbacks only log.
						String deviceUUID = CommonUtils.getInstallationId(app);

						KeplerApiManager.asyncInitSdk(app, "YOUR_KEPLER_APP_KEY",
								"YOUR_KEPLER_APP_SECRET", deviceUUID,
								new AsyncInitListener() {
									@Override
									public void onSuccess() {
										LogUtil.e("jd kepler init success");

									}

									@Override
									public void onFailure() {
										LogUtil.e("jd kepler init failed");

									}
								});
					}
				});

				threadPool.execute(new Runnable() {
					@Override
					public void run() {

						// The policy grant is submitted before UMConfigure.init, and every share
						// platform points at the same file provider authority.
						UMConfigure.submitPolicyGrantResult(app, true);
						UMConfigure.init(app, UMConfigure.DEVICE_TYPE_PHONE, "");
						PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
						PlatformConfig.setWXFileProvider("com.telvaren.zxsq.fileProvider");
						PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
						PlatformConfig.setQQFileProvider("com.telvaren.zxsq.fileProvider");
						PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET","http://sns.whalecloud.com/sina2/callback");
						PlatformConfig.setSinaFileProvider("com.telvaren.zxsq.fileProvider");
						UMShareConfig config = new UMShareConfig();
						config.isNeedAuthOnGetUserInfo(true);
						UMShareAPI.get(app).setShareConfig(config);
					}
				});

				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						StatService.autoTrace(app, true, false);
						String userId = (String) sharedPreferences.getValue("JS_USER_ID", "");
						if (!"".equals(userId)) {
							StatService.setUserId(app, userId);
						}
					}
				});

				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						// Going to the foreground cancels any pending exit and broadcasts
						// TASK_STATUS true; going to the background broadcasts TASK_STATUS false
						// and then a JS error broadcast.
						BaseTaskSwitch.init(app).setOnTaskSwitchListener(new BaseTaskSwitch.OnTaskSwitchListener() {

							@Override
							public void onTaskSwitchToForeground() {

								if (exitHandler != null) {
									exitHandler.removeCallbacks(exitRunnable);
								}
								Intent intent = new Intent("com.telvaren.zxsq.TASKSTATUS_BROADCAST");
								intent.putExtra("TASK_STATUS", true);
								LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
							}

							@Override
							public void onTaskSwitchToBackground() {
								// Example: UPDATE_STATUS true and WXShare false schedule the exit
								// 60 000 ms later, which a return to the foreground cancels; with
								// either value different, nothing is scheduled.
								if ((Boolean) sharedPreferences.getValue("UPDATE_STATUS", false) && !(Boolean) sharedPreferences.getValue("WXShare", false)) {
									exitHandler.postDelayed(exitRunnable, 60 * 1000);
								}
								Intent intent = new Intent("com.telvaren.zxsq.TASKSTATUS_BROADCAST");
								intent.putExtra("TASK_STATUS", false);
								LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
								Intent intent2 = new Intent("com.telvaren.zxsq.JS_ERROR_BROADCAST");
								LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);
							}
						});
					}
				});

				// Runs on the calling thread after the pool tasks are submitted, not inside the
				// pool.
				initCloudChannel(getInstance());
			}
	}


	/**
	 ******************************** START: init cloudchannel SDK *****************************************
	 */
	public static String getProcessName(Context cxt, int pid) {
		// Returns the name of the process whose pid matches, or null when the list is null or no
		// entry matches; startInit1 and startInit2 treat null as the main process.
		ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = PrivacyConfig.getRunningAppProcesses(am);
		// Each read of the process list is logged with a label naming the caller and the callee,
		// plus the current stack trace.
		writeToFile("com/telvaren/zxsq/WXApplication  ->  getProcessName  ->  (Landroid/content/Context;I)Ljava/lang/String;\r\n" + "com/telvaren/zxsq/privacy/PrivacyConfig  ->  getRunningAppProcesses  ->  (Landroid/app/ActivityManager;)Ljava/util/List;\r\n", new Throwable());
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	/**
	 * Applies the Weex remote-debug settings only when a proxy URL is given; a null or empty URL
	 * leaves both the mode and the URL as they were.
	 */
	private void initDebugEnvironment(boolean isRemoteDebugMode,
                                      String remoteDebugProxyUrl) {
		if (!TextUtils.isEmpty(remoteDebugProxyUrl)) {
			WXEnvironment.sRemoteDebugMode = isRemoteDebugMode;
			WXEnvironment.sRemoteDebugProxyUrl = remoteDebugProxyUrl;
		}
	}

	/**
	 * Assigned in createNotificationChannel, which initCloudChannel runs before push setup.
	 */
	private NotificationManager notificationManager;

	/**
	 * Notification channels are created before push registration; Xiaomi and Huawei registration
	 * happens only in the success callback, so a failed cloud registration skips it.
	 */
	private void initCloudChannel(final Application applicationContext) {
		createNotificationChannel();
		PushInitConfig pushInitConfig = new PushInitConfig.Builder().application(applicationContext).build();
		PushServiceFactory.init(pushInitConfig);
		PushServiceFactory.getCloudPushService().register(applicationContext, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				LogUtil.d("init aliyun cloudchannel success");
				Log.i("WXApplication", "推送初始化成功");
				String miId = "YOUR_XIAOMI_APP_ID";
				String miKey = "YOUR_XIAOMI_APP_KEY";
				MiPushRegister.register(applicationContext, miId, miKey);
				HuaWeiRegister.register(applicationContext);
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				LogUtil.d("init aliyun cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
				Log.i("WXApplication", "推送初始化失败");
			}
		});
	}
	/**
	 ******************************** END: init cloudchannel SDK *******************************************
	 */

	private void createNotificationChannel() {
		// Two channels, ids "3" and "2", get the same high importance, lights, private lock-screen
		// visibility and vibration; re-creating an existing id updates only its name and
		// description.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Create the NotificationChannel, but only  API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String id = "3";
			CharSequence name = "应用测试";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(id, name, importance);
			mChannel.setDescription("测试推送是否继承");
			mChannel.enableLights(true);
			//设置通知出现时的闪灯(如果 android 设备支持的话)
			mChannel.setLightColor(Color.RED);
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			mChannel.enableVibration(true);
			// The pattern alternates wait and vibrate times in ms, starting with a wait: 100 off,
			// 200 on, 300 off and so on, 2800 ms in total.
			mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			notificationManager.createNotificationChannel(mChannel);

			id = "2";
			name = "通道测试";
			importance = NotificationManager.IMPORTANCE_HIGH;
			mChannel = new NotificationChannel(id, name, importance);
			/** 创建通知渠道需要NotificationChannel() 就是设置一个渠道id跟渠道名字（在设置界面就显示的那个名字）
			 *  notificationChannel.setDescription() 就是相对于渠道名字再描述一下 也是在设置界面给用户看的
			 */
			mChannel.setDescription("测试通道创建");
			mChannel.enableLights(true);
			//设置通知出现时的闪灯(如果 android 设备支持的话)
			mChannel.setLightColor(Color.RED);
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			mChannel.enableVibration(true);
			mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			notificationManager.createNotificationChannel(mChannel);
		}
	}

	/**
	 * Starts the X5 environment with the application context; the callback only logs whether the
	 * view init finished successfully.
	 */
	private void initX5WebView() {
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean arg0) {
				Log.d("app", " onViewInitFinished is " + arg0);
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		QbSdk.initX5Environment(getApplicationContext(), cb);
	}

	/**
	 * True only when this pid's process name equals the package name exactly. Returns false if the
	 * list is null or the pid is not listed.
	 */
	public boolean isMainProcess() {
		// Compares against this process's own pid, the same lookup getProcessName does.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = PrivacyConfig.getRunningAppProcesses(activityManager);
		// Logs this read of the process list the same way getProcessName does.
		writeToFile("com/telvaren/zxsq/WXApplication  ->  isMainProcess  ->  ()Z\r\n" + "com/telvaren/zxsq/privacy/PrivacyConfig  ->  getRunningAppProcesses  ->  (Landroid/app/ActivityManager;)Ljava/util/List;\r\n", new Throwable());
		if (processInfos == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
			if (processInfo.pid == pid) {
				return getApplicationInfo().packageName.equals(processInfo.processName);
			}
		}
		return false;
	}
	/**
	 * Prints the given Throwable's stack trace into an in-memory buffer and passes the label
	 * followed by that trace to PrivacyConfig.writeToFile; callers pass a new Throwable, so the
	 * trace shows where the call came from.
	 */
	private static void writeToFile(String code, Throwable e) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		PrivacyConfig.writeToFile(code + baos.toString());
	}

}
