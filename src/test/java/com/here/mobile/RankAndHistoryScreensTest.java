/*
 * Builds the rank screen and the history screen without any login or server set up, and checks how
 * they are put together. The rank test ties the SegmentTabLayout to the ViewPager in both
 * directions and checks the fragment type behind each page. The history test measures and lays out
 * the LRecyclerView by hand at a fixed size, so that its header, rows and footer become child
 * views that can be counted.
 */
package com.here.mobile;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.here.mobile.activity.AtteionHistoryActivity;
import com.here.mobile.activity.RankListAcitivity;
import com.here.mobile.fragment.RankDayFragment;
import com.here.mobile.fragment.RankMonthFragment;
import com.here.mobile.fragment.RankTotalFragment;
import com.priveria.framework.view.MineRefreshFooter;
import com.priveria.framework.view.RefreshHeader;
import com.priveria.framework.widget.tabLayout.SegmentTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rank screen and the history screen. */
@RunWith(RobolectricTestRunner.class)
public class RankAndHistoryScreensTest {
    // Three rank tabs over three rank pages: a tab tap turns the pager, a settled swipe selects the tab.
    @Test
    public void rankTabsAndPagesFollowEachOther() {
        RankListAcitivity rank = Robolectric.buildActivity(RankListAcitivity.class).setup().get();
        SegmentTabLayout tabs = rank.findViewById(R.id.tl_rank);
        ViewPager pager = rank.findViewById(R.id.viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(Arrays.asList("日榜", "月榜", "总榜"), TestSupport.visibleTexts(tabs));
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof RankDayFragment);
        assertTrue(pages.getItem(1) instanceof RankMonthFragment);
        assertTrue(pages.getItem(2) instanceof RankTotalFragment);
        // The first tab starts selected, matching the pager's item 0.
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        // Turning the pager in code must select tab 1 and deselect tab 2.
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }

    // Refresh header, the history header, five rows, the load-more footer.
    @Test
    public void historyListsHeaderAndRows() {
        AtteionHistoryActivity history = Robolectric.buildActivity(AtteionHistoryActivity.class).setup().get();
        LRecyclerView list = history.findViewById(R.id.recycler_view);
        // The explicit measure and layout give the list room to create its rows. The 2000 px
        // height must hold all eight children, or fewer would be created.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        assertEquals(8, list.getChildCount());
        assertTrue(list.getChildAt(0) instanceof RefreshHeader);
        assertEquals("答题记录", ((TextView) list.getChildAt(1)).getText().toString());
        // Indices 2 to 6 are the five data rows, and each must hold a tv_money view.
        for (int i = 2; i < 7; i++) {
            assertNotNull(list.getChildAt(i).findViewById(R.id.tv_money));
        }
        assertTrue(list.getChildAt(7) instanceof MineRefreshFooter);
    }
}
