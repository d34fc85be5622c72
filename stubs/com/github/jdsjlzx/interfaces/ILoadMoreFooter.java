// Small replacement, written from its callers, for LRecyclerView's ILoadMoreFooter (library not served here).
package com.github.jdsjlzx.interfaces;

import android.view.View;

/**
 * 加载更多底部：LRecyclerView 按加载状态调用
 */
public interface ILoadMoreFooter {

    void onReset();

    void onLoading();

    void onComplete();

    void onNoMore();

    View getFootView();
}
