/*
 * Drives BaseActivity and BaseFragment through real app screens under Robolectric. Each test
 * builds a screen with ActivityController and steps it through its lifecycle by hand. It then
 * checks four things: view injection and click wiring, RxLifecycle binding, the activity registry
 * with the loading dialog, and how a pager page's view is kept. The shared TestSupport rule
 * provides the last toast, waiting and the visible texts. Some of these static helpers keep state
 * between tests, such as the registry and the last toast.
 */
package com.priveria.framework;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.here.mobile.R;
import com.here.mobile.TestSupport;
import com.here.mobile.activity.LoginActivity;
import com.here.mobile.activity.OneAnswerActivity;
import com.here.mobile.activity.OpenResultActivity;
import com.here.mobile.activity.RankListAcitivity;
import com.priveria.framework.base.BaseFragment;
import com.priveria.framework.utils.ActivityRegistry;
import com.priveria.framework.utils.LogUtils;
import com.priveria.framework.view.LoadingDialog;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.FragmentEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** BaseActivity and BaseFragment through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * The toast and wait helpers used below come from this rule, so it has to be a public field
     * for JUnit to apply it.
     */
    @Rule
    public TestSupport support = new TestSupport();

    // Instance and static fields are injected; click = true reaches onClick.
    @Test
    public void injectsViewsAndWiresClicks() throws Exception {
        // setup() runs create, start, resume and visible, so the injected button is live; clicking
        // it with the phone field still empty has to produce the toast checked next.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_ok).performClick();
        assertEquals("手机号不能为空", TestSupport.lastToast());

        ActivityController<OneAnswerActivity> round = Robolectric.buildActivity(OneAnswerActivity.class).setup();
        // The injected field is static, so it is read reflectively with a null receiver;
        // assertSame proves that injection filled the static field with the very view in the
        // layout.
        Field time = OneAnswerActivity.class.getDeclaredField("tv_now_time");
        time.setAccessible(true);
        assertSame(round.get().findViewById(R.id.tv_now_time), time.get(null));
        // Not logged in: the round's first request is refused.
        TestSupport.waitUntil(() -> "登录已失效".equals(TestSupport.lastToast()));
    }

    // Each step reaches RxLifecycle: a bound stream completes at the step it is bound to.
    @Test
    public void lifecycleReachesRxLifecycle() {
        // Only create and start have run, so a stream bound now is governed by the START step.
        ActivityController<OpenResultActivity> controller = Robolectric.buildActivity(OpenResultActivity.class).create().start();
        OpenResultActivity activity = controller.get();
        TestSubscriber<Object> untilStop = new TestSubscriber<>();
        TestSubscriber<Object> untilPause = new TestSubscriber<>();
        // never() emits nothing and never ends by itself, so any completion can only come from the
        // lifecycle; under RxLifecycle's activity mapping, a binding made after START ends at
        // STOP.
        Observable.never().compose(activity.bindToLifecycle()).subscribe(untilStop);
        Observable.never().compose(activity.bindUntilEvent(ActivityEvent.PAUSE)).subscribe(untilPause);
        controller.resume();
        untilPause.assertNotCompleted();
        controller.pause();
        untilPause.assertCompleted();
        untilStop.assertNotCompleted();
        controller.stop();
        untilStop.assertCompleted();
    }

    // A stream bound during onCreate, as initData does, lasts until destroy.
    @Test
    public void bindingInOnCreateLastsUntilDestroy() {
        ActivityController<OpenResultActivity> controller = Robolectric.buildActivity(OpenResultActivity.class).create();
        TestSubscriber<Object> bound = new TestSubscriber<>();
        Observable.never().compose(controller.get().bindToLifecycle()).subscribe(bound);
        // A binding made after CREATE maps to DESTROY, so none of the pause or stop steps may end
        // it.
        controller.start().resume().pause().stop();
        bound.assertNotCompleted();
        controller.destroy();
        bound.assertCompleted();
    }

    // The registry and LogUtils hold the activity only while it lives; the loading dialog opens and closes.
    @Test
    public void registryAndLoadingDialog() {
        ActivityController<OpenResultActivity> controller = Robolectric.buildActivity(OpenResultActivity.class).setup();
        OpenResultActivity activity = controller.get();
        // Both lookups must return this exact instance while it is resumed; LogUtils finds it by
        // its simple class name.
        assertSame(activity, ActivityRegistry.getInstance().currentActivity());
        assertSame(activity, LogUtils.getActivityByName("OpenResultActivity"));
        activity.showLoadingDialog("提交中");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        assertEquals("提交中", ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
        activity.dismissLoading();
        assertFalse(dialog.isShowing());

        // After destroy, the registry's current activity must be something else and the name
        // lookup must find nothing, so neither keeps a dead screen.
        controller.pause().stop().destroy();
        assertNotSame(activity, ActivityRegistry.getInstance().currentActivity());
        assertNull(LogUtils.getActivityByName("OpenResultActivity"));
    }

    // A rank page's view is inflated once: the pager gets the same view back after dropping it,
    // and the fragment's lifecycle() follows the steps.
    @Test
    public void fragmentReusesItsView() {
        RankListAcitivity rank = Robolectric.buildActivity(RankListAcitivity.class).setup().get();
        ViewPager pager = rank.findViewById(R.id.viewpager);
        // getItem(0) has to return the fragment the pager already shows, since the test reads its
        // live view straight after.
        Fragment day = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        View view = day.getView();
        assertSame(pager, view.getParent());
        assertEquals("日榜", ((TextView) view).getText().toString());
        // lifecycle() is subscribed only after setup, so the leading RESUME in the expected list
        // is the replayed current state.
        TestSubscriber<FragmentEvent> events = new TestSubscriber<>();
        ((BaseFragment) day).lifecycle().subscribe(events);

        // With ViewPager's default offscreen limit of 1, jumping to page 2 leaves page 0 out of
        // range. Its view is detached, but the view object is kept for the return to page 0.
        pager.setCurrentItem(2, false);
        assertNull(view.getParent());
        pager.setCurrentItem(0, false);
        assertSame(pager, view.getParent());
        // The page's views go, and the fragment stays: DESTROY_VIEW with no DESTROY, then
        // CREATE_VIEW, START and RESUME on return.
        events.assertValues(FragmentEvent.RESUME, FragmentEvent.PAUSE, FragmentEvent.STOP, FragmentEvent.DESTROY_VIEW,
                FragmentEvent.CREATE_VIEW, FragmentEvent.START, FragmentEvent.RESUME);
    }
}
