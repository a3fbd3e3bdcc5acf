/*
 * Holds the app's runtime settings and the developer dialogs that switch between code sources and
 * API endpoints. init parses the XML configuration into a static AppPreferences and then
 * overwrites the launch and service URLs according to the "env" value saved in shared preferences;
 * the getters read that object with built-in defaults. The JS environment getters instead read
 * shared preferences directly on each call. showEnvSelector saves a new env and either exits the
 * process or fetches a branch list and opens showJSEnvSelector, which saves the chosen API name,
 * URL and parameter and then exits, because the env override is applied only when init runs.
 */
package com.telvaren.zxsq.commons.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用配置
 *
 */

public class AppConfig {

    private static final String TAG = "AppConfig";

    /**
     * Replaced wholesale by the parser's instance in loadAppSetting, so anything set on this
     * initial object before init is lost.
     */
    private static AppPreferences sPreferences = new AppPreferences();

    /**
     * Must run before the getters are used, or they read the initial object instead of the parsed
     * configuration.
     */
    public static void init(Context context) {

        // 直接从Xml里面读取应用配置
        loadAppSetting(context);
    }

    public static String getLaunchUrl() {
        return sPreferences.getString("launch_url", "http://127.0.0.1:8080/dist/index.js");
    }

    public static String getCoreServiceUrl() {
        return sPreferences.getString("core_service_url", "http://127.0.0.1:8080/dist/core-service.js");
    }

    public static String getResourceIndex() {
        return sPreferences.getString("resource_index", "");
    }

    public static String getServiceUrl() {
        return sPreferences.getString("service_url", "https://dev-www.app.example/app");
    }

    public static Boolean isLaunchLocally() {
        return sPreferences.getBoolean("launch_locally", false);
    }

    public static Boolean getRemoteDebug() {
        return sPreferences.getBoolean("remote_debug", false);
    }
    public static Boolean getRemoteDebugMode() {
        return sPreferences.getBoolean("remote_debug_mode", false);
    }

    public static String getRemoteDebugProxyUrl() {
        return sPreferences.getString("remote_debug_proxy_url", "ws://127.0.0.1:8088/debugProxy/native");
    }

    public static Boolean isDebug() {
        return sPreferences.getBoolean("debug", false);
    }

    /**
     * Unlike the getters above, these three read shared preferences on every call, so a saved
     * selection is visible at once; with nothing saved they fall back to the production name, URL
     * and "{}".
     */
    public static String getJSEnvName(Context context){
        return CommonUtils.getSharedPreference(context, "jsEnvName", "production");
    }

    public static String getJSEnvUrl(Context context){
        return CommonUtils.getSharedPreference(context, "jsEnvUrl", "https://api.app.example");
    }

    public static String getJSEnvParam(Context context){
        return CommonUtils.getSharedPreference(context, "jsEnvParam", "{}");
    }

