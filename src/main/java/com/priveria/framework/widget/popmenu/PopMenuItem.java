/*
 * Holds the title, icon and large-icon flag that PopSubView shows for one menu entry; the
 * two-argument constructor leaves largeIcon false. PopSubView copies these values when the item is
 * bound, so setters called afterwards do not change a view that has already been built.
 */
package com.priveria.framework.widget.popmenu;

import android.graphics.drawable.Drawable;

public class PopMenuItem {
    private String title;
    private Drawable icon;
    private boolean largeIcon;

    public PopMenuItem(String title, Drawable icon) {
        super();
        this.title = title;
        this.icon = icon;
    }

    public PopMenuItem(String title, Drawable icon, boolean largeIcon) {
        super();
        this.title = title;
        this.icon = icon;
        this.largeIcon = largeIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(boolean largeIcon) {
        this.largeIcon = largeIcon;
    }
}
