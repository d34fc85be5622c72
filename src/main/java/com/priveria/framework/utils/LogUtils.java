/*
 * Wraps Log.d behind a debug switch and keeps a static map from name to Activity; logCreate and
 * logDestroy update the map, and getActivityByName reads it.
 */
package com.priveria.framework.utils;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志工具：debug 时输出日志，并按类名记录存活的 Activity
 */
public class LogUtils {
    /**
     * Defaults to true, so logging is on until setDebug(false) is called.
     */
    private static boolean debug = true;
    private static final Map<String, Activity> activities = new HashMap<>();

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            // A null message is logged as the text null, because Log.d does not accept a null
            // message.
            Log.d(tag, msg == null ? "null" : msg);
        }
    }

    public static void logCreate(Activity activity, String name) {
        // Entries are keyed by name, so a second activity under the same name replaces the first,
        // and logDestroy for either one removes the entry.
        activities.put(name, activity);
        log("Activity", name + " onCreate");
    }

    public static void logDestroy(String name) {
        activities.remove(name);
        log("Activity", name + " onDestroy");
    }

    /**
     * 按类名取存活的 Activity，没有时返回 null
     */
    public static Activity getActivityByName(String name) {
        return activities.get(name);
    }
}
