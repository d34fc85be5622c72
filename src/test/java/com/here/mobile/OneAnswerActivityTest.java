/*
 * Plays quiz rounds in OneAnswerActivity against the StandInServer's five questions. It clicks
 * answer buttons and waits for the end dialog or the waiting dialog by tag. Question changes and
 * animations depend on the main looper's clock, so await advances that clock in 100 ms steps while
 * polling, which TestSupport.waitUntil does not. The controller field holds the activity's
 * lifecycle so that tearDown can destroy it. Tests open the screen only through start, so tearDown
 * always has a controller to destroy.
 */
package com.here.mobile;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.here.mobile.activity.OneAnswerActivity;
import com.here.mobile.activity.PayActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A quiz round against the stand-in's five questions (right letters B, C, A, D, C).
 */
@RunWith(RobolectricTestRunner.class)
public class OneAnswerActivityTest {
    private static final String PHONE = "13800000005";
    /**
     * Holds the correct button for each question in order: btn_two for question 1, btn_three for
     * question 2, and so on.
     */
    private static final int[] RIGHT = {R.id.btn_two, R.id.btn_three, R.id.btn_one, R.id.btn_four, R.id.btn_three};

    @Rule
    public TestSupport support = new TestSupport();

    private ActivityController<OneAnswerActivity> controller;

    @After
    public void tearDown() {
        // Stops the static Timer so it can't post into the next test.
        if (controller != null) {
            // Pause, stop and destroy are called in the order Android uses, so the activity's own
            // teardown runs.
            controller.pause().stop().destroy();
        }
    }

    /** Logs in with the given cards and opens the quiz. */
    private OneAnswerActivity start(int cards) throws Exception {
        support.login(PHONE);
        if (cards > 0) {
            support.server.creditCards(PHONE, cards);
        }
        controller = Robolectric.buildActivity(OneAnswerActivity.class).setup();
        return controller.get();
    }

    /** Like TestSupport.waitUntil, but moves the looper's clock on (delays, animations) and takes a limit. */
    private static void await(int seconds, Callable<Boolean> condition) throws Exception {
        // With seconds=10, the loop gives up once 10 000 ms of real time have passed, failing
        // through assertTrue.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass moves the looper clock 100 ms but sleeps only 20 ms. Posted delays thus
            // finish faster than real time, while network and Timer threads still get real time to
            // answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static String text(OneAnswerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(OneAnswerActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static View awaitDialog(OneAnswerActivity a, String tag, int seconds) throws Exception {
        // Both checks are needed, because the fragment can be found by tag before its view is
        // created.
        await(seconds, () -> dialog(a, tag) != null && dialog(a, tag).getView() != null);
        return dialog(a, tag).getView();
    }

    private static void awaitQuestion(OneAnswerActivity a, String position) throws Exception {
        // The position text can change before the buttons are enabled again. Waiting for both
        // avoids clicking a question that can't yet be answered.
        await(10, () -> position.equals(text(a, R.id.tv_now_position)) && a.findViewById(R.id.btn_one).isEnabled());
    }

    @Test
    public void fiveRightAnswersWaitForTheDraw() throws Exception {
        OneAnswerActivity a = start(1);
        awaitQuestion(a, "1/5");
        assertEquals("1.中国的首都是哪座城市？", text(a, R.id.tv_issue));
        assertEquals("上海北京广州深圳", text(a, R.id.btn_one) + text(a, R.id.btn_two)
                + text(a, R.id.btn_three) + text(a, R.id.btn_four));
        // The countdown starts at 10 and runs.
        await(5, () -> Integer.parseInt(text(a, R.id.tv_now_time)) < 10);

        a.findViewById(RIGHT[0]).performClick();
        awaitQuestion(a, "2/5");
        assertEquals("2.一年有多少个月？", text(a, R.id.tv_issue));
        assertEquals("12个", text(a, R.id.btn_three));
        // The loop starts at index 1 because the first answer was clicked above. For example, i=4
        // waits for "5/5" and then clicks RIGHT[4].
        for (int i = 1; i < RIGHT.length; i++) {
            awaitQuestion(a, (i + 1) + "/5");
            a.findViewById(RIGHT[i]).performClick();
        }
        awaitDialog(a, "WaitingOpenDialog", 10);
        assertTrue(dialog(a, "WaitingOpenDialog").getDialog().isShowing());
        assertFalse(a.isFinishing());

        // Closing the waiting dialog finishes the activity.
        dialog(a, "WaitingOpenDialog").getView().findViewById(R.id.iv_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongAnswerEndsTheRoundAndOkStartsANewOne() throws Exception {
        // Two cards let OK start a second round after the first wrong answer.
        OneAnswerActivity a = start(2);
        awaitQuestion(a, "1/5");
        // btn_one is wrong for question 1, whose right answer is btn_two.
        a.findViewById(R.id.btn_one).performClick();
        View end = awaitDialog(a, "AnswerEndDialog", 10);
        assertEquals("回答错误  答题机会终止", ((TextView) end.findViewById(R.id.tv_hint)).getText().toString());

        // OK: the dialog goes and a new round (the second card) starts at question 1.
        end.findViewById(R.id.btn_ok).performClick();
        await(10, () -> dialog(a, "AnswerEndDialog") == null);
        awaitQuestion(a, "1/5");
        assertEquals("1.中国的首都是哪座城市？", text(a, R.id.tv_issue));
        assertFalse(a.isFinishing());

        // Close on the next end dialog leaves.
        a.findViewById(R.id.btn_four).performClick();
        awaitDialog(a, "AnswerEndDialog", 10).findViewById(R.id.iv_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void endDialogComesBackWhenTheScreenIsRecreated() throws Exception {
        OneAnswerActivity a = start(1);
        awaitQuestion(a, "1/5");
        a.findViewById(R.id.btn_one).performClick();
        awaitDialog(a, "AnswerEndDialog", 10);
        // Turning the device recreates the screen with its dialog.
        controller.recreate();
        // The dialog is looked up through controller.get(), the new instance, whose fragment
        // manager restored it by tag.
        assertTrue(dialog(controller.get(), "AnswerEndDialog").getDialog().isShowing());
    }

    @Test
    public void noCardsOpensThePayScreen() throws Exception {
        OneAnswerActivity a = start(0);
        // With zero cards, the screen toasts, starts the pay screen and finishes itself.
        await(10, a::isFinishing);
        assertEquals("答题卡不足", TestSupport.lastToast());
        assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timeUpEndsTheRoundAndBackLeaves() throws Exception {
        OneAnswerActivity a = start(1);
        awaitQuestion(a, "1/5");
        // The countdown runs on a java.util.Timer in real time: 10 s.
        View end = awaitDialog(a, "AnswerEndDialog", 20);
        assertEquals("时间到  答题机会终止", ((TextView) end.findViewById(R.id.tv_hint)).getText().toString());
        // When time is up, the countdown stays at 0 and tv_time_end is shown.
        assertEquals("0", text(a, R.id.tv_now_time));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_time_end).getVisibility());

        // Back sent to the end dialog finishes the whole activity rather than only dismissing the
        // dialog.
        dialog(a, "AnswerEndDialog").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
