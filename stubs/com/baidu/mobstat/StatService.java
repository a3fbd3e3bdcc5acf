// Stand-in for Baidu's StatService (the served mtj-sdk lacks autoTrace; its server can't be
// reached): it keeps the authorization it is given and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static boolean authorized;

    public static void setAuthorizedState(Context context, boolean state) {
        authorized = state;
    }

    public static boolean isAuthorized() {
        return authorized;
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void start(Context context) {
    }

    public static void autoTrace(Context context, boolean trackPages, boolean trackWebViews) {
    }

    public static void setUserId(Context context, String id) {
    }
}
