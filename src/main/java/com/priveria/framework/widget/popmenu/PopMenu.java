/*
 * Shows a full-screen pop-up grid of icon-and-title items over a caller-supplied ViewGroup, with a
 * dim mask behind it and a close button at the bottom. The nested builder collects the activity,
 * parent, items and spring settings, and the private constructor copies them and reads the screen
 * size. Each show() rebuilds the views, adds the mask and the menu to parent, fades the mask in
 * and springs each item up from one screen height below, staggered. dismiss() slides the grid down
 * and fades the mask out, and each view is removed when its own animation ends.
 */
package com.priveria.framework.widget.popmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priveria.framework.R;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

public class PopMenu {
    private static final int DEFAULT_COLUMN_COUNT = 3;
    private static final int DEFAULT_DURATION = 300;
    private static final int DEFAULT_SPACING = 5;
    private static final int DEFAULT_PADDING_TOP = 10;
    private static final int DEFAULT_BOTTOM_MARGIN = 40;
    private static final int DEFAULT_ITEM_MARGIN = 15;
    /**
     * Dim layer placed under rootLayout; a new one is made on every show() and removed by
     * animateOut after its fade.
     */
    View maskView;
    private List<PopMenuItem> items = new ArrayList<PopMenuItem>();
    /**
     * columns sets both the grid column count and the cell width; duration is the slide-out time
     * in milliseconds used by animateOut.
     */
    private int columns, duration;
    private double springTension, springFriction;
    private int radius;
    private int padding;
    private int itemMargin = DEFAULT_ITEM_MARGIN;
    private int backgroundColor = Color.parseColor("#e7e7e7");
    private int closeIcon = R.drawable.tabbar_compose_background_icon_close;
    private float heightRatio = 1.5f;
    private ViewGroup parent;
    private boolean animated = true;
    /**
     * Milliseconds between the starts of consecutive item springs when animated is true.
     */
    private int staggerDelay = 50;
    /**
     * Set true at the end of show(), and false as soon as dismiss() starts the exit animation
     * rather than when it ends.
     */
    private boolean showing = false;

    /**
     * One spring system shared by every item spring this menu creates.
     */
    private SpringSystem springSystem = SpringSystem.create();

    private OnItemClickListener itemClickListener;

    private RelativeLayout rootLayout;

    private GridLayout gridLayout;

    private ImageView closeButton;

    private int screenWidth;
    private int screenHeight;
    private Activity activity;

