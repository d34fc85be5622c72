/*
 * Both URL fields stay empty strings until they are assigned, and BaseApiClient reads apiUrl each
 * time it builds Retrofit.
 */
package com.priveria.framework.utils;

/**
 * 网络配置：地址由 BaseApplication 从 AppConfigProvider 填入
 */
public class NetConfig {
    public static String baseUrl = "";
    public static String apiUrl = "";
    /**
     * Glide 磁盘缓存目录（外部存储下）
     */
    public static final String CACHE_DIR = "heremobile_cache";
}