    /**
     * Order matters: the parsed values are installed first and only then overwritten for the
     * selected env. An empty or unknown env, including "现网正式", matches no branch and keeps the XML
     * values; for example "test" points launch and core service at dev-api and service_url at the
     * dev-api root.
     */
    private static void loadAppSetting(Context context) {
        AppConfigXmlParser parser = new AppConfigXmlParser();
        parser.parse(context);
        sPreferences = parser.getPreferences();
        // 按已选代码源覆盖启动地址
        String env = CommonUtils.getSharedPreference(context, "env", "");
        if ("现网测试".equals(env)) {
            // Every branch forces launch_locally to false so the remote URLs set next are the ones
            // used.
            sPreferences.set("launch_locally", false);
            sPreferences.set("launch_url", "https://api-test.app.example/dist/index.js");
            sPreferences.set("core_service_url", "https://api-test.app.example/dist/core-service.js");
            sPreferences.set("service_url", "https://dev-www.app.example/app");
        }  else if ("133".equals(env)) {
            // 133
            sPreferences.set("launch_locally", false);
            sPreferences.set("launch_url", "http://192.168.1.133:9092/dist/index.js");
            sPreferences.set("core_service_url", "http://192.168.1.133:9092/dist/core-service.js");
            sPreferences.set("service_url", "https://dev-www.app.example/app");
        } else if ("devone".equals(env)) {
            sPreferences.set("launch_locally", false);
            sPreferences.set("launch_url", "http://192.168.1.185:9092/dist/index.js");
            sPreferences.set("core_service_url", "http://192.168.1.185:9092/dist/core-service.js");
            sPreferences.set("service_url", "https://dev-www.app.example/app");
        } else if ("test".equals(env)) {
            sPreferences.set("launch_locally", false);
            sPreferences.set("launch_url", "https://dev-api.app.example/dist/index.js");
            sPreferences.set("core_service_url", "https://dev-api.app.example/dist/core-service.js");
            sPreferences.set("service_url", "https://dev-api.app.example");
        }else if ("133-2".equals(env)) {
            // 133-2
            sPreferences.set("launch_locally", false);
            sPreferences.set("launch_url", "http://192.168.18.55:9092/dist/index.js");
            sPreferences.set("core_service_url", "http://192.168.18.55:9092/dist/core-service.js");
            sPreferences.set("service_url", "https://dev-www.app.example/app");
        }else if ("devtwo".equals(env)) {
            sPreferences.set("launch_locally", false);
            sPreferences.set("launch_url", "http://192.168.1.193:9092/dist/index.js");
            sPreferences.set("core_service_url", "http://192.168.1.193:9092/dist/core-service.js");
            sPreferences.set("service_url", "https://api.app.example");
        }else if ("devthree".equals(env)) {
            sPreferences.set("launch_locally", false);
            sPreferences.set("launch_url", "http://192.168.1.194:9092/dist/index.js");
            sPreferences.set("core_service_url", "http://192.168.1.194:9092/dist/core-service.js");
            sPreferences.set("service_url", "https://dev-www.app.example/app");
        }else if ("devfour".equals(env)) {
            sPreferences.set("launch_locally", false);
            sPreferences.set("launch_url", "http://192.168.1.144:9092/dist/index.js");
            sPreferences.set("core_service_url", "http://192.168.1.144:9092/dist/core-service.js");
            sPreferences.set("service_url", "https://api.app.example");
        }
    }

