/*
 * Sets up third-party components at app start, which here means turning xUtils debug mode off.
 */
package com.here.mobile.core;

import com.here.mobile.App;

import org.xutils.x;

/**
 * 第三方组件初始化
 */
public class AppInitializer {

    public static void init(App app) {
        // 关闭xUtils调试日志
        x.Ext.setDebug(false);
    }
}
