/*
 * Builds a RelativeLayout whose children come from a layout resource: each constructor runs the
 * matching parent constructor and then inflateLayout, which inflates the resource with this view
 * as root so its views become children.
 */
package com.github.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 布局填充方式的Layout容器.
 */
public class InflatedLayout extends RelativeLayout {

    public InflatedLayout(Context context, int layoutResId) {
        super(context);
        inflateLayout(context, layoutResId);
    }

    public InflatedLayout(Context context, AttributeSet attrs, int layoutResId) {
        super(context, attrs);
        inflateLayout(context, layoutResId);
    }

    public InflatedLayout(Context context, AttributeSet attrs, int defStyle, int layoutResId) {
        super(context, attrs, defStyle);
        inflateLayout(context, layoutResId);
    }

    /**
     * Public, so callers can inflate more resources later; each call appends children to those
     * already present rather than replacing them.
     */
    public void inflateLayout(Context context, int layoutId) {
        inflate(context, layoutId, this);
    }

}
