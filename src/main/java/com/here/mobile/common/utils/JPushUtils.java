/*
 * Registers an alias with JPush through the application context and reacts to the result code by
 * logging or by scheduling another attempt.
 */
package com.here.mobile.common.utils;

import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.priveria.framework.utils.LogUtils;
import com.here.mobile.App;

import java.util.Set;

public class JPushUtils {
    private static final String  TAG = "JPushUtils";
    /**
     * The handler is created when the class loads, so it binds to that thread's Looper and the
     * retries run there; that thread must have a Looper.
     */
    private static Handler handler=new Handler();
    /*
       * 设置别名，超时(6002)时一分钟后重试
       */
    public static void setAlias(final String alias) {
        JPushInterface.setAliasAndTags(App.getInstance().getApplicationContext(), alias, null, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String resultAlias, Set<String> tags) {
                // Only codes 0 and 6002 are handled, and any other result is dropped without a log
                // or a retry.
                switch (code) {
                    case 0:
                        LogUtils.log(TAG, "设置别名成功！");
                        break;
                    case 6002:
                       LogUtils.log(TAG, "");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setAlias(alias);
                            }
                        }, 1000 * 60);
                        break;
                }
            }
        });
    }
}
