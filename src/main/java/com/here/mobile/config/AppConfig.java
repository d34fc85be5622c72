/*
 * Feeds the framework's AppConfigProvider the server URLs from ApiConfig and one OkHttp
 * interceptor that adds the login token; both lifecycle listeners are null.
 */
package com.here.mobile.config;

import android.text.TextUtils;

import com.priveria.framework.base.ActivityLifecycleListener;
import com.priveria.framework.base.AppConfigProvider;
import com.priveria.framework.base.FragmentLifecycleListener;
import com.here.mobile.common.AppCacheInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App的框架配置：地址和请求拦截器
 */
public class AppConfig implements AppConfigProvider {

    @Override
    public String getBaseUrl() {
        return ApiConfig.HOST;
    }

    @Override
    public String getApiUrl() {
        return ApiConfig.API_URL;
    }

    @Override
    public List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        // 已登录时每个请求带上token
        interceptors.add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Read from the cache on every request rather than once, so logging in or out
                // affects the next call without rebuilding the client.
                String token = AppCacheInfo.getLoginUser().getToken();
                if (!TextUtils.isEmpty(token)) {
                    // header replaces any existing token header instead of adding a second one;
                    // with no token the request passes through unchanged.
                    request = request.newBuilder().header("token", token).build();
                }
                return chain.proceed(request);
            }
        });
        return interceptors;
    }

    @Override
    public ActivityLifecycleListener getActivityListener() {
        return null;
    }

    @Override
    public FragmentLifecycleListener getFragmentListener() {
        return null;
    }
}
