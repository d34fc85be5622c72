/*
 * Binds each CoinRule to an item_coin_rule row, showing its name and its price after a yuan sign,
 * and colors the row from the rule's select flag.
 */
package com.here.mobile.adapter;

import android.content.Context;

import com.priveria.framework.view.ListBaseAdapter;
import com.priveria.framework.view.SuperViewHolder;
import com.here.mobile.R;
import com.here.mobile.model.CoinRule;

/**
 * 答题卡套餐，选中的套餐换底色
 */
public class CoinRuleAdapter extends ListBaseAdapter<CoinRule> {

    public CoinRuleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coin_rule;
    }

    @Override
    public void onBindItem(SuperViewHolder holder, int position) {
        CoinRule rule = items.get(position);
        holder.setText(R.id.tv_name, rule.getName())
                .setText(R.id.tv_price, "￥" + rule.getPrice());
        // Both branches set a color on every bind, so a recycled row that was selected before is
        // repainted rather than keeping its old background.
        holder.itemView.setBackgroundColor(context.getResources().getColor(
                rule.isSelect() ? R.color.coin_rule_selected : R.color.coin_rule_normal));
    }
}