    // 显示代码源选择框，第 0 项为现网正式；flag 为空时接着选择 Api 接口，否则退出应用
    public static void showEnvSelector(final Context context, String flag, int time) {
        // Index 0 is the production source; its name matches no branch in loadAppSetting, so
        // choosing it restores the XML URLs on the next init.
        String[] items = new String[] {"现网正式", "现网测试", "133","devone", "test","133-2","devtwo","devthree","devfour"};
        String env = CommonUtils.getSharedPreference(context, "env", "");
        // Stays 0 when the saved env is empty or not in the list, so the first entry is
        // preselected.
        int checkedItem = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(env)) {
                checkedItem = i;
                break;
            }
        }
        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("选择代码源").setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // Saved at once, but the URLs only change when loadAppSetting next runs.
                CommonUtils.setSharedPreference(context, "env", items[which]);
                dialog.dismiss();
                // The follow-up step is posted 50 ms later, after the dialog has been dismissed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty flag means the flow continues to the API selector via
                        // getSVNBranch; any other flag ends the process, first resetting the JS
                        // environment to production when index 0 was chosen.
                        if ("".equals(flag) ) {
                            getSVNBranch(context);
                        } else {
                            if (which == 0) {
                                CommonUtils.setSharedPreference(context, "jsEnvName", "production");
                                CommonUtils.setSharedPreference(context, "jsEnvUrl", "https://api.app.example");
                                CommonUtils.setSharedPreference(context, "jsEnvParam", "{}");
                            }
                            System.exit(0);
                        }
                    }
                }, 50);
            }
        }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // A positive time hides the dialog after that many milliseconds; hide() leaves it
        // undismissed.
        if (time > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    alertDialog.hide();
                }
            }, time);
        }
    }

    /**
     * Forwards an empty flag and zero time, so the dialog never auto-hides and a choice always
     * leads on to getSVNBranch.
     */
    public static void showEnvSelector(final Context context, int time) {
        showEnvSelector(context,"",0);
    }

    public static void showJSEnvSelector(final Context context, String branchData, int time) {
        // apiNameList holds the labels and nativeList the stored values; the two lists are built
        // in step, so an index from the dialog selects the matching map.
        GetApiData getApiData = new GetApiData(branchData).invoke();
        final List<String> apiNameList = getApiData.getApiNameList();
        final List<Map<String, String>> nativeList = getApiData.getNativeList();


        String[] items = new String[apiNameList.size()];
        for (int j = 0; j < items.length; j++) {
            items[j] =apiNameList.get(j);
        }


        String env = CommonUtils.getSharedPreference(context, "jsEnvName", "");
        int checkedItem = 0;
        for (int i = 0; i < items.length; i++) {
            // Branch entries are labelled "name-param", so a saved name "test" with param
            // "feature" matches "test-feature"; fixed entries match by name alone, as
            // "production-{}" is no label but "production" is.
            if (items[i].equals(env + "-" +getJSEnvParam(context)) || items[i].equals(env)) {
                checkedItem = i;
                break;
            }
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("选择Api接口").setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // Stores the three values of the chosen entry; a branch entry stores name "test",
                // the dev-api URL and the branch name as parameter.
                CommonUtils.setSharedPreference(context, "jsEnvName", nativeList.get(which).get("apiName"));
                CommonUtils.setSharedPreference(context, "jsEnvUrl", nativeList.get(which).get("apiUrl"));
                CommonUtils.setSharedPreference(context, "jsEnvParam", nativeList.get(which).get("apiParam"));
                // Dismissal is posted at 300 ms and the exit at 500 ms, so the dialog closes
                // before the process ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 300);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            System.exit(0);
                    }
                }, 500);

            }
        }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The request runs on a new thread because Android forbids network calls on the main thread;
     * the dialog is then shown through a Handler on the main looper, since UI work must happen
     * there.
     */
    public static void getSVNBranch(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //在子线程中进行http获取数据
                String url = "https://dev-api.app.example//brunches.json?v=" + 12121212121L;
                final String branchData = HttpClientHelper.get(url, null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showJSEnvSelector(context, branchData, 0);

                    }
                });
            }
        }).start();
    }

    /**
     * invoke must be called before the getters, which return null until it has filled both lists.
     */
    private static class GetApiData {
        private String branchData;
        private List<Map<String, String>> nativeList;
        private List<String> apiNameList;

        public GetApiData(String branchData) {
            this.branchData = branchData;
        }

        public List<String> getApiNameList() {
            return apiNameList;
        }

        public List<Map<String, String>> getNativeList() {
            return nativeList;
        }

        public GetApiData invoke() {
            // apiNames and apiUrls are read by the same index, so both arrays must keep the same
            // length.
            String[] apiNames = new String[]{"production","ptest", "devsix", "devfive", "devseven", "deveight", "devfour"};
            String[] apiUrls = new String[]{"https://api.app.example", "https://api-test.app.example","http://app-api.133.example","http://devfive.dev.example:8000/AppApiV2","http://192.168.1.223/index.php", "http://deveight.dev.example","http://devfour.m.app.example"};
            apiNameList = new ArrayList<>();
            nativeList = new ArrayList<>();
            for (int j = 0; j < apiNames.length; j++){
                apiNameList.add(apiNames[j]);
                Map<String, String> listItem = new HashMap<>();
                listItem.put("apiName", apiNames[j]);
                listItem.put("apiUrl", apiUrls[j]);
                listItem.put("apiParam", "{}");
                nativeList.add(listItem);
            }

            // A null response skips parsing, leaving only the fixed entries. Each row must carry
            // "name": [{"name":"a"}] adds the label "test-a" with parameter "a". On a JSON error,
            // rows added before the failing one stay in both lists.
            try {
                if (branchData != null) {
                    JSONArray jsonArray = new JSONArray(branchData);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject row = jsonArray.getJSONObject(j);
                        //添加到List里
                        Map<String, String> listItem = new HashMap<>();
                        listItem.put("apiName", "test");
                        listItem.put("apiUrl",  "https://dev-api.app.example");
                        listItem.put("apiParam",  row.getString("name"));
                        apiNameList.add("test-" + row.getString("name"));
                        nativeList.add(listItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

}
