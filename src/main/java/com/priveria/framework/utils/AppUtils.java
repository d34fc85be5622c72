/*
 * Reads this app's versionName and versionCode from PackageManager through the AppContext context,
 * falling back to an empty string and 0 when the lookup fails.
 */
package com.priveria.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.priveria.framework.view.AppContext;

/**
 * 应用版本信息
 */
public class AppUtils {

    /**
     * 版本名，取不到时为空字符串
     */
    public static String getVersion() {
        PackageInfo info = getPackageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * 版本号，取不到时为 0
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    /**
     * The app looks up its own package with flags 0, so no extra data such as activities or
     * signatures is loaded.
     */
    private static PackageInfo getPackageInfo() {
        Context context = AppContext.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
