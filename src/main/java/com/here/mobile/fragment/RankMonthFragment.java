/*
 * Supplies fragment_rank_month as its layout id and does nothing in initViews or initData, so no
 * views are bound and no data loads here.
 */
package com.here.mobile.fragment;

import android.view.View;

import com.priveria.framework.base.BaseFragment;
import com.here.mobile.R;

public class RankMonthFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_month;
    }

    @Override
    protected void initViews(View root) {

    }

    @Override
    protected void initData() {

    }
}
