// Stand-in for Aliyun push's PushServiceFactory (not served): one cloud push service per process.
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(PushInitConfig config) {
        if (config.application == null) {
            throw new IllegalArgumentException("PushInitConfig needs the application");
        }
        service = new CloudPushService();
    }

    public static CloudPushService getCloudPushService() {
        if (service == null) {
            throw new IllegalStateException("PushServiceFactory.init was not called");
        }
        return service;
    }
}
