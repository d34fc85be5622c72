/*
 * Callbacks that a paging list screen implements so ListPresenter can bind the adapter and the
 * recycler view, load page after page, and show an empty view or a toast.
 */
package com.priveria.framework.view.list;

import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.priveria.framework.rx.ResultSubscriber;
import com.priveria.framework.view.ListBaseAdapter;

import java.util.ArrayList;

/**
 * 分页列表页面需提供给 ListPresenter 的内容
 */
public interface ListContract {

    ListBaseAdapter getAdapter();

    LRecyclerView getRecyclerView();

    /**
     * 可返回 null（不设置条目点击）
     */
    OnItemClickListener getOnItemClickListener();

    /**
     * 加载第 page 页（从 1 开始），结果交给 subscriber
     */
    void loadData(int page, ResultSubscriber<ArrayList> subscriber);

    View getEmptyView();

    void showToast(String msg);
}
