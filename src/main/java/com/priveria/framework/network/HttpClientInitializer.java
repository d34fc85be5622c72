/*
 * Holds the one OkHttpClient that BaseApiClient builds on, with 15-second connect, read and write
 * timeouts and optional application interceptors.
 */
package com.priveria.framework.network;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 全局唯一的 OkHttpClient
 */
public class HttpClientInitializer {
    private static final int TIMEOUT = 15;
    private static OkHttpClient client;

    public static void init(List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS);
        if (interceptors != null) {
            // Interceptors wrap every request in list order.
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // A second init replaces the client, but Retrofit instances built earlier keep the old
        // one.
        client = builder.build();
    }

    /**
     * 未初始化时按无拦截器创建
     */
    public static OkHttpClient getClient() {
        // When this runs before init, the client has no interceptors and keeps none until init is
        // called with a list.
        if (client == null) {
            init(null);
        }
        return client;
    }
}
