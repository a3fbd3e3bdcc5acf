// Stand-in for Aliyun push's Xiaomi channel (not served; no Xiaomi push service here): it keeps the
// context it was registered from.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    private static Context registeredContext;

    public static void register(Context context, String appId, String appKey) {
        registeredContext = context;
    }

    public static Context getRegisteredContext() {
        return registeredContext;
    }
}
