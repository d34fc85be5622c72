/*
 * Runs each shared dialog and widget on a plain AppCompatActivity and checks what the user sees:
 * texts, visibility, layout sizes and animation offsets. Steps that post work or animate are
 * followed by idle(), which moves the main looper clock forward so removals and animation ends
 * take effect. The private helpers turn views, fragments and animations into short strings or
 * numbers, so each check is a single assertEquals.
 */
package com.priveria.framework;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ui.layout.InflatedLayout;
import com.here.mobile.R;
import com.here.mobile.TestSupport;
import com.here.mobile.common.utils.SlideAnimUtils;
import com.priveria.framework.view.DialogUtils;
import com.priveria.framework.view.MessageLoadingDialog;
import com.priveria.framework.widget.popmenu.PopMenu;
import com.priveria.framework.widget.popmenu.PopMenuItem;
import com.priveria.framework.widget.tabLayout.fragment.MsgViewHelper;
import com.priveria.framework.widget.tabLayout.fragment.TabFragmentSwitcher;
import com.priveria.framework.widget.tabLayout.widget.MsgView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs, PopMenu, TabFragmentSwitcher, MsgViewHelper, InflatedLayout, SlideAnimUtils. */
@RunWith(RobolectricTestRunner.class)
public class DialogsAndWidgetsTest {
    /**
     * A fresh activity comes from setUp for every test; content is its android.R.id.content frame,
     * where PopMenu and the animated views attach.
     */
    private AppCompatActivity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
    }

    // Shows its texts; each button closes the dialog and calls its own listener.
    @Test
    public void confirmDialog() {
        final List<String> calls = new ArrayList<>();
        View.OnClickListener ok = v -> calls.add("ok");
        View.OnClickListener cancel = v -> calls.add("cancel");
        // The same two listeners serve both dialogs, so calls ends up holding the order of clicks
        // across the two.
        Dialog dialog = DialogUtils.showConfirmDialog(activity, "确定退出吗？", "退出", "再玩会", ok, cancel);
        assertTrue(dialog.isShowing());
        // Texts are read from the dialog's root view in layout order: the message, then the cancel
        // label, then the confirm label.
        assertEquals(Arrays.asList("确定退出吗？", "再玩会", "退出"), TestSupport.visibleTexts(dialog.findViewById(R.id.tv_msg).getRootView()));
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());

        Dialog second = DialogUtils.showConfirmDialog(activity, "确定退出吗？", "退出", "再玩会", ok, cancel);
        second.findViewById(R.id.tv_cancel).performClick();
        assertFalse(second.isShowing());
        assertEquals(Arrays.asList("ok", "cancel"), calls);
    }

    // LoadingDialog's show(msg) and close() are run by BaseActivityTest.
    @Test
    public void messageLoadingDialogShowsItsMessage() {
        MessageLoadingDialog dialog = new MessageLoadingDialog(activity);
        dialog.show();
        // Here the message is set after show(), once the dialog's views exist.
        dialog.setMessage("提交中");
        assertEquals("提交中", text(dialog, R.id.tv_loading_msg));
    }

    // The usual builder order: the message is set before show.
    @Test
    public void messageLoadingDialogKeepsAMessageSetBeforeShow() {
        // setMessage returns the dialog itself, and the text must still appear after show() builds
        // the views.
        MessageLoadingDialog dialog = new MessageLoadingDialog(activity).setMessage("提交中");
        dialog.show();
        assertEquals("提交中", text(dialog, R.id.tv_loading_msg));
    }

    // Shown over the content: a mask and the item grid; an item click reports its position, then the menu leaves.
    @Test
    public void popMenu() {
        final List<Integer> clicked = new ArrayList<>();
        // Three items are added, so positions 0 to 2 exist; the listener records only the
        // position.
        PopMenu menu = new PopMenu.PopMenuBuilder().setActivity(activity).setParent(content)
                .addItem(new PopMenuItem("邀请", null)).addItem(new PopMenuItem("记录", null))
                .addItem(new PopMenuItem("退出", null))
                .setItemClickListener((popMenu, position) -> clicked.add(position)).build();
        menu.show();
        assertTrue(menu.isShowing());
        // show() adds two children to content: the mask at index 0, then the menu root at index 1,
        // whose first child is the item grid.
        assertEquals(2, content.getChildCount());
        GridLayout grid = (GridLayout) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        idle();
        assertEquals(Arrays.asList("邀请", "记录", "退出"), TestSupport.visibleTexts(grid));

        // Clicking the middle item must report position 1 and end the showing state at once.
        grid.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), clicked);
        assertFalse(menu.isShowing());
        idle();
        // The views stay until their exit animations end, and only then leave content.
        assertEquals(0, content.getChildCount());
    }

    // Reopened while leaving: the old mask and menu go when their animations end, the new ones stay.
    @Test
    public void popMenuReopenedWhileLeaving() {
        PopMenu menu = new PopMenu.PopMenuBuilder().setActivity(activity).setParent(content)
                .addItem(new PopMenuItem("邀请", null)).build();
        menu.show();
        idle();
        // Until the exit animation finishes, content holds four views: the old mask and root at 0
        // and 1, the new pair at 2 and 3.
        menu.dismiss();
        menu.show();
        View mask = content.getChildAt(2);
        View root = content.getChildAt(3);
        idle();
        // Once the old pair is gone, the new pair moves down to indexes 0 and 1.
        assertEquals(2, content.getChildCount());
        assertSame(mask, content.getChildAt(0));
        assertSame(root, content.getChildAt(1));
    }

    @Test
    public void tabFragmentSwitcherShowsOnlyTheCurrentTab() {
        ArrayList<Fragment> fragments = new ArrayList<>(Arrays.asList(new Fragment(), new Fragment(), new Fragment()));
        // The constructor adds all fragments to the container. Fragment commits run on the main
        // looper, so the looper is idled before checking.
        TabFragmentSwitcher switcher = new TabFragmentSwitcher(activity.getSupportFragmentManager(), android.R.id.content, fragments);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fragments, activity.getSupportFragmentManager().getFragments());
        // Only the first tab is shown at first; hidden() yields a list string such as "[false,
        // true, true]".
        assertEquals("[false, true, true]", hidden(fragments));
        // Switching from tab 0 to tab 2 hides 0 and shows 2, and leaves tab 1 hidden.
        switcher.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true, true, false]", hidden(fragments));
        assertSame(fragments.get(2), switcher.getCurrentFragment());
    }

    // At density 3: a 5dp dot without text, 18dp square up to 9, wrapped up to 99, then "99+".
    @Test
    @Config(qualifiers = "xxhdpi")
    public void msgViewSizes() {
        RelativeLayout box = new RelativeLayout(activity);
        MsgView badge = new MsgView(activity);
        // The 1x1 layout params are only a start; setUnreadCount must replace width and height.
        box.addView(badge, new RelativeLayout.LayoutParams(1, 1));
        badge.setVisibility(View.GONE);
        MsgViewHelper.setUnreadCount(badge, 0);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // A count of 0 makes a GONE badge visible as a bare dot: 5dp times density 3 gives 15
        // pixels, with empty text.
        assertEquals("15x15 ", size(badge));
        MsgViewHelper.setUnreadCount(badge, 5);
        // One digit gives a square 18dp times 3, which is 54 pixels.
        assertEquals("54x54 5", size(badge));
        MsgViewHelper.setUnreadCount(badge, 42);
        // Two digits keep the 54-pixel height and switch the width to -2, which is
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        assertEquals("-2x54 42", size(badge));
        MsgViewHelper.setUnreadCount(badge, 120);
        assertEquals("-2x54 99+", size(badge));
        // The expected 12x12 at density 3 shows that setDotSize takes pixels, and that it keeps
        // the current text.
        MsgViewHelper.setDotSize(badge, 12);
        assertEquals("12x12 99+", size(badge));
    }

    @Test
    public void inflatedLayoutHoldsItsLayout() {
        // The layout is inflated into the view itself, so its texts are visible with no parent or
        // attach step.
        InflatedLayout layout = new InflatedLayout(activity, R.layout.item_history_head);
        assertEquals(Arrays.asList("答题记录"), TestSupport.visibleTexts(layout));
    }

    // Starts the named slide (x offset at start and end, in view widths); the listener hears its end.
    @Test
    public void slideAnimations() {
        View view = new View(activity);
        // The view is 100 by 100, the same width that slide() initializes the animation with.
        content.addView(view, 100, 100);
        SlideAnimUtils.slideInFromLeft(activity, view);
        // -1.0 to 0.0 means the view starts one full width to the left and ends in place.
        assertEquals("-1.0 0.0", slide(view.getAnimation()));

        final List<String> heard = new ArrayList<>();
        SlideAnimUtils.slideToLeftWithListener(activity, view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                heard.add("end");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The animation is captured now, while it is still set on the view; after idle() it has
        // run to its end and fired the listener.
        Animation started = view.getAnimation();
        assertEquals(0, heard.size());
        idle();
        assertEquals(Arrays.asList("end"), heard);
        assertEquals("0.0 -1.0", slide(started));
    }

    /**
     * Moves the main looper clock forward one second and runs the tasks and animation frames that
     * fall due in that span.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String hidden(List<Fragment> fragments) {
        List<Boolean> hidden = new ArrayList<>();
        for (Fragment fragment : fragments) {
            hidden.add(fragment.isHidden());
        }
        return hidden.toString();
    }

    /**
     * Gives "width x height text", so both layout params and the badge text are checked in one
     * comparison.
     */
    private static String size(MsgView badge) {
        ViewGroup.LayoutParams params = badge.getLayoutParams();
        return params.width + "x" + params.height + " " + badge.getText();
    }

    private static String slide(Animation animation) {
        // initialize sets the sizes that relative translations are measured against, 100 for both
        // the view and its parent.
        animation.initialize(100, 100, 100, 100);
        return offset(animation, 0) + " " + offset(animation, animation.getDuration());
    }

    private static float offset(Animation animation, long time) {
        Transformation transformation = new Transformation();
        // With the start time at 0, getTransformation(0) gives the first frame and
        // getTransformation(duration) the last.
        animation.setStartTime(0);
        animation.getTransformation(time, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // Index 2 of the 3x3 matrix is the x translation; dividing by the 100-pixel width gives it
        // in view widths.
        return values[2] / 100;
    }
}
