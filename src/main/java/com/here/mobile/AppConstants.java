package com.here.mobile;

/**
 * desc   : 常量类
 */

public final class AppConstants {

    /**
     * 权限常量定义类
     */
    public static final class Permission {

        /**
         * 极光推送广播权限
         */
        public static final String
                JPUSH_MESSAGE_PERMISSION = "com.here.mobile.permission.JPUSH_MESSAGE";
    }
}
