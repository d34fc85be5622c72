/*
 * Shows a short toast with the application context from AppContext; null or empty messages are
 * skipped, so callers can pass server error text without checking it.
 */
package com.priveria.framework.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.priveria.framework.view.AppContext;

/**
 * Toast 工具
 */
public class ToastUtils {

    public static void show(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(AppContext.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
