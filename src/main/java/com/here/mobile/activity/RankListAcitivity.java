/*
 * Hosts three ranking pages (day, month and total) in a ViewPager under a segment tab bar, and
 * keeps the two in step both ways. A page swipe selects the tab and a tab tap selects the page,
 * and each records the position in selectedTab. The fragments are created once with the activity
 * and served by index, so titles and fragments must keep the same length and order.
 */
package com.here.mobile.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.priveria.framework.base.BaseActivity;
import com.priveria.framework.utils.annotation.ViewInject;
import com.priveria.framework.widget.tabLayout.SegmentTabLayout;
import com.priveria.framework.widget.tabLayout.model.OnTabSelectListener;
import com.here.mobile.R;
import com.here.mobile.fragment.RankDayFragment;
import com.here.mobile.fragment.RankMonthFragment;
import com.here.mobile.fragment.RankTotalFragment;

public class RankListAcitivity extends BaseActivity {

    @ViewInject(id = R.id.tl_rank)
    private SegmentTabLayout tabLayout;
    @ViewInject(id = R.id.viewpager)
    private ViewPager viewPager;

    private MyPagerAdapter pagerAdapter;
    /**
     * Starts at 0 (day) and is applied to the tab bar in initViews; the pager also starts at item
     * 0.
     */
    private int selectedTab = 0;
    private String[] titles = {"日榜", "月榜", "总榜"};

    /**
     * These instances live as long as the activity. FragmentPagerAdapter calls getItem only when
     * its FragmentManager has no fragment for that position yet.
     */
    private Fragment[] fragments = {new RankDayFragment(), new RankMonthFragment(), new RankTotalFragment()};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_list;
    }

    @Override
    protected void initViews() {
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabData(titles);
        tabLayout.setCurrentTab(selectedTab);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //Do Nothing
            }

            @Override
            public void onPageSelected(int position) {
                selectedTab=position;
                // Moves the tab bar to match a page changed by swiping or by setCurrentItem.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //Do Nothing
            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                selectedTab = position;
                // Switches the pager page to match a tapped tab.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                //Do Nothing
            }
        });

    }




    @Override
    protected void initData() {
    }

    /**
     * An inner class, so it reads the activity's fragments and titles arrays directly.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            // The count comes from fragments; titles is indexed by the same position and must be
            // at least as long.
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }

}
