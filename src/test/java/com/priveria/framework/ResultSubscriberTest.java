/*
 * Checks how ResultSubscriber turns results and errors into onSuccess or onFailure calls, and
 * checks ResultUnwrapper and a real MobileApiClient request. recorder() gives a subscriber that
 * logs each callback as a string in calls and notes the thread of the last onFailure, so each test
 * ends by comparing calls with the expected list.
 */
package com.priveria.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.here.mobile.TestSupport;
import com.here.mobile.api.MobileApiClient;
import com.priveria.framework.rx.Result;
import com.priveria.framework.rx.ResultSubscriber;
import com.priveria.framework.rx.ResultUnwrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** ResultSubscriber's codes and errors, ResultUnwrapper, MobileApiClient's replies. */
@RunWith(RobolectricTestRunner.class)
public class ResultSubscriberTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * One shared log per test instance, in callback order: "ok data" for success, "code message"
     * for failure.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Set on failure so the last test can check which thread the reply came on.
     */
    private Thread replyThread;

    private <T> ResultSubscriber<T> recorder() {
        return new ResultSubscriber<T>() {
            @Override
            public void onSuccess(T data) {
                calls.add("ok " + data);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                calls.add(code + " " + errMsg);
                replyThread = Thread.currentThread();
            }
        };
    }

    private static Result<String> result(int code, String msg, String data) {
        Result<String> result = new Result<>();
        result.setCode(code);
        result.setMsg(msg);
        result.setData(data);
        return result;
    }

    // 0 gives the data; 110 also sends the "logOut" broadcast; other codes fail with their message.
    @Test
    public void handlesResultCodes() {
        // A one-element array lets the anonymous receiver count broadcasts.
        final int[] logouts = new int[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logouts[0]++;
            }
        }, new IntentFilter("logOut"));
        ResultSubscriber<String> subscriber = recorder();
        subscriber.onNext(result(0, "", "data"));
        subscriber.onNext(result(201, "没有答题卡", null));
        // LocalBroadcastManager hands broadcasts to receivers through the main looper, so it is
        // idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, logouts[0]);
        subscriber.onNext(result(110, "登录已失效", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logouts[0]);
        assertEquals(Arrays.asList("ok data", "201 没有答题卡", "110 登录已失效"), calls);
    }

    // HTTP 502/504/404 become 5001 without text, other errors 5001 with the error; server errors keep theirs.
    @Test
    public void mapsErrors() {
        ResultSubscriber<String> subscriber = recorder();
        for (int code : new int[]{502, 504, 404}) {
            // An empty error body for each status; all three must come out as code 5001 with an
            // empty message.
            subscriber.onError(new HttpException(Response.error(code, ResponseBody.create(null, ""))));
        }
        // For other errors the message is the exception's toString, so the log reads "5001
        // java.io.IOException: timeout".
        subscriber.onError(new IOException("timeout"));
        Result<String> failed = result(201, "没有答题卡", null);
        // Code 0 unwraps to the data; any other code throws ServerErrorException holding the same
        // Result object.
        assertEquals("data", new ResultUnwrapper<String>().call(result(0, "", "data")));
        try {
            new ResultUnwrapper<String>().call(failed);
            fail();
        } catch (Result.ServerErrorException e) {
            assertSame(failed, e.result);
            subscriber.onError(e);
        }
        // A null message comes out as empty text, so the log line is "3 ".
        subscriber.onError(new Result.ServerErrorException(result(3, null, null)));
        assertEquals(Arrays.asList("5001 ", "5001 ", "5001 ", "5001 java.io.IOException: timeout",
                "201 没有答题卡", "3 "), calls);
    }

    // A real call reaches the stand-in and its reply arrives on the main thread.
    @Test
    public void apiClientDeliversTheServerReply() throws Exception {
        // The failure reply, logged as "1001" with its message, is what recorder() logs.
        MobileApiClient.getPhoneCode("123", recorder());
        TestSupport.waitUntil(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("1001 手机号格式错误"), calls);
        // The reply must come on the main looper's thread, even though the request runs in the
        // background.
        assertSame(Looper.getMainLooper().getThread(), replyThread);
    }
}
