/*
 * Drives a paged, pull-to-refresh list for a ListContract view. The constructor puts a layout
 * manager, header, footer, wrapping adapter and listeners on the view's recycler view, then forces
 * a first refresh. A refresh resets to page 1, and load-more advances a page only when the last
 * reply filled 20 items. Each reply reaches the subscriber passed to loadData, which replaces or
 * appends items, toggles the empty view and the no-more state, and calls refreshComplete(20).
 * pageIndex, loadingMore and lastCount carry state between calls.
 */
package com.priveria.framework.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.priveria.framework.view.MineRefreshFooter;
import com.priveria.framework.view.RefreshHeader;
import com.priveria.framework.view.list.ListContract;
import com.priveria.framework.rx.ResultSubscriber;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

public class ListPresenter implements OnLoadMoreListener, OnNetWorkErrorListener, OnRefreshListener {

    /**
     * Pages are numbered from 1 and hold 20 items, the size checked in onLoadMore and onSuccess.
     */
    private static final int FIRST_PAGE = 1;
    private int pageIndex;
    private ListContract listView;
    private LRecyclerViewAdapter adapter = null;
    /**
     * Tells the callbacks whether the pending request came from a refresh or a load-more, which
     * decides how empty and failed replies are handled.
     */
    private boolean loadingMore = false;
    private int lastCount;
    private Context context;

    public ListPresenter(Context context, ListContract listView) {
        this.context = context;
        this.listView = listView;
        setupList();
    }


    /**
     * 设置列表
     * <p/>
     * <li> 1.设置布局管理器，头部刷新，底部加载更多
     * <li> 2.设置适配器和事件监听
     * <li> 3.设置监听事件
     * <li> 4.初始化加载数据
     */
    private void setupList() {

        // Both checks throw from the constructor, so the contract's adapter and recycler view must
        // exist before the presenter is built.
        if (listView.getAdapter() == null) {
            throw new IllegalArgumentException("Constructor parameters :Adapter cannot be null!!!");
        }
        if (listView.getRecyclerView() == null) {
            throw new IllegalArgumentException("Constructor parameters :RecycleView cannot be null!!!");
        }
        listView.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        listView.getRecyclerView().setRefreshHeader(new RefreshHeader(context));
        listView.getRecyclerView().setLoadMoreFooter(new MineRefreshFooter(context));
        // The contract's adapter is wrapped, and the item click listener is set on the wrapper.
        adapter = new LRecyclerViewAdapter(listView.getAdapter());
        listView.getRecyclerView().setAdapter(adapter);
        if (listView.getOnItemClickListener() != null) {
            adapter.setOnItemClickListener(listView.getOnItemClickListener());
        }
        listView.getRecyclerView().setOnRefreshListener(this);
        listView.getRecyclerView().setOnLoadMoreListener(this);
        // Triggers the refresh listener set above, so the first page loads as soon as the
        // presenter exists.
        listView.getRecyclerView().forceToRefresh();
    }

    //获取LRecyclerViewAdapter
    public LRecyclerViewAdapter getAdapter() {
        return adapter;
    }


    @Override
    public void onRefresh() {
        pageIndex = FIRST_PAGE;
        loadingMore = false;
        requestData();
    }


    @Override
    public void onLoadMore() {
        loadingMore = true;
        // Example: a 20-item last page requests page 2, while 13 items, or the initial 0, mark the
        // end without a request. An empty reply sets lastCount to 0.
        if (lastCount == 20) {
            pageIndex++;
            requestData();
        } else {
            listView.getRecyclerView().setNoMore(true);
        }
    }

    @Override
    public void reload() {
        onRefresh();
    }


    private void requestData() {
        listView.loadData(pageIndex, new ResultSubscriber<ArrayList>() {
            @Override
            public void onSuccess(ArrayList data) {
                // A null or empty reply on refresh clears the items and shows the empty view. During
                // load-more the existing items stay as they are and the list ends.
                if (data == null || data.size() == 0) {
                    lastCount = 0;
                    if (!loadingMore) {
                        listView.getAdapter().clearItems();
                        showEmptyView();
                    } else {
                        listView.getRecyclerView().setNoMore(true);
                    }
                } else {
                    hideEmptyView();
                    // Page 1 replaces the items, so a refresh drops earlier pages; later pages
                    // append.
                    if (pageIndex == FIRST_PAGE)
                        listView.getAdapter().setItems(data);
                    else
                        listView.getAdapter().addItems(data);

                    lastCount = data.size();
                    // For example, 13 items end the list, while exactly 20 allow another
                    // load-more.
                    if (lastCount < 20) {
                        listView.getRecyclerView().setNoMore(true);
                    }
                }
                // Stops the refresh or load-more indicator on every successful reply, passing the
                // page size.
                listView.getRecyclerView().refreshComplete(20);
            }

            @Override
            public void onFailure(int code, String message) {
                if (!TextUtils.isEmpty(message))
                    listView.showToast(message);
                // A failed refresh shows the empty view but keeps the existing items.
                if (!loadingMore) {
                    showEmptyView();
                } else {
                    // Rewinds the page so the next load-more asks again: if page 3 fails,
                    // pageIndex returns to 2, and since lastCount is still 20 the next load-more
                    // goes back to 3.
                    pageIndex--;
                }
                listView.getRecyclerView().refreshComplete(20);
            }
        });
    }



    /**
     * 显示空试图的网络请求错误状态
     */
    private void showEmptyView() {
        listView.getEmptyView().setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏空试图的网络请求错误状态
     */
    private void hideEmptyView() {
        // INVISIBLE keeps the empty view's space in the layout.
        listView.getEmptyView().setVisibility(View.INVISIBLE);
    }


}
