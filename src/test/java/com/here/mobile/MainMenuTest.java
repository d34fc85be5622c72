/*
 * Exercises the main screen's withdraw dialog, its invite dialog and the more popup opened from
 * iv_more. Both dialogs are DialogFragments found by tag. Each test logs in and builds the screen
 * through main(), which waits until the balance is shown so that later replies don't race the
 * first load. It then taps views and waits on toasts or on the cached user in AppCacheInfo. Server
 * replies arrive on other threads, so every check that follows a network call goes through
 * TestSupport.waitUntil.
 */
package com.here.mobile;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.here.mobile.activity.H5Activity;
import com.here.mobile.activity.LoginActivity;
import com.here.mobile.common.AppCacheInfo;
import com.here.mobile.config.ApiConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's withdraw dialog, more menu and invite dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private static final String PHONE = "13800000001";

    @Rule
    public TestSupport support = new TestSupport();

    /** The main screen once its balance is shown. */
    private static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reading through the decor view finds tv_money anywhere in the window. An empty text
        // means the balance reply has not yet been handled.
        TestSupport.waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_money).length() > 0);
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View dialogView(MainActivity main, String tag) throws Exception {
        // A DialogFragment is added by a transaction that commits on the looper, so its tag is
        // polled rather than looked up once.
        TestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static PopupWindow openMore(MainActivity main) {
        main.findViewById(R.id.iv_more).performClick();
        // The popup is read from the application's shadow, which records the latest PopupWindow
        // shown by any view.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void withdrawChecksFieldsThenWithdrawsTheBalance() throws Exception {
        support.login(PHONE);
        support.server.creditMoney(PHONE, "12.5");
        MainActivity main = main();
        main.findViewById(R.id.ll_withdraw).performClick();
        View view = dialogView(main, "WithdrawDialog");
        // The credited 12.5 appears as 12.50, so the dialog formats the balance to two decimals.
        assertEquals("12.50", text(view, R.id.tv_money));

        // The first missing field is toasted and the dialog stays open.
        view.findViewById(R.id.btn_withdraw).performClick();
        assertEquals("真实姓名不能为空", TestSupport.lastToast());
        ((EditText) view.findViewById(R.id.et_name)).setText("张三");
        view.findViewById(R.id.btn_withdraw).performClick();
        assertEquals("支付宝账号不能为空", TestSupport.lastToast());
        assertTrue(view.isAttachedToWindow());

        // The reply is held back (the stand-in answers under its lock) until the dialog has gone,
        // as it is on a real network.
        ((EditText) view.findViewById(R.id.et_account)).setText("zs@example.com");
        // Idling inside the block runs the click's main-thread work, including the dismissal,
        // while the reply is still blocked.
        synchronized (support.server) {
            view.findViewById(R.id.btn_withdraw).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The toast is awaited only after the block, because the reply is released only when the
        // lock is.
        TestSupport.waitUntil(() -> "提现成功".equals(TestSupport.lastToast()));
        // The success broadcast refreshes the main screen's balance: all of it was withdrawn.
        TestSupport.waitUntil(() -> "￥0.00".equals(text(main.getWindow().getDecorView(), R.id.tv_money)));

        // Nothing left: the server's refusal is toasted.
        main.findViewById(R.id.ll_withdraw).performClick();
        // A fresh dialog is found under the same tag, so both fields start empty and must be
        // filled again.
        view = dialogView(main, "WithdrawDialog");
        ((EditText) view.findViewById(R.id.et_name)).setText("张三");
        ((EditText) view.findViewById(R.id.et_account)).setText("zs@example.com");
        view.findViewById(R.id.btn_withdraw).performClick();
        TestSupport.waitUntil(() -> "余额不足".equals(TestSupport.lastToast()));
    }

    @Test
    public void inviteEntryBindsAnotherUsersCode() throws Exception {
        // A second phone logs in first only to get a real invite code. The later login of PHONE
        // replaces it in the cache, so the app acts as PHONE.
        String inviterCode = support.login("13800000002").getInvite_code();
        support.login(PHONE);
        MainActivity main = main();
        PopupWindow more = openMore(main);
        View invite = more.getContentView().findViewById(R.id.tv_invite);
        // The entry is visible for a new user, whose invite sign is 0, as checked below.
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        assertFalse(more.isShowing());
        View view = dialogView(main, "InviteDialog");

        view.findViewById(R.id.btn_ok).performClick();
        assertEquals("邀请码不能为空", TestSupport.lastToast());
        // No user has this code (invite codes use no 0).
        ((EditText) view.findViewById(R.id.et_withdraw)).setText("000000");
        view.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitUntil(() -> "邀请码不存在".equals(TestSupport.lastToast()));
        // A failed bind leaves the cached invite sign at 0.
        assertEquals("0", AppCacheInfo.getLoginUser().getInvite_sign());

        // The invite entry is reached again from a newly opened menu.
        openMore(main).getContentView().findViewById(R.id.tv_invite).performClick();
        view = dialogView(main, "InviteDialog");
        ((EditText) view.findViewById(R.id.et_withdraw)).setText(inviterCode);
        view.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitUntil(() -> "绑定成功".equals(TestSupport.lastToast()));
        assertNotEquals("0", AppCacheInfo.getLoginUser().getInvite_sign());
        // Bound: the menu no longer offers the entry.
        assertEquals(View.GONE, openMore(main).getContentView().findViewById(R.id.tv_invite).getVisibility());
    }

    @Test
    public void moreMenuOpensHistoryLogsOutAndDismisses() throws Exception {
        support.login(PHONE);
        MainActivity main = main();
        // Both the back item and the popup's outer layout must dismiss the menu, so each one gets
        // its own freshly opened popup.
        for (int id : new int[]{R.id.tv_back, R.id.pop_layout}) {
            PopupWindow more = openMore(main);
            assertTrue(more.isShowing());
            more.getContentView().findViewById(id).performClick();
            assertFalse(more.isShowing());
        }

        PopupWindow more = openMore(main);
        more.getContentView().findViewById(R.id.tv_history).performClick();
        assertFalse(more.isShowing());
        Intent history = TestSupport.nextStarted(main);
        assertEquals(H5Activity.class.getName(), history.getComponent().getClassName());
        // The history page's URL is the H5 base URL with the award-list route appended as a
        // fragment.
        assertEquals(ApiConfig.H5_BASE_URL + "#/awardList", history.getStringExtra("url"));

        // Logout needs no network reply. The cleared token, the start of LoginActivity and the
        // finishing screen are all checked at once, with no waiting.
        openMore(main).getContentView().findViewById(R.id.tv_logout).performClick();
        assertNull(AppCacheInfo.getLoginUser().getToken());
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
