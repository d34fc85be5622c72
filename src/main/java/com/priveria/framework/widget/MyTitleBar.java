/*
 * Builds a white title bar entirely in code: a left-aligned back label that finishes the hosting
 * Activity when tapped, and a single-line title centred in the bar. The constructor creates and
 * adds both TextViews. Afterwards, setMiddleText and setMiddleTextVisible only touch the title.
 * The back tap walks the view's Context chain to find the Activity, so the bar still works when it
 * is created with a wrapped context such as a theme wrapper.
 */
package com.priveria.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回（关闭所在页面），中间标题
 */
public class MyTitleBar extends RelativeLayout {
    private TextView backView;
    private TextView middleView;

    public MyTitleBar(Context context) {
        this(context, null);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // 12dp converted to pixels with the screen density and truncated by the cast; at density
        // 3.0 the back label gets 36 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        backView = new TextView(context);
        backView.setText("返回");
        backView.setTextColor(Color.parseColor("#333333"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(padding, 0, padding, 0);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity();
                // If the context chain holds no Activity (an application context, for example),
                // the tap does nothing.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // Full-height layout makes the whole height of the bar tappable for back, not just the
        // text.
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backView, backParams);

        middleView = new TextView(context);
        middleView.setTextColor(Color.parseColor("#333333"));
        middleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        middleView.setSingleLine(true);
        LayoutParams middleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar rather than beside the back label, so the title's position does
        // not depend on the back label's width.
        middleParams.addRule(CENTER_IN_PARENT);
        addView(middleView, middleParams);
    }

    public void setMiddleText(String text) {
        middleView.setText(text);
    }

    public void setMiddleTextVisible(int visibility) {
        middleView.setVisibility(visibility);
    }

    private Activity findActivity() {
        Context context = getContext();
        // Unwraps one base context at a time and returns the first Activity found; a context that
        // is not a ContextWrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
