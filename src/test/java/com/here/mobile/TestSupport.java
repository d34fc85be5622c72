/*
 * A JUnit rule shared by the app tests. Before each test it starts a StandInServer on the port of
 * ApiConfig.HOST, and it stops the server afterwards, so every test gets a fresh server. The
 * helpers idle Robolectric's main looper while polling, because the app's replies are posted there
 * from network threads. login chains the phone-code call and the register call through that wait
 * and stores the user in AppCacheInfo. nextStarted, follow and visibleTexts read what activities
 * start or show.
 */
package com.here.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.here.mobile.api.MobileApiClient;
import com.here.mobile.common.AppCacheInfo;
import com.here.mobile.config.ApiConfig;
import com.here.mobile.model.User;
import com.here.mobile.server.StandInServer;
import com.priveria.framework.rx.ResultSubscriber;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the server stand-in on the app's address (ApiConfig.HOST) for each test, waiting for
 * replies on the main looper, and logging in through the app's own API client.
 */
public class TestSupport extends ExternalResource {
    public final StandInServer server = new StandInServer();

    @Override
    protected void before() throws Throwable {
        server.start(URI.create(ApiConfig.HOST).getPort());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The limit is 10 000 ms of real time, counted from the call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so replies already posted are handled before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so a condition that never holds ends the test after about ten
                // seconds.
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Logs the phone in through MobileApiClient, as LoginActivity does, and caches the user. */
    public User login(String phone) throws Exception {
        final Object[] reply = new Object[1];
        // Asking for a code first makes the server record one, which lastCode reads for the
        // register call.
        MobileApiClient.getPhoneCode(phone, subscriber(reply));
        waitUntil(() -> reply[0] != null);
        // The slot is cleared so that the second wait tracks the register reply, not the code
        // reply.
        reply[0] = null;
        MobileApiClient.registerPhone(phone, server.lastCode(phone), subscriber(reply));
        waitUntil(() -> reply[0] != null);
        User user = (User) reply[0];
        AppCacheInfo.saveLoginUser(user);
        return user;
    }

    private static <T> ResultSubscriber<T> subscriber(final Object[] reply) {
        return new ResultSubscriber<T>() {
            @Override
            public void onSuccess(T t) {
                // A null success result is stored as an empty string, so the wait still sees that
                // a reply came.
                reply[0] = t == null ? "" : t;
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // Any API failure fails the test at once, with the code and the message.
                fail(code + " " + errMsg);
            }
        };
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next intent the activity started, past the permission requests of RxPermissions. */
    public static Intent nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Permission-request intents are skipped in a loop, so several queued ones are all
        // dropped. A null result means nothing else was started.
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Starts the activity that the given one started next, as Android would. */
    public static Activity follow(Activity from) {
        Intent next = nextStarted(from);
        if (next == null) {
            return null;
        }
        try {
            // The class is loaded from the intent's component name and built with that same
            // intent, so its extras reach the new activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown views under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible stops the walk, so none of its children are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text takes priority over hint. An empty field contributes its hint, and a view with
            // neither adds nothing.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add(hint.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
