/*
 * Callback interface through which a PopMenu reports which of its items was tapped.
 */
package com.priveria.framework.widget.popmenu;

public interface OnItemClickListener {
    /**
     * position is the item's index in addItem order; called just before the menu dismisses.
     */
    void onItemClick(PopMenu popMenu, int position);
}
