/*
 * Shared broadcast actions and extra keys; ACTION_WITHDRAW_SUCCESS is the same string as
 * USER_INFO_CHANGED, so a receiver for either one gets both.
 */
package com.here.mobile.common;

/**
 * 广播action和参数名
 */
public class BroadcastActions {

    /**
     * 用户信息变化，主页刷新余额
     */
    public static final String USER_INFO_CHANGED = "com.here.mobile.USER_INFO_CHANGED";

    /**
     * 提现成功：同一个广播，主页刷新余额
     */
    public static final String ACTION_WITHDRAW_SUCCESS = USER_INFO_CHANGED;

    public static final String KEY_MONEY = "money";
    public static final String KEY_PERSON = "person";
}
