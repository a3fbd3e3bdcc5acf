// Stand-in for Aliyun push's Huawei channel (not served; no Huawei push service here): it keeps
// the application it was registered for.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    private static Application registeredApplication;

    public static void register(Application application) {
        registeredApplication = application;
    }

    public static Application getRegisteredApplication() {
        return registeredApplication;
    }
}
