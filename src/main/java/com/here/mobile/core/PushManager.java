/*
 * Starts JPush with a distribution channel, using the App instance as the SDK's context.
 */
package com.here.mobile.core;

import com.here.mobile.App;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送初始化
 */
public class PushManager {

    public static void init(App app, String channel) {
        // 渠道号需在初始化前设置
        JPushInterface.setChannel(app, channel);
        JPushInterface.init(app);
    }
}
