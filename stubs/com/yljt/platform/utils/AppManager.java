/*
 * Stand-in replacement of the platform library: the open activities, kept by BaseActivity from
 * onCreate to onDestroy, so that they can be finished together.
 */
package com.yljt.platform.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    private static AppManager instance;
    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every open activity of the given class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity (the app's exit).
     */
    public void finishAllActivity() {
        List<Activity> activities = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
