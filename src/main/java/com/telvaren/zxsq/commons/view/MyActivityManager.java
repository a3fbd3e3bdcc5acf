/*
 * Tracks the most recently resumed activity of the app through lifecycle callbacks registered by
 * init, so code without an activity at hand can get one from getCurrentActivity. The reference is
 * weak, so a finished activity can still be collected. The reference is also cleared when that
 * same activity is destroyed.
 */
package com.telvaren.zxsq.commons.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 当前 Activity 管理
 *
 */

public class MyActivityManager {

    /**
     * Weak so that holding the current activity never keeps it in memory; get() then answers null
     * once the activity is collected.
     */
    private static WeakReference<Activity> currentActivity;
    private static Application registeredApplication;

    /**
     * Follows the resumed activity from now on. Repeat calls for the same application change
     * nothing.
     */
    public static synchronized void init(Application application) {
        if (registeredApplication == application) {
            return;
        }
        registeredApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only if the destroyed activity is still the one held. An older activity
                // destroyed after a newer one resumed leaves the newer one in place.
                if (getCurrentActivity() == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * The last resumed activity that is not destroyed, or null.
     */
    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }
}
