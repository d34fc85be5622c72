/*
 * Hooks a fragment to a ListPresenter on its first onCreateView, after view injection;
 * initListData then receives the root view.
 */
package com.priveria.framework.base;

import android.view.View;

import com.priveria.framework.view.list.ListContract;

public abstract class BaseListFragment extends BaseFragment implements ListContract {

    @Override
    protected void initViews(View rootView) {
        new ListPresenter(getContext(), this);
        initListData(rootView);
    }

    protected abstract void initListData(View rootView);


}
