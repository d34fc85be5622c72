// Small replacement, written from its callers, for LRecyclerView's OnItemClickListener (library not served here).
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
