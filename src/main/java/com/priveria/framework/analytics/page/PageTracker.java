/*
 * Records a page visit by logging the activity's simple class name through LogUtils, so it prints
 * only while LogUtils debug is on; a null activity is ignored.
 */
package com.priveria.framework.analytics.page;

import android.app.Activity;

import com.priveria.framework.utils.LogUtils;

/**
 * 页面访问记录（只写日志）
 */
public class PageTracker {

    public static void track(Activity activity) {
        if (activity != null) {
            LogUtils.log("PageTracker", "page " + activity.getClass().getSimpleName());
        }
    }
}
