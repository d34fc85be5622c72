/*
 * Draws a horizontal row of equal-width text tabs inside a rounded, accent-coloured outline, with
 * the selected tab shown as white text on an accent fill. setTabData rebuilds every tab from a
 * title array. Every path that changes the selection (setTabData, setCurrentTab or a tap) ends in
 * updateTabs, which repaints all children from currentTab. A tap on a new tab selects it and then
 * calls onTabSelect; a tap on the tab already selected only calls onTabReselect. The listener is
 * optional and can be set before or after the tabs.
 */
package com.priveria.framework.widget.tabLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priveria.framework.R;
import com.priveria.framework.widget.tabLayout.model.OnTabSelectListener;

/**
 * 分段选择标签：横向排列的文字标签，选中项为主题色底白字
 */
public class SegmentTabLayout extends LinearLayout {
    /**
     * Index of the selected tab, 0 by default; an index that matches no child leaves every tab
     * unhighlighted.
     */
    private int currentTab;
    private OnTabSelectListener listener;
    private int accentColor;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        accentColor = ContextCompat.getColor(context, R.color.colorAccent);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(4 * density);
        // 1dp stroke truncated to whole pixels; density 2.75 gives a 2 px outline.
        background.setStroke((int) density, accentColor);
        setBackground(background);
        // The 1dp inset keeps the selected tab's fill inside the outline stroke.
        int padding = (int) density;
        setPadding(padding, padding, padding, padding);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            // Each tab's listener captures its own position, because the listener runs after the
            // loop has moved on.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        // Repaints before notifying, so the callback runs with the new tab already
                        // highlighted.
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            // Zero width with weight 1 splits the row equally; three titles each get a third of
            // the width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the old selection when the new list is long enough, otherwise falls back to the
        // first tab: currentTab 3 with two titles becomes 0. An empty array also sets 0, and no
        // tab exists to highlight.
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        updateTabs();
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because setTabData adds only TextViews as children.
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.WHITE : accentColor);
            tab.setBackgroundColor(selected ? accentColor : Color.TRANSPARENT);
        }
    }
}
