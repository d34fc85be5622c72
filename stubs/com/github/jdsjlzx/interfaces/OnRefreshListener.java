// Small replacement, written from its callers, for LRecyclerView's OnRefreshListener (library not served here).
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {

    void onRefresh();
}
