/*
 * Application subclass that runs process-wide setup once in onCreate and keeps itself in a static
 * field so other code can reach it through getInstance. It also hands the base class a new
 * AppConfig on each request and holds a badge count in memory only, so the count starts at 0 in
 * every new process.
 */
package com.here.mobile;

import com.priveria.framework.base.BaseApplication;
import com.priveria.framework.base.AppConfigProvider;
import com.priveria.framework.utils.ChannelUtils;
import com.priveria.framework.utils.LogUtils;
import com.here.mobile.config.AppConfig;
import com.here.mobile.core.AppInitializer;
import com.here.mobile.core.PushManager;

import org.xutils.x;

/**
 * App初始化类
 */
public class App extends BaseApplication
{
    private static App instance;

    private String channel;
    private int badgeCount = 0;


    @Override
    public void onCreate()
    {
        super.onCreate();
        // Assigned right after super.onCreate, so getInstance returns null only before the
        // application has been created.
        instance = this;
        // 初始化xUtils3
        x.Ext.init(this);
        // Debug logging is switched off before the channel, push and third-party setup below run.
        LogUtils.setDebug(false);
        // 初始化渠道号
        channel = ChannelUtils.getChannel(this, "DEV");
        // 初始化推送
        PushManager.init(this, channel);
        // 初始化第三方组件
        AppInitializer.init(this);
    }

    public static App getInstance()
    {
        return instance;
    }

    /**
     * 实现生成AppConfig的方法
     */
    @Override
    public AppConfigProvider getAppConfig() {
        return new AppConfig();
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    /**
     * 设置角标数
     *
     * @param badgeCount
     */
    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }


}
