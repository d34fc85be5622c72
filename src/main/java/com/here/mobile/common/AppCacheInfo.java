/*
 * Keeps the logged-in User as one Gson JSON string under a single key in a private
 * SharedPreferences file, so every read builds a fresh User and every save replaces the whole
 * record. Saving and clearing use apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.here.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.priveria.framework.view.AppContext;
import com.here.mobile.model.User;

/**
 * 登录用户缓存，以JSON存于SharedPreferences，重启后仍在
 */
public class AppCacheInfo {

    private static final String PREFS_NAME = "app_cache";
    private static final String KEY_LOGIN_USER = "login_user";

    /**
     * Resolved on every call through AppContext, so that context must exist before any method here
     * runs.
     */
    private static SharedPreferences getPrefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未登录时返回空的User，不返回null
     */
    public static User getLoginUser() {
        String json = getPrefs().getString(KEY_LOGIN_USER, null);
        if (TextUtils.isEmpty(json)) {
            return new User();
        }
        // A new object on each call; changes to it stay local until saveLoginUser stores it.
        return new Gson().fromJson(json, User.class);
    }

    public static void saveLoginUser(User user) {
        getPrefs().edit().putString(KEY_LOGIN_USER, new Gson().toJson(user)).apply();
    }

    public static void clearLoginUser() {
        getPrefs().edit().remove(KEY_LOGIN_USER).apply();
    }
}
