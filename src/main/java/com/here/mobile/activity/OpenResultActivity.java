/*
 * Shows the result of a quiz round: how many people shared the prize and the amount. Both are read
 * as strings from intent extras under BroadcastActions keys, and createIntent builds that intent.
 */
package com.here.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.priveria.framework.base.BaseActivity;
import com.priveria.framework.utils.annotation.ViewInject;
import com.here.mobile.R;
import com.here.mobile.common.BroadcastActions;

public class OpenResultActivity extends BaseActivity {


    @ViewInject(id = R.id.tv_person)
    private TextView personView;

    @ViewInject(id = R.id.tv_money)
    private TextView moneyView;

    private String moneyText;
    private String personText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_result;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        moneyText=getIntent().getStringExtra(BroadcastActions.KEY_MONEY);
        personText=getIntent().getStringExtra(BroadcastActions.KEY_PERSON);
        // The person count fills the %1$s slot; a missing extra shows as "null".
        personView.setText(String.format("本场竞答%1$s人瓜分了",personText));
        moneyView.setText(moneyText);
    }

    public static Intent createIntent(Context context, String money, String person) {
        Intent it = new Intent(context, OpenResultActivity.class);
        it.putExtra(BroadcastActions.KEY_MONEY, money);
        it.putExtra(BroadcastActions.KEY_PERSON, person);
        // NEW_TASK lets a non-activity Context start it; CLEAR_TOP finishes any activities above
        // an existing instance.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return it;
    }


}
