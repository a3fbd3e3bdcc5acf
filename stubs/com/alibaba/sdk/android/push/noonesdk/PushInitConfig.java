// Stand-in for Aliyun push's PushInitConfig (not served).
package com.alibaba.sdk.android.push.noonesdk;

import android.app.Application;

public class PushInitConfig {
    Application application;

    public static class Builder {
        private final PushInitConfig config = new PushInitConfig();

        public Builder application(Application application) {
            config.application = application;
            return this;
        }

        public PushInitConfig build() {
            return config;
        }
    }
}
