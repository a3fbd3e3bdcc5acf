/*
 * Tells one listener when the app as a whole enters or leaves the foreground, by counting started
 * activities through the application's lifecycle callbacks. init registers a single instance per
 * application and returns it. Calling init again with the same application returns the existing
 * instance, while a different application gets a new one. The listener fires on the move from zero
 * started activities to one, and from one to zero.
 */
package com.telvaren.zxsq.commons.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * 前后台切换监听
 *
 */

public class BaseTaskSwitch implements Application.ActivityLifecycleCallbacks {

    public interface OnTaskSwitchListener {
        void onTaskSwitchToForeground();

        void onTaskSwitchToBackground();
    }

    private static BaseTaskSwitch instance;
    private static Application registeredApplication;

    /**
     * Started activities. One that was started before init is not counted, so its stop is not
     * taken for the app leaving the foreground.
     */
    private final Set<Activity> started = new HashSet<>();
    private OnTaskSwitchListener listener;

    public static synchronized BaseTaskSwitch init(Application application) {
        // Registering again for the same application would double the callbacks. A different
        // application gets a fresh instance, so the earlier instance's listener is not carried
        // over.
        if (registeredApplication != application) {
            registeredApplication = application;
            instance = new BaseTaskSwitch();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void setOnTaskSwitchListener(OnTaskSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * Set.add answers false for an activity that is already counted, so a repeated start does not
     * fire twice.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // 0 -> 1: the app comes to the foreground
        if (started.add(activity) && started.size() == 1 && listener != null) {
            listener.onTaskSwitchToForeground();
        }
    }

    /**
     * When one screen opens another, the new activity starts before the old one stops. The set is
     * therefore not empty at that stop, and nothing fires.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // 1 -> 0: the app goes to the background
        if (started.remove(activity) && started.isEmpty() && listener != null) {
            listener.onTaskSwitchToBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
