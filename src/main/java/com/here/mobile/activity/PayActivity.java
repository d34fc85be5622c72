/*
 * Shows the logged-in user's invite code and copies it to the clipboard on a long press. The pay
 * button opens PayListActivity, and share hands this activity to ActivityState.shareApp.
 */
package com.here.mobile.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priveria.framework.base.BaseActivity;
import com.priveria.framework.utils.annotation.ViewInject;
import com.here.mobile.R;
import com.here.mobile.common.AppCacheInfo;
import com.here.mobile.common.utils.ActivityState;

public class PayActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(id = R.id.btn_pay, click = true)
    private Button btn_pay;


    @ViewInject(id = R.id.tv_invite_code)
    private TextView tv_invite_code;


    @ViewInject(id = R.id.tv_share, click = true)
    private TextView tv_share;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initViews() {
        // The toast is shown before the copy. Returning false leaves the long press unconsumed.
        tv_invite_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast("邀请码复制成功");
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the shown text with surrounding whitespace trimmed.
                cmb.setText(tv_invite_code.getText().toString().trim());
                //cmb.getText()可以获取剪贴板内容
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Reads from AppCacheInfo.getLoginUser(), so a logged-in user must be cached before this
        // screen opens.
        tv_invite_code.setText(AppCacheInfo.getLoginUser().getInvite_code());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_pay:
                // This screen stays open; after a successful payment, PayListActivity finds it by
                // its simple class name and finishes it.
                Intent it=new Intent(this,PayListActivity.class);
                startActivity(it);
                break;

            case R.id.tv_share:
                ActivityState.shareApp(PayActivity.this);
                break;
        }
    }


}
