/*
 * Hooks an activity to a ListPresenter during initViews, after view injection, so the presenter
 * can reach the recycler view.
 */
package com.priveria.framework.base;

import com.priveria.framework.view.list.ListContract;

public abstract class BaseListActivity extends BaseActivity implements ListContract {
    @Override
    protected void initViews() {
        new ListPresenter(getContext(), this);
        initListData();
    }

    protected abstract void initListData();
}
