/*
 * Shows a pull-to-refresh list of attention-history rows with a fixed header row on top.
 * BaseActivity drives the setup: getLayoutId supplies the layout, initViews wires the list, and
 * initData does nothing. The rows are five default-constructed AttetionHistroy objects created
 * locally rather than loaded from anywhere.
 */
package com.here.mobile.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.priveria.framework.base.BaseActivity;
import com.priveria.framework.utils.annotation.ViewInject;
import com.priveria.framework.view.MineRefreshFooter;
import com.priveria.framework.view.RefreshHeader;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.here.mobile.R;
import com.here.mobile.adapter.AttetionHistoryAdapter;
import com.here.mobile.model.AttetionHistroy;

import java.util.ArrayList;
import java.util.List;

public class AtteionHistoryActivity extends BaseActivity {
    @ViewInject(id = R.id.recycler_view)
    private LRecyclerView recyclerView;
    private View headerView;
    private List<AttetionHistroy> histories = new ArrayList<>();
    private LRecyclerViewAdapter wrapAdapter;
    private AttetionHistoryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_atteion_history;
    }

    @Override
    protected void initViews() {
        // Inflated with a null parent because the wrapping adapter adds it as a header row, so it
        // is never attached to a view group here.
        headerView = getLayoutInflater().inflate(R.layout.item_history_head, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshHeader(new RefreshHeader(this));
        recyclerView.setLoadMoreFooter(new MineRefreshFooter(this));
        adapter = new AttetionHistoryAdapter(this);
        // The wrapper lets header and footer views sit around the item rows. The recycler view
        // gets the wrapper, while the row data goes to the inner adapter.
        wrapAdapter = new LRecyclerViewAdapter(adapter);
        wrapAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(wrapAdapter);
        // Fills the list with five default-constructed entries before handing it to the adapter,
        // so the screen always shows five rows under the header.
        for (int i = 0; i < 5; i++) {
            histories.add(new AttetionHistroy());
        }
        adapter.setItems(histories);
    }

    @Override
    protected void initData() {

    }
}
