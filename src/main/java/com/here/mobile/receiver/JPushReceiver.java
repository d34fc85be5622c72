/*
 * Handles JPush broadcasts by their action. It logs registration, rich push and connection
 * changes, forwards custom messages as app broadcasts, and keeps App's badge count and the
 * launcher badge in step with received and opened notifications. When a push carries both
 * money_all and money_people_all, it opens OpenResultActivity. The two amounts live in static
 * fields: buildExtrasString resets and refills them from the current push before any branch reads
 * them, and the opened branch may overwrite them again. Opening a notification while the app isn't
 * running first starts MainActivity or SplashActivity.
 */
package com.here.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priveria.framework.utils.ActivityRegistry;
import com.priveria.framework.utils.LogUtils;
import com.priveria.framework.utils.StringUtils;
import com.here.mobile.App;
import com.here.mobile.MainActivity;
import com.here.mobile.activity.OneAnswerActivity;
import com.here.mobile.activity.OpenResultActivity;
import com.here.mobile.activity.SplashActivity;
import com.here.mobile.common.AppCacheInfo;
import com.here.mobile.common.utils.ActivityState;

import java.util.Iterator;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;

/**
 * 自定义JPush message 接收器,包括操作用户端对Push消息的处理等。
 */

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";
    /**
     * An empty string means the value is absent from this push. Every path below needs both
     * amounts non-empty before it starts OpenResultActivity.
     */
    private static String moneyAll = "";
    private static String moneyPeopleAll = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtils.log("JPush",
                "打印Bundle>>>" + bundle.toString());
        // buildExtrasString does more than build the log text. It clears moneyAll and
        // moneyPeopleAll and refills them from this intent's extra JSON, so this call must stay
        // ahead of the branches that read them.
        Log.d(TAG, "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " +
                buildExtrasString(bundle));

       // When both flags are false, the opened branch takes its cold-start path.
       boolean isForeground = ActivityState.isAppForeground(context);//前台是否运行标志
       boolean isBackground = ActivityState.isAppBackground(context);//后台是否运行标志
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 接收Registration Id : " + bundle.getString
                    (JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface
                    .EXTRA_MESSAGE));
            // A custom message is sent on twice: as a system broadcast carrying the text and
            // extras, and as a local broadcast carrying only the action.
            sendMessageBroadcast(context, bundle);
            // Each custom message and each received notification raises the badge by one, for
            // example from 3 to 4, and applies it to the launcher icon.
            int num = App.getInstance().getBadgeCount() + 1;
            App.getInstance().setBadgeCount(num);
            ShortcutBadger.applyCount(App.getInstance().getApplicationContext(), num);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(JPushInterface
                    .ACTION_MESSAGE_RECEIVED));


        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知");
            Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface
                    .EXTRA_NOTIFICATION_ID));
            int num = App.getInstance().getBadgeCount() + 1;
            App.getInstance().setBadgeCount(num);
            ShortcutBadger.applyCount(context, num);
            if(!TextUtils.isEmpty(moneyAll)) {
                LogUtils.log("JPush", ""+moneyAll);
            }
            if(!TextUtils.isEmpty(moneyPeopleAll)) {
                LogUtils.log("JPush", ""+moneyPeopleAll);
            }
            LogUtils.log("JPush", ""+isForeground + "|" +(ActivityRegistry.getInstance().currentActivity() instanceof OneAnswerActivity));
            // The result screen opens at once only if both amounts arrived, the app is in the
            // foreground and the current screen is not OneAnswerActivity.
            if (!TextUtils.isEmpty(moneyAll) && !TextUtils.isEmpty(moneyPeopleAll) && isForeground && !(ActivityRegistry.getInstance().currentActivity() instanceof OneAnswerActivity)) {
                context.startActivity(OpenResultActivity.createIntent(context, moneyAll,moneyPeopleAll));
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 用户点击打开了通知");
            // Each opened notification lowers the badge by one: 1 becomes 0 and the badge is
            // removed, 5 becomes 4, and 0 stays as it is.
            if (App.getInstance().getBadgeCount() == 1) {
                App.getInstance().setBadgeCount(0);
                ShortcutBadger.removeCount(context);
            } else if(App.getInstance().getBadgeCount() > 1){
                int num = App.getInstance().getBadgeCount() - 1;
                App.getInstance().setBadgeCount(num);
                ShortcutBadger.applyCount(context, num);
            }
            // The amounts are read again with fastjson from the same extra, and a key missing from
            // it clears that amount. If the extra is absent or parses to null, the values from
            // buildExtrasString stay.
            if(bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                LogUtils.log("JPush", "extras----" + extras);
                JSONObject jsonObject = JSON.parseObject(extras);
                if(jsonObject != null) {
                    if(jsonObject.containsKey("money_all")) {
                        moneyAll = jsonObject.getString("money_all");
                    } else {
                        moneyAll = "";
                    }
                    if(jsonObject.containsKey("money_people_all")) {
                        moneyPeopleAll = jsonObject.getString("money_people_all");
                    } else {
                        moneyPeopleAll = "";
                    }
                }
            }
            LogUtils.log("JPush", "前台是否运行>>" + isForeground+" |" + "后台是否运行>>>"+isBackground);
            if(!isForeground && !isBackground){
                Intent launchIntent = null;
                // On a cold start, a cached user with a non-empty token goes to MainActivity and
                // anyone else to SplashActivity.
                if(!StringUtils.isEmpty(AppCacheInfo.getLoginUser().getToken())) {
                   launchIntent = new Intent(context, MainActivity.class);
                }else {
                  launchIntent = new Intent(context, SplashActivity.class);
                }
                // NEW_TASK is needed because a receiver's Context is not an Activity. CLEAR_TOP
                // removes activities above an existing instance of the target.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(launchIntent);
                try {
                    // This blocks the receiving thread for 500 ms, so the result screen is started
                    // half a second after the launch activity. An interrupted sleep just
                    // continues.
                    Thread.sleep(500);
                }catch (Exception e) {

                }
                if(!TextUtils.isEmpty(moneyAll) && !TextUtils.isEmpty(moneyPeopleAll)){
                    context.startActivity(OpenResultActivity.createIntent(context, moneyAll,moneyPeopleAll));
                }
            }else {
                Intent openIntent = null;
                if (!TextUtils.isEmpty(moneyAll) && !TextUtils.isEmpty(moneyPeopleAll)) {
                    openIntent = OpenResultActivity.createIntent(context, moneyAll,moneyPeopleAll);
                } else {
                    openIntent = new Intent(context, MainActivity.class);
                }
                // setFlags replaces any flags that createIntent set on the result Intent.
                openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(openIntent);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE,
                    false);
            Log.w(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to " +
                    connected);
        } else {
            Log.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String buildExtrasString(Bundle bundle) {
        // Writes one line per Bundle entry. The notification id is read as an int, the connection
        // flag as a boolean, other keys as strings, and the extra JSON is expanded into one line
        // per inner key. Along the way it records both amounts: for example,
        // {"money_all":"100","money_people_all":"5"} yields 100 and 5.
        StringBuilder sb = new StringBuilder();
        // 金额只取自本条推送，没有时不沿用上一条的
        moneyAll = "";
        moneyPeopleAll = "";
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or missing extra is skipped, which leaves both amounts empty.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    org.json.JSONObject json = new org.json.JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        if ("money_all".equals(myKey)) {
                            moneyAll = json.optString(myKey);
                        }
                        if ("money_people_all".equals(myKey)) {
                            moneyPeopleAll = json.optString(myKey);
                        }
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // The org.json parse either succeeds fully or throws before any key is read,
                    // so malformed JSON leaves both amounts empty.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Sends com.here.mobile.MESSAGE_RECEIVED_ACTION through context.sendBroadcast with the message
     * text. extras is attached only when it parses as a JSON object with at least one key, so "{}"
     * or malformed JSON is left out.
     */
    private void sendMessageBroadcast(Context context, Bundle bundle) {
        String text = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Intent msgIntent = new Intent("com.here.mobile.MESSAGE_RECEIVED_ACTION");
        msgIntent.putExtra("message", text);
        if (!TextUtils.isEmpty(extras)) {
            try {
                org.json.JSONObject extraJson = new org.json.JSONObject(extras);
                if (extraJson.length() > 0) {
                    msgIntent.putExtra("extras", extras);
                }
            } catch (JSONException e) {

            }
        }
        context.sendBroadcast(msgIntent);
    }
}
