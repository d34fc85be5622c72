/*
 * Read-only holder filled from JSON for the newest release; the version code is kept as a String,
 * and fields absent from the JSON stay null.
 */
package com.here.mobile.model;

/**
 * 最新版本信息
 */
public class UpInfo {

    private String code;
    private String name;
    private String msg;
    private String url;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
