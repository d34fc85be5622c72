/*
 * Static helpers that open outside apps for rating and for sharing text, and that report how the
 * system ranks this app's process. Both process checks rely on getImportance, which scans
 * ActivityManager's running processes for one named exactly like the package.
 */
package com.here.mobile.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.here.mobile.common.AppCacheInfo;

import java.util.List;

/**
 * 应用状态和跳转：评价、分享、前后台判断
 */
public class ActivityState {

    /**
     * 打开应用市场评价
     */
    public static void openEvaluation(Context context) {
        // The market URI opens the store page for this package; when no app can handle it,
        // startActivity throws and the user sees a toast instead of a crash.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享邀请码
     */
    public static void openInviteShare(Activity activity) {
        share(activity, "我的邀请码：" + AppCacheInfo.getLoginUser().getInvite_code() + "，快来和我一起答题赢奖金吧！");
    }

    /**
     * 分享应用
     */
    public static void shareApp(Activity activity) {
        share(activity, "答题赢奖金，快来和我一起玩吧！");
    }

    private static void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser makes the system show the share picker every time instead of reusing a
        // remembered default app.
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 是否在前台运行
     */
    public static boolean isAppForeground(Context context) {
        return getImportance(context) == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * 是否在后台运行（进程存在但不在前台）
     */
    public static boolean isAppBackground(Context context) {
        int importance = getImportance(context);
        // Both checks are false when the process is not found, because IMPORTANCE_GONE is neither
        // foreground nor counted as background; any other rank, such as visible or service, counts
        // as background.
        return importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE;
    }

    /**
     * 本应用进程的重要性，进程不存在时为IMPORTANCE_GONE
     */
    private static int getImportance(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is handled the same as not finding this app.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process whose name equals the package name matches, so an extra process
                // such as package:remote is ignored.
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance;
                }
            }
        }
        return ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE;
    }
}
