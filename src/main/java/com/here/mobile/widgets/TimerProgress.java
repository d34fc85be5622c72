/*
 * Custom view that draws a full-size rounded track in one color and, over it, a bar in a second
 * color that grows from the left edge in proportion to progress; each setProgress triggers a
 * redraw.
 */
package com.here.mobile.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 答题倒计时进度条：progress为剩余时间的百分比(0..100)，画成圆角横条
 */
public class TimerProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Starts at 100, so a new view shows a full bar.
     */
    private int progress = 100;

    public TimerProgress(Context context) {
        this(context, null);
    }

    public TimerProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        barPaint.setColor(Color.parseColor("#FF9800"));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate schedules onDraw, so the bar changes on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives both ends a full semicircle.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // 剩余部分
        rect.right = getWidth() * progress / 100f;
        // The same rect is reused with only right changed; for example, width 300 and progress 40
        // give right 300*40/100f = 120, a bar over the left 40 percent.
        canvas.drawRoundRect(rect, radius, radius, barPaint);
    }
}
