/*
 * Routes app start from the cached login: an empty token, which includes the empty User returned
 * when nothing is cached, opens LoginActivity, and any other token opens MainActivity.
 */
package com.here.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.here.mobile.MainActivity;
import com.here.mobile.common.AppCacheInfo;

/**
 * 启动页：已登录进主页，否则进登录页
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(AppCacheInfo.getLoginUser().getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing takes this screen off the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
