// Stand-in for Aliyun push's Huawei channel (not served; no Huawei push service here): it keeps
// whether it was registered.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    private static boolean registered;

    public static void register(Application application) {
        registered = application != null;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
