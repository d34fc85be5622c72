/*
 * Drives MainActivity under Robolectric against the StandInServer that the TestSupport rule
 * starts. Each test logs a phone in and may seed the server with money or cards. It then builds
 * the activity and polls the main looper until the views or a started intent show the expected
 * result. Intents are read through next, which keeps polling TestSupport.nextStarted, so intents
 * started after a late network reply are still caught. The cached user in AppCacheInfo is shared
 * state, so login must happen before the activity is built.
 */
package com.here.mobile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.here.mobile.activity.LoginActivity;
import com.here.mobile.activity.OneAnswerActivity;
import com.here.mobile.activity.PayActivity;
import com.here.mobile.common.AppCacheInfo;
import com.here.mobile.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, starting a round, rating, forced logout; Back twice. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new test instance, and so a new rule and server, for each test, so reusing
     * this number carries no balance or cards from one test to another.
     */
    private static final String PHONE = "13900139000";

    @Rule
    public TestSupport support = new TestSupport();

    /** Waits for the next intent the activity starts, skipping the permission request. */
    private static Intent next(Activity from) throws Exception {
        // The one-element array lets the lambda keep the intent it found, because a lambda may
        // only capture effectively final locals. waitUntil fails after ten seconds if nothing is
        // started.
        Intent[] found = new Intent[1];
        TestSupport.waitUntil(() -> (found[0] = TestSupport.nextStarted(from)) != null);
        return found[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MainActivity main() {
        // setup runs create, start and resume, so the activity has already sent its requests.
        // Their replies are handled only when the looper runs.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsTheUserBalanceCardsAndWinners() throws Exception {
        User user = support.login(PHONE);
        support.server.creditMoney(PHONE, "12.50");
        support.server.creditCards(PHONE, 3);
        MainActivity main = main();
        assertEquals(user.getNickname(), text(main, R.id.tv_name));
        ViewGroup notice = main.findViewById(R.id.vf_notice);
        // The balance, the card count and the winner notice come from separate replies, so all
        // three are polled together rather than asserted right after creation.
        TestSupport.waitUntil(() -> text(main, R.id.tv_money).contains("12.50")
                && text(main, R.id.tv_answer_sheet).equals("3") && notice.getChildCount() > 0);
        assertTrue(((TextView) notice.getChildAt(0)).getText().toString()
                .startsWith("恭喜" + user.getNickname() + "获得12.50元"));
        // The balance and cards are kept in the cached user.
        assertEquals("3", AppCacheInfo.getLoginUser().getPay_answer_times());
    }

    @Test
    public void answerOpensTheRoundWithCardsElseThePayScreen() throws Exception {
        support.login(PHONE);
        MainActivity main = main();
        // With no cards yet, tapping answer and confirming the dialog that follows must lead to
        // PayActivity.
        main.findViewById(R.id.btn_answer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(PayActivity.class.getName(), next(main).getComponent().getClassName());

        // After one card is credited, the same taps open the round, and the card count on screen
        // becomes 1.
        support.server.creditCards(PHONE, 1);
        main.findViewById(R.id.btn_answer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(OneAnswerActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("1", text(main, R.id.tv_answer_sheet));
    }

    @Test
    public void evaluationOpensTheMarketPage() throws Exception {
        support.login(PHONE);
        MainActivity main = main();
        main.findViewById(R.id.tv_evaluation).performClick();
        Intent market = next(main);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI is built from the running package name, so this check holds whatever the
        // package is.
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
    }

    @Test
    public void deadTokenLogsOutToLogin() throws Exception {
        User old = support.login(PHONE);
        // Logged in again elsewhere: the cached token is no longer known.
        support.login(PHONE);
        // Putting the first user back in the cache makes the activity start with a token the
        // server no longer knows.
        AppCacheInfo.saveLoginUser(old);
        MainActivity main = main();
        // The screen finishes itself on the rejected token. The cached user is kept, but its token
        // is cleared.
        TestSupport.waitUntil(main::isFinishing);
        assertNull(AppCacheInfo.getLoginUser().getToken());
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        support.login(PHONE);
        MainActivity main = main();
        // Earlier toasts are cleared so that the count below covers only the two Back presses.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出程序", TestSupport.lastToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        // 1.2 s later still counts as the second press.
        Thread.sleep(1200);
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        // The second press moves the task back without a second toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
