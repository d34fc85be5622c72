/*
 * Returns the CHANNEL meta-data value as a String, or defaultChannel when the key is missing, its
 * text is empty or the package lookup fails.
 */
package com.priveria.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 渠道号：读取 manifest 中 application 的 meta-data "CHANNEL"
 */
public class ChannelUtils {
    private static final String KEY = "CHANNEL";

    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // get is used instead of getString because a numeric meta-data value is stored as
                // an Integer; toString turns 360 into "360".
                Object value = info.metaData.get(KEY);
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, and the default is returned below.
            LogUtils.log("ChannelUtils", "no package info");
        }
        return defaultChannel;
    }
}
