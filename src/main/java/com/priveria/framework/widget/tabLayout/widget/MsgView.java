/*
 * Draws an unread badge: centred white text on a red GradientDrawable. The badge becomes a pill or
 * a circle because the drawable's corner radius is reset to half the shorter side on every size
 * change. setStrokeWidth adds an optional white outline.
 */
package com.priveria.framework.widget.tabLayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 未读消息角标：红底白字的圆角背景，可设描边宽度
 */
public class MsgView extends TextView {
    /**
     * Kept as a field so that later stroke and radius changes mutate the same drawable that is set
     * as the background.
     */
    private final GradientDrawable background = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        background.setColor(Color.parseColor("#F6404F"));
        setBackground(background);
    }

    /**
     * 描边宽度（px），白色
     */
    public void setStrokeWidth(int width) {
        background.setStroke(width, Color.WHITE);
        // Forces a redraw so the new outline shows without waiting for a size change.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A 48×24 px badge gets radius 12, rounding both short ends fully; a 24×24 badge becomes a
        // circle.
        super.onSizeChanged(w, h, oldw, oldh);
        // 高度一半为圆角，宽高相等时为圆
        background.setCornerRadius(Math.min(w, h) / 2f);
    }
}
