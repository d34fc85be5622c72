/*
 * Draws one menu cell as a vertical stack of a square icon above a title, filled from a
 * PopMenuItem by setPopMenuItem. All three constructors end in initView, which builds both child
 * views and a touch listener that animates the view's scale on press and release.
 */
package com.priveria.framework.widget.popmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * popMenu icon's view
 */
public class PopSubView extends LinearLayout {

    private static final float pressedScale = 1.0f;
    private TextView titleView;
    private ImageView iconView;

    public PopSubView(Context context) {
        this(context, null);
    }

    public PopSubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void initView(Context context) {

        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // A 60dp square icon with 20dp above and below it.
        LayoutParams lp = new LayoutParams(dpToPx(context, 60), dpToPx(context, 60));
        lp.topMargin = lp.bottomMargin = dpToPx(context, 20);
        addView(iconView, lp);

        titleView = new TextView(context);
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        addView(titleView, tlp);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // pressedScale is 1.0f, the same value used on release, so the press
                        // animation leaves the view at full size.
                        animateScale(PopSubView.this, pressedScale);
                        break;

                    case MotionEvent.ACTION_UP:
                        animateScale(PopSubView.this, 1.0f);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener that PopMenu
                // sets still fires.
                return false;
            }
        });
    }

    protected int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    public void setPopMenuItem(PopMenuItem item) {
        // A null item is ignored, and the view keeps whatever it showed before.
        if (item != null) {
            iconView.setImageDrawable(item.getIcon());
            titleView.setText(item.getTitle());
            // The unit is dip, not sp, so the title size does not follow the system font-scale
            // setting.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            if (item.isLargeIcon()) {
                // A large icon grows to 68dp while its margins shrink to 16dp, so the column
                // height stays the same: 68 + 2×16 = 100dp, as with 60 + 2×20 = 100dp.
                LayoutParams lp = new LayoutParams(dpToPx(getContext(), 68), dpToPx(getContext(), 68));
                lp.topMargin = lp.bottomMargin = dpToPx(getContext(), 16);
                iconView.setLayoutParams(lp);
            }
        }
    }

    private void animateScale(View target, float scale) {
        // An 80ms scale animation on both axes, started from the current scale.
        target.animate().scaleX(scale).scaleY(scale).setDuration(80).start();
    }
}
