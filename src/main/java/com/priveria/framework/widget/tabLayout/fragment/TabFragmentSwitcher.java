/*
 * Keeps a fixed list of fragments in one container and shows one at a time by toggling visibility,
 * never removing or replacing them, so each fragment keeps its views and state across tab
 * switches. The constructor adds every fragment hidden and then selects index 0. setCurrentTab
 * records the index that getCurrentFragment later reads.
 */
package com.priveria.framework.widget.tabLayout.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * description: 提供给TabLayout使用的Fragment切换器
 */
public class TabFragmentSwitcher {

    private FragmentManager fragmentManager;
    private int containerId, currentTab;
    private ArrayList<Fragment> fragments;

    public TabFragmentSwitcher(FragmentManager fragmentManager, int containerId,
                               ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;

        initFragments();
    }

    /**
     * 初始化所有Fragment
     */
    private void initFragments() {
        // Each fragment is added and hidden in its own transaction. With an empty list nothing is
        // added and getCurrentFragment will throw.
        for (Fragment fragment : fragments) {
            fragmentManager // 添加所有Fragment
                    .beginTransaction()
                    .add(containerId, fragment)
                    .hide(fragment)
                    .commit();
        }

        setCurrentTab(0);
    }

    /**
     * 设置当前标签
     *
     * @param tab 标签index
     */
    public void setCurrentTab(int tab) {
        // Each fragment gets its own transaction. For example, tab 2 of 4 shows index 2 and hides
        // 0, 1 and 3. A tab outside the list range hides every fragment yet is still stored, which
        // makes getCurrentFragment throw.
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if (i == tab)
                fragmentTransaction.show(fragment);
            else
                fragmentTransaction.hide(fragment);
            fragmentTransaction.commit();
        }
        currentTab = tab;
    }

    /**
     * 获取当前Tab
     *
     * @return int
     */
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * 获取当前的Fragment
     *
     * @return Fragment
     */
    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }
}
