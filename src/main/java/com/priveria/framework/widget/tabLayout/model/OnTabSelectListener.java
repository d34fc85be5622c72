package com.priveria.framework.widget.tabLayout.model;

/**
 * description: 选择tab监听
 */
public interface OnTabSelectListener {

    /**
     * 选择某个Tab时会触发此方法
     *
     * @param position 选择的Tab
     */
    void onTabSelect(int position);

    /**
     * 重复选择此前Tab时会触发此方法
     *
     * @param position     选择的Tab
     */
    void onTabReselect(int position);
}