    private PopMenu(PopMenuBuilder builder) {
        this.activity = builder.activity;
        this.items.clear();
        this.items.addAll(builder.items);
        this.columns = builder.columns;
        this.duration = builder.duration;
        this.springTension = builder.springTension;
        this.springFriction = builder.springFriction;
        this.radius = builder.radius;
        this.padding = builder.padding;
        this.itemClickListener = builder.listener;
        this.parent = builder.parent;

        // Screen size is read once: screenWidth is split into cell widths and screenHeight is how
        // far items travel in and out. The activity must be set on the builder, because it is
        // dereferenced here.
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getCloseIcon() {
        return closeIcon;
    }

    public void setCloseIcon(int closeIcon) {
        this.closeIcon = closeIcon;
    }

    public int getItemMargin() {
        return itemMargin;
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public int getStaggerDelay() {
        return staggerDelay;
    }

    public void setStaggerDelay(int staggerDelay) {
        this.staggerDelay = staggerDelay;
    }

    /**
     * Rebuilds the menu views on every call and stacks them in parent, mask first so that it sits
     * below the menu. Views from an earlier show() are not removed here.
     */
    public void show() {
        initMenu();

        if(rootLayout.getParent()!=null)
            ((ViewGroup)rootLayout.getParent()).removeView(rootLayout);

        maskView =new View(activity);
        maskView.setBackgroundColor(Color.parseColor("#70000000"));

        parent.addView(maskView);
        parent.addView(rootLayout);


        // The mask fades in over 300ms while the items spring in on their own timers.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);
        maskView.startAnimation(fadeIn);

        animateItemsIn(gridLayout);

        showing = true;
    }

    public void dismiss() {
        // Hidden at once, even when no exit animation runs. closeButton is created by initMenu, so
        // show() must have been called before dismiss().
        closeButton.setVisibility(View.GONE);

        if (showing && gridLayout != null) {
            // Captured so that the removal at the end of the slide-out targets this menu's root,
            // even if show() has replaced rootLayout in the meantime.
            final RelativeLayout oldRoot = rootLayout;
            animateOut(gridLayout, new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    // oldRoot leaves parent only when the slide-out ends; the mask is removed
                    // separately at the end of its 300ms fade.
                    parent.removeView(oldRoot);
                }
            });
            // Cleared before the animation finishes, so a second dismiss() during the slide-out
            // only hides the close button.
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void initMenu() {
        rootLayout = new RelativeLayout(activity);
        // A tap on the root layout outside any item or the close button dismisses the menu.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridLayout = new GridLayout(activity);
        gridLayout.setColumnCount(columns);
        gridLayout.setBackgroundColor(backgroundColor);
        // 10dp top padding and 30dp bottom padding.
        gridLayout.setPadding(0, dpToPx(activity, DEFAULT_PADDING_TOP), 0, dpToPx(activity, DEFAULT_SPACING * 6));

        // Cells split the screen width evenly: at 1080px with 3 columns each cell is 360px wide
        // and, from the 1.2 factor below, 432px tall. A column count of zero would divide by zero
        // here.
        int width = screenWidth / columns;

        for (int i = 0; i < items.size(); i++) {
            PopSubView icon = new PopSubView(activity);
            icon.setPopMenuItem(items.get(i));
            // Copied into a final local so that each click listener reports its own index.
            final int position = i;
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss(), so isShowing() is still true inside it.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(PopMenu.this, position);
                    }
                    dismiss();
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = width;
            lp.height = (int) (width * 1.2);
            // 30dp below each cell, the same as the grid's bottom padding.
            lp.bottomMargin = dpToPx(activity, DEFAULT_SPACING * 6);
            lp.setGravity(Gravity.CENTER);
            gridLayout.addView(icon, lp);
        }

        closeButton = new ImageView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The grid is anchored to the bottom edge of rootLayout and centred horizontally.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        rootLayout.addView(gridLayout, params);

        // Stays GONE until animateItemsIn reveals it 200ms into the show animation.
        closeButton.setVisibility(View.GONE);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeButton.setImageResource(closeIcon);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Same bottom anchoring as the grid. Because the button is added after the grid, it is
        // drawn over the grid's lower area.
        buttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The same 10dp as dpToPx(activity, DEFAULT_PADDING_TOP), computed inline; this local
        // hides the padding field.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_PADDING_TOP, activity.getResources().getDisplayMetrics());
        closeButton.setPadding(0, padding, 0, padding);
        // 20dp margins above and below the close button.
        buttonLp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, activity.getResources().getDisplayMetrics());
        buttonLp.topMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, activity.getResources().getDisplayMetrics());
        rootLayout.addView(closeButton, buttonLp);
    }

    private void animateItemsIn(ViewGroup container) {
        if (container != null) {
            final int children = container.getChildCount();
            for (int i = 0; i < children; i++) {
                View child = container.getChildAt(i);
                // Hidden first, so that no item is drawn at its resting place before its spring
                // starts from below the screen.
                child.setVisibility(View.INVISIBLE);
                animateItem(i, child);
            }

            // The close button appears 200ms after show() whether or not the items are animated.
            // Handler() posts to the looper of the thread that calls show().
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, 200);

        }
    }

    private void animateItem(int i, final View child) {
        // animated controls only the stagger: when it is false, every item still springs in, but
        // all start at once. With the default 50ms delay, item 3 starts at 150ms.
        if (animated)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    // Starts screenHeight below the item's laid-out position and settles at
                    // translation 0.
                    animateSpring(child, screenHeight, 0, springTension, springFriction);

                }
            }, staggerDelay * i);
        else {
            child.setVisibility(View.VISIBLE);
            animateSpring(child, screenHeight, 0, springTension, springFriction);
        }
    }

    private void animateOut(ViewGroup container, AnimatorListenerAdapter listener) {
        if (container != null) {
            // The grid slides down by one screen height over duration milliseconds; the listener
            // passed in by dismiss() removes the root when this slide ends.
            container.animate().translationY(screenHeight).setDuration(duration).setListener(listener).start();
            // Captured so that the fade's end removes this mask, even if show() has replaced
            // maskView in the meantime.
            final View oldMask = maskView;
            AlphaAnimation animation = new AlphaAnimation(1.0f,0f);
            animation.setDuration(300);
            maskView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    parent.removeView(oldMask);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * Drives translationY from "from" to "to". Each call creates a new spring on the shared
     * springSystem, destroyed once it comes to rest.
     */
    private void animateSpring(final View item, float from, float to, double tension, double friction) {
        Spring spring = springSystem.createSpring();
        // Setting the current value first places the spring at the start position; the setEndValue
        // call at the end is what sets it moving.
        spring.setCurrentValue(from);
        spring.setSpringConfig(SpringConfig
                .fromOrigamiTensionAndFriction(tension, friction));

        spring.addListener(new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring) {
                // Each update copies the spring position into translationY, so the item follows
                // the spring, including any overshoot past the end value.
                float value = (float) spring.getCurrentValue();
                item.setTranslationY(value);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // Releases the spring from springSystem once the item has settled.
                spring.destroy();
            }
        });

        spring.setEndValue(to);
    }

    /**
     * Converts dp to pixels and truncates: 10dp at density 2.625 gives 26.25, which is returned as
     * 26.
     */
    protected int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    public static class PopMenuBuilder {
        /**
         * Defaults are 3 columns, a 300ms slide-out, Origami tension 10 and friction 5.
         */
        private int columns = DEFAULT_COLUMN_COUNT;
        private List<PopMenuItem> items = new ArrayList<PopMenuItem>();
        private int duration = DEFAULT_DURATION;
        private double springTension = 10.0;
        private double springFriction = 5.0;
        private int radius = 40;
        private int padding = 15;
        /**
         * activity and parent have no defaults: the constructor reads activity's resources, and
         * show() and dismiss() add and remove views on parent.
         */
        private Activity activity;
        private OnItemClickListener listener;
        private ViewGroup parent;

        public PopMenuBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public PopMenuBuilder setColumns(int columns) {
            this.columns = columns;
            return this;
        }

        /**
         * Items keep the order they are added in, which is both their grid order and the position
         * passed to the click listener.
         */
        public PopMenuBuilder addItem(PopMenuItem item) {
            this.items.add(item);
            return this;
        }

        public PopMenuBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public PopMenuBuilder setSpringTension(double springTension) {
            this.springTension = springTension;
            return this;
        }

        public PopMenuBuilder setSpringFriction(double springFriction) {
            this.springFriction = springFriction;
            return this;
        }

        public PopMenuBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public PopMenuBuilder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public PopMenuBuilder setItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public PopMenu build() {
            return new PopMenu(this);
        }

        public PopMenuBuilder setParent(ViewGroup parent) {
            this.parent = parent;
            return this;
        }
    }
}
