/*
 * Binds each AttetionHistroy in the inherited items list to one item_attetion_history row by
 * copying its count, money and time into three text views; inflation and holder reuse come from
 * ListBaseAdapter.
 */
package com.here.mobile.adapter;

import android.content.Context;

import com.priveria.framework.view.ListBaseAdapter;
import com.priveria.framework.view.SuperViewHolder;
import com.here.mobile.R;
import com.here.mobile.model.AttetionHistroy;

/**
 * 答题记录列表
 */
public class AttetionHistoryAdapter extends ListBaseAdapter<AttetionHistroy> {

    public AttetionHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_attetion_history;
    }

    @Override
    public void onBindItem(SuperViewHolder holder, int position) {
        // position indexes the items list directly, so the list must already hold the row being
        // bound.
        AttetionHistroy history = items.get(position);
        holder.setText(R.id.tv_count, history.getCount())
                .setText(R.id.tv_money, history.getMoney())
                .setText(R.id.tv_time, history.getTime());
    }
}
