package com.here.mobile.config;

/**
 * 服务器地址配置
 */
public class ApiConfig {

    /**
     * 服务器地址（唯一的设置）
     */
    public static final String HOST = "http://127.0.0.1:18765/";

    /**
     * 接口地址
     */
    public static final String API_URL = HOST;

    /**
     * H5页面地址
     */
    public static final String H5_BASE_URL = HOST + "h5/";
}
