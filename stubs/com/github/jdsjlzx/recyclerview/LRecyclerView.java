// Small replacement, written from its callers, for LRecyclerView (a RecyclerView with pull-to-refresh
// and load-more; library not served here).
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * 顶部下拉超过头部高度后松开刷新，滑到最后一条加载更多
 */
public class LRecyclerView extends RecyclerView {

    //下拉阻尼
    private static final float DRAG_RATE = 2.0f;

    private IRefreshHeader refreshHeader;
    private ILoadMoreFooter loadMoreFooter;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private LRecyclerViewAdapter wrapAdapter;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private boolean noMore = false;
    private float lastY = -1;
    private float sumOffSet;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshHeader(IRefreshHeader refreshHeader) {
        this.refreshHeader = refreshHeader;
        if (wrapAdapter != null) {
            wrapAdapter.setRefreshHeader(refreshHeader);
        }
    }

    public void setLoadMoreFooter(ILoadMoreFooter loadMoreFooter) {
        this.loadMoreFooter = loadMoreFooter;
        if (wrapAdapter != null) {
            wrapAdapter.setLoadMoreFooter(loadMoreFooter);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LRecyclerViewAdapter) {
            wrapAdapter = (LRecyclerViewAdapter) adapter;
            wrapAdapter.setRefreshHeader(refreshHeader);
            wrapAdapter.setLoadMoreFooter(loadMoreFooter);
        }
    }

    /**
     * 直接进入刷新：头部显示刷新中，回调 onRefresh
     */
    public void forceToRefresh() {
        if (refreshing || loadingMore) {
            return;
        }
        scrollToPosition(0);
        if (refreshHeader != null) {
            refreshHeader.onRefreshing();
        }
        startRefresh();
    }

    private void startRefresh() {
        refreshing = true;
        // 重新从第一页开始，底部还原
        noMore = false;
        if (loadMoreFooter != null) {
            loadMoreFooter.onReset();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        if (loadMoreFooter != null) {
            if (noMore) {
                loadMoreFooter.onNoMore();
            } else {
                loadMoreFooter.onComplete();
            }
        }
    }

    /**
     * 刷新或加载结束；是否还有下一页由调用方用 setNoMore 告知
     */
    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            if (refreshHeader != null) {
                refreshHeader.refreshComplete();
            }
        }
        if (loadingMore) {
            loadingMore = false;
            if (loadMoreFooter != null && !noMore) {
                loadMoreFooter.onComplete();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                sumOffSet = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = (e.getRawY() - lastY) / DRAG_RATE;
                lastY = e.getRawY();
                sumOffSet += deltaY;
                // 刷新头部在列表中即在顶部
                if (refreshHeader != null && !loadingMore && refreshHeader.getHeaderView().getParent() != null) {
                    refreshHeader.onMove(deltaY, sumOffSet);
                    if (refreshHeader.getVisibleHeight() > 0 && !refreshing) {
                        // 头部在拉出，列表不滚动
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (refreshHeader != null && refreshHeader.getVisibleHeight() > 0) {
                    if (refreshHeader.onRelease() && !refreshing && !loadingMore) {
                        startRefresh();
                    }
                }
                break;
            default:
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || refreshing || loadingMore || noMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // 底部视图不加载时高度可能为 0，不算可见：最后一条内容可见即到底
        int lastRow = layoutManager.getItemCount() - (loadMoreFooter == null ? 1 : 2);
        if (layoutManager.getItemCount() > 0 && lastVisible >= lastRow) {
            loadingMore = true;
            if (loadMoreFooter != null) {
                loadMoreFooter.onLoading();
            }
            loadMoreListener.onLoadMore();
        }
    }
}
