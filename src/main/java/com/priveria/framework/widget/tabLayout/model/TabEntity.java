package com.priveria.framework.widget.tabLayout.model;

import android.support.annotation.DrawableRes;

/**
 * description: tab接口
 */
public interface TabEntity {

    /**
     * 此方法用于返回Tab显示的文字
     *
     * @return String
     */
    String getTabTitle();

    /**
     * 此方法用于返回选中时Tab显示的图标
     *
     * @return int 图标的ResId
     */
    @DrawableRes int getTabSelectedIcon();

    /**
     * 此方法用于返回未选中时Tab显示的图标
     *
     * @return int 图标的ResId
     */
    @DrawableRes int getTabUnselectedIcon();
}
