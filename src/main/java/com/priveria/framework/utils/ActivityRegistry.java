/*
 * Lazily created singleton that keeps activities in the order they were added. Callers add each
 * activity when it is created and remove it when it is destroyed, and currentActivity returns the
 * last one still in the list.
 */
package com.priveria.framework.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理
 */
public class ActivityRegistry {
    private static ActivityRegistry instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityRegistry() {
    }

    public static ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭除 cls 类型以外的所有 Activity
     */
    public void finishAllExcept(Class<?> cls) {
        // Iterating over a copy lets the real list change during the loop without breaking
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // The class must match exactly, so subclasses of cls are finished too.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    /**
     * 最后加入且仍在栈中的 Activity，没有时返回 null
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
