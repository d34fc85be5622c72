// Small replacement, written from its callers, for LRecyclerView's OnLoadMoreListener (library not served here).
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {

    void onLoadMore();
}
