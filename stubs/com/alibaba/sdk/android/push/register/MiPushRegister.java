// Stand-in for Aliyun push's Xiaomi channel (not served; no Xiaomi push service here): it keeps the
// app id it was registered with.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    private static String registeredAppId;

    public static void register(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }

    public static String getRegisteredAppId() {
        return registeredAppId;
    }
}
