// Stand-in for the Weex SDK's engine (not served). There is no JS renderer here: initialize only
// keeps the config and marks the JS framework ready; modules and services are kept by name so the
// bridge's part (making a registered module for a page) can be played by hand.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Object> customOptions = new HashMap<>();
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static final Map<String, String> services = new HashMap<>();
    static InitConfig config;

    public static void addCustomOptions(String key, String value) {
        customOptions.put(key, value);
    }

    public static void initialize(Application application, InitConfig initConfig) {
        config = initConfig;
        WXEnvironment.JsFrameworkInit = true;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        modules.put(name, moduleClass);
        return true;
    }

    public static boolean registerService(String name, String script, Map<String, Object> options) {
        services.put(name, script);
        return true;
    }

    /** The script registered under name, or null. */
    public static String getService(String name) {
        return services.get(name);
    }

    /** Makes the module registered under name for a page, as the bridge does on a JS call. */
    public static WXModule createModule(String name, WXSDKInstance instance) throws Exception {
        WXModule module = modules.get(name).getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = instance;
        return module;
    }
}
