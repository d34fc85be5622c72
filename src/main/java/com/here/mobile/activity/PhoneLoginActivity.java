/*
 * A phone-login screen with phone and code inputs. The only click it handles is the get-code
 * button, which opens MainActivity without reading either field.
 */
package com.here.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priveria.framework.base.BaseActivity;
import com.priveria.framework.utils.annotation.ViewInject;
import com.here.mobile.MainActivity;
import com.here.mobile.R;

public class PhoneLoginActivity extends BaseActivity implements
        View.OnClickListener {

    @ViewInject(id = R.id.btn_get_code, click = true)
    private Button btn_get_code;

    @ViewInject(id = R.id.btn_ok, click = true)
    private Button btn_ok;

    @ViewInject(id = R.id.et_phone)
    private EditText et_phone;

    @ViewInject(id = R.id.et_code)
    private EditText et_code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_get_code:
                // Started without flags and without finishing, so this screen stays on the back
                // stack under MainActivity.
                Intent it = new Intent(this,
                        MainActivity.class);

                startActivity(it);
                break;
        }
    }
}
