/*
 * Load-more footer for the list library's ILoadMoreFooter. The onLoading, onComplete, onNoMore and
 * onReset callbacks map to states, and updateState shows the part for the new state and hides the
 * others. The loading, network-error and end views come from ViewStubs that are inflated the first
 * time their state is entered and reused afterwards. Hint texts fall back to string resources when
 * no custom hint is set.
 */
package com.priveria.framework.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priveria.framework.R;
import com.github.jdsjlzx.interfaces.ILoadMoreFooter;

/**
 * Description:加载更多布局View
 */
public class MineRefreshFooter extends RelativeLayout implements ILoadMoreFooter {

    /**
     * Starts as Normal, so the onReset call in init finds the same state and returns early without
     * touching any view.
     */
    protected FooterState state = FooterState.Normal;
    private View loadingView, networkErrorView, endView;
    private TextView  networkErrorText, endText;
    private AnimationDrawable loadingAnimation;

    /**
     * A color resource id, resolved through ContextCompat each time the error or end text is
     * shown.
     */
    private int textColor = R.color.colorAccent;
    private String noMoreHint, networkErrorHint;

    public MineRefreshFooter(Context context) {
        super(context);
        init(context);
    }

    public MineRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MineRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        inflate(context, R.layout.layout_loading_footer, this);
        setOnClickListener(null);
        this.onReset();
    }

    public void setState(FooterState state) {
        // Always passes true for animate, so every state entered through the callbacks shows its
        // view.
        this.updateState(state, true);
    }

    @Override
    public void onReset() {
        this.onComplete();

    }

    @Override
    public void onLoading() {
        this.setState(FooterState.Loading);
    }

    @Override
    public void onComplete() {
        this.setState(FooterState.Normal);

    }

    @Override
    public void onNoMore() {

        this.setState(FooterState.NoMore);

    }

    @Override
    public View getFootView() {
        return this;
    }

    /**
     * Hints are read only when the matching state is entered, so a hint set while already in that
     * state shows only after the state changes and returns.
     */
    public void setNoMoreHint(String strHint) {
        noMoreHint = strHint;
    }

    public void setNoNetWorkHint(String strHint) {
        networkErrorHint = strHint;
    }

    public void updateState(FooterState state, boolean animate) {
        // A call with the current state returns at once, so a second onLoading does not restart
        // the animation.
        if (this.state == state)
            return;

        this.state = state;

        switch (state) {
            case Loading:
                setOnClickListener(null);
                if (endView != null) {
                    endView.setVisibility(GONE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(GONE);
                }
                // The stub is inflated once; after that the stored view and its AnimationDrawable
                // are reused.
                if (loadingView == null) {
                    ViewStub viewStub = (ViewStub) findViewById(R.id.loading_viewstub);
                    loadingView = viewStub.inflate();
                    ImageView imageView = (ImageView) loadingView.findViewById(R.id.iv_loading);
                    imageView.setImageResource(R.drawable.animation_loading_footer);
                    loadingAnimation = (AnimationDrawable) imageView.getDrawable();
                }
                // With animate false, the loading view is hidden and its animation stopped, while
                // the state still becomes Loading.
                loadingView.setVisibility(animate ? VISIBLE : GONE);
                if (animate) {
                    loadingAnimation.start();
                } else {
                    loadingAnimation.stop();
                }
                break;
            // NetWorkError is the only state that does not reset the click listener, so a listener
            // set from outside stays in place.
            case NetWorkError:
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                // On first entry the stub inflates straight to a view; on later entries the view
                // is made visible again. Either way, the line after this block then applies the
                // animate flag.
                if (networkErrorView == null) {
                    ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_viewstub);
                    networkErrorView = viewStub.inflate();
                    networkErrorText = (TextView) networkErrorView.findViewById(R.id.network_error_text);
                } else {
                    networkErrorView.setVisibility(View.VISIBLE);
                }
                networkErrorView.setVisibility(animate ? View.VISIBLE : View.GONE);
                networkErrorText.setText(TextUtils.isEmpty(networkErrorHint) ? getResources().getString(R.string.list_footer_network_error) : networkErrorHint);
                networkErrorText.setTextColor(ContextCompat.getColor(getContext(), textColor));
                break;
            // Normal hides all three parts without inflating any stub.
            case Normal:
                setOnClickListener(null);
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (endView != null) {
                    endView.setVisibility(GONE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(View.GONE);
                }
                break;
            case NoMore:
                setOnClickListener(null);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(View.GONE);
                }
                if (endView == null) {
                    ViewStub viewStub = (ViewStub) findViewById(R.id.end_viewstub);
                    endView = viewStub.inflate();
                    endText = (TextView) endView.findViewById(R.id.loading_end_text);
                } else {
                    endView.setVisibility(View.VISIBLE);
                }
                endView.setVisibility(animate ? View.VISIBLE : View.GONE);
                // Falls back to the list_footer_end string when no non-empty hint was set.
                endText.setText(TextUtils.isEmpty(noMoreHint) ? getResources().getString(R.string.list_footer_end) : noMoreHint);
                endText.setTextColor(ContextCompat.getColor(getContext(), textColor));
                break;
        }
    }

    /**
     * Private, so code outside this class cannot name a state and must drive the footer through
     * the callbacks.
     */
    private enum FooterState {
        Normal,
        NoMore,
        Loading,
        NetWorkError
    }
}
