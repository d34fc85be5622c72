/*
 * Robolectric tests of the JPushReceiver declared in the manifest, driven by broadcasts shaped
 * like JPush's. A custom message is rebroadcast with its text and raises the badge count. An
 * opened notice starts OpenResultActivity when its extra carries money amounts and MainActivity
 * otherwise, starting the app's first screen too when the process is not listed. A received notice
 * opens the result only while the app is in front, outside a round screen, with amounts present.
 * push() idles the main looper after sending so the receiver has run before any assertion;
 * importance() fakes the app's entry in the process list.
 */
package com.here.mobile;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.here.mobile.activity.OneAnswerActivity;
import com.here.mobile.activity.OpenResultActivity;
import com.here.mobile.activity.SplashActivity;
import com.here.mobile.common.BroadcastActions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and notices through the manifest's JPushReceiver. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    /**
     * Extra JSON with both amounts, expected back as KEY_MONEY "100" and KEY_PERSON "12".
     */
    private static final String MONEY = "{\"money_all\":\"100\",\"money_people_all\":\"12\"}";

    @Rule
    public TestSupport support = new TestSupport();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a push as JPush does (the app's package as category) and lets it be handled. */
    private void push(String action, String extraKey, String extra) {
        // setPackage confines delivery to this app's receivers.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        if (extraKey != null) {
            intent.putExtra(extraKey, extra);
        }
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling runs onReceive before the test
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void opened(String extra) {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, extra);
    }

    private void received(String extra) {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, extra);
    }

    /** The last started screen (Robolectric hands them out last first). */
    private String nextStarted() {
        // Each call consumes the intent it returns, so successive calls step through the starts;
        // null once none remain.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private void importance(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = importance;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the whole process list with this app alone at the given importance.
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void customMessageIsBroadcastAndCounted() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "hello");
        Intent sent = null;
        // The list also holds the incoming push itself; only the app's own rebroadcast action is
        // kept.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.here.mobile.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                sent = intent;
            }
        }
        assertEquals("hello", sent.getStringExtra("message"));
        assertEquals(1, App.getInstance().getBadgeCount());
    }

    @Test
    public void openedNoticeShowsTheResultOrTheApp() throws Exception {
        // Robolectric lists the app's process in front by default.
        opened(MONEY);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("100", result.getStringExtra(BroadcastActions.KEY_MONEY));
        assertEquals("12", result.getStringExtra(BroadcastActions.KEY_PERSON));

        // "{}" has no amounts, so the main screen opens instead of the result.
        opened("{}");
        assertEquals(MainActivity.class.getName(), nextStarted());

        // Not running: the app starts first (splash without a login, main with one), then the result.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        opened(MONEY);
        // The result comes out before the splash screen, which means the splash was started first
        // and the result after it.
        assertEquals(OpenResultActivity.class.getName(), nextStarted());
        assertEquals(SplashActivity.class.getName(), nextStarted());
        support.login("13800000001");
        opened("{}");
        assertEquals(MainActivity.class.getName(), nextStarted());
        // The notice started only the main screen.
        assertNull(nextStarted());
    }

    @Test
    public void receivedNoticeShowsTheResultOnlyInFrontAndOutsideARound() throws Exception {
        // A screen in front that is not a round.
        Robolectric.buildActivity(OpenResultActivity.class, OpenResultActivity.createIntent(app, "1", "1")).setup();
        received(MONEY);
        assertEquals(OpenResultActivity.class.getName(), nextStarted());
        // A received notice also counts toward the badge.
        assertEquals(1, App.getInstance().getBadgeCount());
        // The next notice has no money: the last one's amounts are not shown again.
        received("{}");
        assertNull(nextStarted());

        // Cached importance puts the app in the background, so nothing opens.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        received("{}");
        assertNull(nextStarted());

        // In a round.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        support.login("13800000001");
        support.server.creditCards("13800000001", 1);
        // One card lets the round screen load an issue; waiting for tv_issue's text means the
        // round is showing.
        ActivityController<OneAnswerActivity> round = Robolectric.buildActivity(OneAnswerActivity.class).setup();
        TextView issue = round.get().findViewById(R.id.tv_issue);
        TestSupport.waitUntil(() -> issue.getText().length() > 0);
        received("{}");
        assertNull(nextStarted());
        // Destroyed so the later notices are no longer inside a round.
        round.pause().stop().destroy();

        // The money not known (the last notice had none).
        opened("{}");
        // Discards the screen this opened notice started; its empty extra leaves the amounts
        // unknown for the received notice after it.
        nextStarted();
        received("{}");
        assertNull(nextStarted());
    }
}
