// Small replacement, written from its callers, for LRecyclerView's IRefreshHeader (library not served here).
package com.github.jdsjlzx.interfaces;

import android.view.View;

/**
 * 下拉刷新头部：LRecyclerView 按手势和刷新状态调用
 */
public interface IRefreshHeader {

    void onReset();

    void onPrepare();

    void onRefreshing();

    void onMove(float offSet, float sumOffSet);

    /**
     * 手指松开，返回 true 表示开始刷新
     */
    boolean onRelease();

    void refreshComplete();

    View getHeaderView();

    int getVisibleHeight();
}
