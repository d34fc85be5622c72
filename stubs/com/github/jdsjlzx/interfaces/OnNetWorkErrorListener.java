// Small replacement, written from its callers, for LRecyclerView's OnNetWorkErrorListener (library not served here).
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {

    void reload();
}
