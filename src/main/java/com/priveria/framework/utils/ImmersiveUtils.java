/*
 * Makes the status bar transparent with content laid out beneath it, and can pad a given view down
 * by the status bar height so the bar does not cover it.
 */
package com.priveria.framework.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class ImmersiveUtils {

    /**
     * API 21 以上：状态栏透明，内容延伸到状态栏下；view 不为空时顶部留出状态栏高度
     */
    public static void setImmersive(Activity activity, View view) {
        // Below API 21 the method does nothing, since setStatusBarColor does not exist there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // While the translucent flag is set, the status bar color is ignored, so it is cleared
        // before the transparent color is applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect with this flag set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (view != null) {
            // The height is added to the existing top padding, so calling this twice on the same
            // view doubles it.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 0 when the platform dimen cannot be found.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
