/*
 * Robolectric tests of login: the splash screen forwarding a cached user to MainActivity,
 * LoginActivity's get-code countdown and code login against the test server, and its input checks.
 * They also cover PhoneValidator's rules and PhoneLoginActivity's get-code button. fill() builds a
 * fresh LoginActivity with the phone and code fields set. next() reads the screen an activity
 * started through TestSupport.nextStarted. Toasts are read with TestSupport.lastToast, and the
 * main looper is advanced explicitly wherever timers or posted work must run.
 */
package com.here.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.here.mobile.activity.LoginActivity;
import com.here.mobile.activity.PhoneLoginActivity;
import com.here.mobile.activity.SplashActivity;
import com.here.mobile.common.AppCacheInfo;
import com.priveria.framework.utils.PhoneValidator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher with a cached user, logging in, the phone login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800138000";

    @Rule
    public TestSupport support = new TestSupport();

    /** The class name of the next screen the activity started (skipping the permission request). */
    private static String next(Activity from) {
        Intent intent = TestSupport.nextStarted(from);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static LoginActivity fill(String phone, String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        return login;
    }

    @Test
    public void splashOpensMainWhenALoggedInUserIsCached() throws Exception {
        support.login(PHONE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(splash));
        // The splash finishes itself after forwarding, so it does not stay on the back stack.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void getsACodeCountsDownThenLogsIn() throws Exception {
        LoginActivity login = fill(PHONE, "");
        TextView getCode = login.findViewById(R.id.tv_get_code);
        String label = getCode.getText().toString();
        getCode.performClick();
        // "60s" appears only once the server has accepted the request and the countdown has begun.
        TestSupport.waitUntil(() -> "60s".equals(getCode.getText().toString()));
        assertEquals("验证码已发送", TestSupport.lastToast());
        assertFalse(getCode.isEnabled());
        // One second on the looper clock ticks the label to 59s; sixty more outlast the countdown,
        // restoring the original label and re-enabling the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(label, getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // A wrong code is refused by the server and toasted.
        String code = support.server.lastCode(PHONE);
        ((EditText) login.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitUntil(() -> "验证码错误".equals(TestSupport.lastToast()));
        // A refused code leaves the cached user without a token.
        assertNull(AppCacheInfo.getLoginUser().getToken());

        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        login.findViewById(R.id.btn_ok).performClick();
        // Finishing is the sign that login succeeded and the next screen was started.
        TestSupport.waitUntil(login::isFinishing);
        assertEquals(support.server.tokenOf(PHONE), AppCacheInfo.getLoginUser().getToken());
        assertEquals("登录成功", TestSupport.lastToast());
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void fieldChecksToastAndSendNothing() throws Exception {
        // Each row is phone, code and expected toast: an empty phone fails first, ten digits fail
        // the format, and a valid phone with no code fails on the code.
        String[][] cases = {
                {"", "123456", "手机号不能为空"},
                {"1380013800", "123456", "请输入正确的手机号"},
                {PHONE, "", "验证码不能为空"},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            LoginActivity login = fill(c[0], c[1]);
            login.findViewById(R.id.btn_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], TestSupport.lastToast());
            // No loading dialog: no request was made.
            assertNull(ShadowDialog.getLatestDialog());
        }
        // Get code checks the phone the same way before asking the server.
        for (String phone : new String[]{"", "12800138000"}) {
            LoginActivity login = fill(phone, "");
            login.findViewById(R.id.tv_get_code).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(phone.isEmpty() ? "手机号不能为空" : "请输入正确的手机号", TestSupport.lastToast());
        }
        // Waits and drains the looper so a toast posted late by a request would be the last one;
        // that other wording must not appear.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("手机号格式错误", TestSupport.lastToast());
    }

    @Test
    public void phoneValidatorAcceptsOnlyMainlandMobileNumbers() {
        assertTrue(PhoneValidator.isValid("13800138000"));
        // A 199 prefix is accepted as well as 138.
        assertTrue(PhoneValidator.isValid("19912345678"));
        // Wrong length.
        assertFalse(PhoneValidator.isValid("1380013800"));
        assertFalse(PhoneValidator.isValid("138001380001"));
        // Wrong prefix.
        assertFalse(PhoneValidator.isValid("12800138000"));
        assertFalse(PhoneValidator.isValid("23800138000"));
        // Not digits, or none.
        assertFalse(PhoneValidator.isValid("1380013800a"));
        assertFalse(PhoneValidator.isValid(null));
    }

    @Test
    public void phoneLoginGetCodeOpensMain() {
        Activity phoneLogin = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // On this screen get-code opens MainActivity directly.
        phoneLogin.findViewById(R.id.btn_get_code).performClick();
        assertEquals(MainActivity.class.getName(), next(phoneLogin));
    }
}
