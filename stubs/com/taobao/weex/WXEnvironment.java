// Stand-in for the Weex SDK's WXEnvironment (not served): the flags the app reads and writes.
package com.taobao.weex;

public class WXEnvironment {
    public static volatile boolean JsFrameworkInit = false;
    public static boolean sRemoteDebugMode = false;
    public static String sRemoteDebugProxyUrl = "";
}
