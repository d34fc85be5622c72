/*
 * Runs ListPresenter's paging through a small BaseListActivity subclass that records each
 * requested page and keeps the subscriber for it. Each test answers that subscriber by hand with
 * pages of a chosen size or with failures. It then checks the adapter's items, the empty view, the
 * refresh header's visible height and the load-more footer. The helpers imitate user gestures:
 * loadMore scrolls to the end and settles, and pullDown drags from the top. Both lay the list out
 * at a fixed 320x480 so its scroll logic has real geometry.
 */
package com.priveria.framework;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.here.mobile.R;
import com.here.mobile.TestSupport;
import com.here.mobile.adapter.AttetionHistoryAdapter;
import com.here.mobile.model.AttetionHistroy;
import com.priveria.framework.base.BaseListActivity;
import com.priveria.framework.rx.ResultSubscriber;
import com.priveria.framework.utils.annotation.ViewInject;
import com.priveria.framework.view.ListBaseAdapter;
import com.priveria.framework.view.RefreshHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ListPresenter paging a BaseListActivity, with its refresh header and load-more footer. */
@RunWith(RobolectricTestRunner.class)
public class ListPresenterTest {
    /** A caller of the list base (no app screen uses it): the test answers its pages. */
    public static class ListScreen extends BaseListActivity {
        /**
         * Every page number passed to loadData, in order, so the tests can check which pages were
         * asked for.
         */
        final List<Integer> pages = new ArrayList<>();
        /**
         * Only the latest subscriber is kept; each answer goes to the newest outstanding request.
         */
        ResultSubscriber<ArrayList> reply;
        /**
         * Filled by the base's view injection from the layout, and returned from getRecyclerView.
         */
        @ViewInject(id = R.id.recycler_view)
        LRecyclerView list;
        AttetionHistoryAdapter adapter;
        View emptyView;

        /**
         * Both are created before super.initViews(), so that if the base calls getAdapter or
         * getEmptyView there, it gets them rather than null.
         */
        @Override
        protected void initViews() {
            emptyView = new View(this);
            adapter = new AttetionHistoryAdapter(this);
            super.initViews();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.activity_atteion_history;
        }

        @Override
        protected void initListData() {
        }

        @Override
        protected void initData() {
        }

        @Override
        public ListBaseAdapter getAdapter() {
            return adapter;
        }

        @Override
        public LRecyclerView getRecyclerView() {
            return list;
        }

        @Override
        public OnItemClickListener getOnItemClickListener() {
            return null;
        }

        /**
         * Sends nothing by itself; the request stays pending until the test calls answer() or
         * onFailure on reply.
         */
        @Override
        public void loadData(int page, ResultSubscriber<ArrayList> subscriber) {
            pages.add(page);
            reply = subscriber;
        }

        @Override
        public View getEmptyView() {
            return emptyView;
        }
    }

