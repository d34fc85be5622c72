/*
 * Pull-to-refresh header whose visible height is the height of an inner content view. That height
 * changes with drag offsets in onMove and with 300 ms animations. A three-step state (0 reset, 1
 * ready, 2 refreshing) drives the frame animation of the loading image. headerHeight is measured
 * once in init; it is the threshold between reset and ready and the height held while refreshing.
 * refreshComplete waits 500 ms and returns the state to 0, then after 200 ms more collapses the
 * header to zero.
 */
package com.priveria.framework.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priveria.framework.R;
import com.github.jdsjlzx.interfaces.IRefreshHeader;

/**
 * Description:下拉刷新头部
 */
public class RefreshHeader extends LinearLayout implements IRefreshHeader {


    public int headerHeight;
    private LinearLayout contentView;
    private AnimationDrawable animation;
    private ImageView loadingImage;
    /**
     * 刷新状态：0 还原，1 准备，2 刷新中
     */
    private int state = 0;

    public RefreshHeader(Context context) {
        super(context);
        init();
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        this.setLayoutParams(layoutParams);

        setPadding(0, 0, 0, 0);

        contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_header, null);
        // The content starts at height 0, so the header is hidden until a drag grows it.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        setGravity(Gravity.BOTTOM);
        loadingImage = (ImageView) findViewById(R.id.ivLoad);
        loadingImage.setImageResource(R.drawable.animation_loading_header);

        measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerHeight = getMeasuredHeight();
    }


    public void setState(int state) {
        // Same-state calls return early, so onMove can call onPrepare or onReset on every drag
        // step without restarting the animation.
        if (state == this.state) {
            return;
        }

        // Entering refreshing settles the height at headerHeight. For example, pulled to 180 with
        // a headerHeight of 120, it animates back to 120.
        if (state == 2) {
            animateHeight(headerHeight);  //高度回弹
        }

        switch (state) {
            case 0:
                stopLoadingAnimation();
                break;
            case 1:
                // Moving between 1 and 2 keeps an animation that is already running; the animation
                // starts only when coming from 0.
                if (this.state != 2) {
                    startLoadingAnimation();
                }
                break;
            case 2:
                if (this.state != 1) {
                    startLoadingAnimation();
                }
                break;
            default:
        }
        this.state = state;
    }

    /**
     * 刷新完成
     */
    @Override
    public void refreshComplete() {
        // Handler() binds to the calling thread's Looper, so refreshComplete must run on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {  //0.5s延迟
            @Override
            public void run() {
                finishRefresh();
            }
        }, 500);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    public void setVisibleHeight(int height) {
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.height = height;
        contentView.setLayoutParams(lp);

    }

    @Override
    public int getVisibleHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        return lp.height;
    }

    @Override
    public void onReset() {
        setState(0);
    }

    @Override
    public void onPrepare() {
        setState(1);
    }

    @Override
    public void onRefreshing() {
        setState(2);
    }

    @Override
    public void onMove(float offSet, float sumOffSet) {
        // Reacts only when the header is already showing or the offset is positive; for example,
        // visible 0 with offset -5 is ignored. The offset is added to the current height, so it is
        // a per-step change, not a total.
        if (getVisibleHeight() > 0 || offSet > 0) { //显示布局的高度大于0 或位移大于0
            setVisibleHeight((int) offSet + getVisibleHeight());

            // While refreshing, dragging changes the height but not the state. Otherwise a height
            // above headerHeight means ready, and at or below it means reset.
            if (state <= 1) { //状态为准备或还原

                if (getVisibleHeight() > headerHeight) {  //被拉出来的部分高度大于该布局的原始高度   即拉多了
                    onPrepare();
                } else {
                    onReset();
                }
            }
        }
    }

    @Override
    public boolean onRelease() {
        boolean isOnRefresh = false;
        int tempHeight = getVisibleHeight();
        // A release above the threshold from reset or ready starts a refresh and returns true. For
        // example, with headerHeight 120, a release at 150 in state 1 moves to state 2.
        if (getVisibleHeight() > headerHeight && state < 2) { //显示布局的高度大于原始高度，且状态不是刷新中
            setState(2);
            isOnRefresh = true;
        }

        if (state == 2 && tempHeight > headerHeight) {
            animateHeight(headerHeight);
        }
        if (state != 2) {
            animateHeight(0);
        }
        if (state == 2) {
            animateHeight(headerHeight);
        }

        return isOnRefresh;
    }

    /**
     * 刷新完成
     */
    public void finishRefresh() {
        // The state goes to 0 at once, which stops the animation; the collapse to zero height
        // follows 200 ms later.
        setState(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshHeader.this.animateHeight(0);
            }
        }, 200);
    }

    /**
     * 高度回弹动画
     *
     * @param endHeight
     */
    private void animateHeight(int endHeight) {
        // Animates from the current visible height, so it can start from any drag position; each
        // frame sets the content height.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), endHeight);
        animator.setDuration(300).start();     //动画过程
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setVisibleHeight((Integer) valueAnimator.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void startLoadingAnimation() {
        if (animation == null) {
            animation = (AnimationDrawable) loadingImage.getDrawable();
        }
        animation.start();

    }

    private void stopLoadingAnimation() {
        if (animation != null) {
            animation.stop();
            animation = null;
        }
    }
}
