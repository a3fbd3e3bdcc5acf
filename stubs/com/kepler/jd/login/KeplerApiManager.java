// Stand-in for JD Kepler's KeplerApiManager (not served; JD's service can't be reached here):
// the init always answers onFailure.
package com.kepler.jd.login;

import android.app.Application;

import com.kepler.jd.Listener.AsyncInitListener;

public class KeplerApiManager {
    public static void asyncInitSdk(Application application, String appKey, String appSecret, String deviceId, AsyncInitListener listener) {
        listener.onFailure();
    }
}