    private ListScreen screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(ListScreen.class).setup().get();
    }

    // A full page asks for the next on load-more, a short one ends the list; a refresh replaces the
    // items (pulled down). The refresh header stays open while a refresh loads.
    @Test
    public void pagesUntilAShortPage() {
        // Position 0 of the wrapping adapter is the refresh header.
        RefreshHeader header = (RefreshHeader) fixedView(0);
        idle();
        assertTrue(header.headerHeight > 0);
        // After setup and idle, the header stays fully open while the first load (page 1) is
        // pending.
        assertEquals(header.headerHeight, header.getVisibleHeight());
        assertEquals(Arrays.asList(1), screen.pages);
        // 20 items count as a full page and the list is not empty, so the empty view is hidden;
        // after idle, the header closes to height 0.
        answer(page(20));
        assertEquals(View.INVISIBLE, screen.emptyView.getVisibility());
        idle();
        assertEquals(0, header.getVisibleHeight());

        // A full last page lets scrolling to the end ask for page 2, and the footer's loading row
        // shows while it waits.
        loadMore();
        assertEquals(Arrays.asList(1, 2), screen.pages);
        assertEquals(View.VISIBLE, ((View) footer().findViewById(R.id.iv_loading).getParent()).getVisibility());
        // 5 is less than a full page, so the items are added after the first 20 (25 in all) and
        // the footer shows the end text.
        List<AttetionHistroy> second = answer(page(5));
        assertEquals(25, screen.adapter.getItemCount());
        assertEquals(second, screen.adapter.getItems().subList(20, 25));
        assertEquals(Arrays.asList("已经到底了"), TestSupport.visibleTexts(footer()));
        // Once the end is reached, another scroll to the end asks for nothing.
        loadMore();
        assertEquals(Arrays.asList(1, 2), screen.pages);

        // A drag from the top asks for page 1 again and clears the footer text; the header stays
        // open until the reply comes.
        pullDown();
        assertEquals(Arrays.asList(1, 2, 1), screen.pages);
        assertEquals(Collections.emptyList(), TestSupport.visibleTexts(footer()));
        idle();
        // Answering with 3 items replaces all 25, so the adapter then holds just those 3.
        assertEquals(header.headerHeight, header.getVisibleHeight());
        assertEquals(answer(page(3)), screen.adapter.getItems());
    }

    // A failed load-more keeps the items; an empty or failed refresh shows the empty view.
    @Test
    public void failuresAndEmptyPages() {
        answer(page(20));
        loadMore();
        // On a failed load-more the message is shown as a toast, and the 20 items and the hidden
        // empty view stay as they were.
        screen.reply.onFailure(5001, "网络错误");
        assertEquals("网络错误", TestSupport.lastToast());
        assertEquals(20, screen.adapter.getItemCount());
        assertEquals(View.INVISIBLE, screen.emptyView.getVisibility());

        // forceToRefresh asks for page 1 again; an empty reply shows the empty view, and a
        // one-item reply hides it.
        screen.list.forceToRefresh();
        answer(page(0));
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        screen.list.forceToRefresh();
        answer(page(1));
        assertEquals(View.INVISIBLE, screen.emptyView.getVisibility());
        screen.list.forceToRefresh();
        // A failed refresh shows the empty view too, even with an empty message.
        screen.reply.onFailure(5001, "");
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
    }

    // A failed load-more asks for the same page again; an empty page ends the list, and an empty
    // refresh clears it.
    @Test
    public void retriesAndEmptyReplies() {
        answer(page(20));
        loadMore();
        screen.reply.onFailure(5001, "");
        loadMore();
        answer(page(20));
        loadMore();
        answer(page(0));
        loadMore();
        // Trace: page 1 full, page 2 fails, page 2 again full, page 3 empty. The last loadMore
        // adds nothing, since the empty page ended the list.
        assertEquals(Arrays.asList(1, 2, 2, 3), screen.pages);
        assertEquals(Arrays.asList("已经到底了"), TestSupport.visibleTexts(footer()));

        screen.list.forceToRefresh();
        answer(page(0));
        // An empty refresh reply clears what was listed, down to zero items.
        assertEquals(0, screen.adapter.getItemCount());
    }

    private static ArrayList<AttetionHistroy> page(int size) {
        ArrayList<AttetionHistroy> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            items.add(new AttetionHistroy());
        }
        return items;
    }

    private ArrayList<AttetionHistroy> answer(ArrayList<AttetionHistroy> items) {
        screen.reply.onSuccess(items);
        return items;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Scrolls to the last row and lets the list settle, as a fling to the end does. */
    private void loadMore() {
        LRecyclerView list = screen.list;
        // Scrolls to the last adapter position, which in this wrapping adapter is the footer.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOut(list);
        // The idle scroll state is the point where the list checks for load-more; scrolling alone
        // asks for nothing.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    private static void layOut(LRecyclerView list) {
        // A fixed 320x480 size gives the list real child positions for the scroll checks.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
    }

    /** Scrolls back to the top and drags the list down well past the header's height. */
    private void pullDown() {
        LRecyclerView list = screen.list;
        list.scrollToPosition(0);
        layOut(list);
        // All events share one down time t. Moves step from y=100 to 600, at times t+10 to t+60,
        // then lift at t+100: a drag of 590 pixels from y=10.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 100; y <= 600; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** The view the list shows at a position of its own (refresh header first, footer last). */
    private View fixedView(int position) {
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) screen.list.getAdapter();
        // Makes a view holder for the view type at that position; the tests rely on this returning
        // the list's own header and footer views, whose state they read.
        return adapter.onCreateViewHolder(screen.list, adapter.getItemViewType(position)).itemView;
    }

    private View footer() {
        return fixedView(screen.list.getAdapter().getItemCount() - 1);
    }
}
