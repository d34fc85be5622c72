/*
 * Sets up app-wide state at startup. It stores the application context and, when the subclass
 * supplies a config, registers it, builds the HTTP client from its interceptors and copies its
 * non-empty URLs into NetConfig.
 */
package com.priveria.framework.base;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.priveria.framework.network.HttpClientInitializer;
import com.priveria.framework.utils.NetConfig;
import com.priveria.framework.view.AppContext;

public abstract class BaseApplication extends MultiDexApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().setContext(getApplicationContext());
        AppConfigProvider provider = getAppConfig();
        if (provider != null){
            AppContext.getInstance().setProvider(provider);
            HttpClientInitializer.init(provider.getInterceptors());//初始化http 请求

            // Null or empty URLs leave NetConfig's current values in place.
            if (!TextUtils.isEmpty(provider.getBaseUrl())){
                NetConfig.baseUrl = provider.getBaseUrl();
            }
            if (!TextUtils.isEmpty(provider.getApiUrl())){
                NetConfig.apiUrl = provider.getApiUrl();
            }

        }

    }

    public abstract AppConfigProvider getAppConfig();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load during startup.
        MultiDex.install(this);
    }

}
