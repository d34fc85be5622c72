/*
 * Signs a user in with a phone number and a verification code. initViews wraps the get-code view
 * in a CountDownButton, and initData asks for storage permissions and checks for an app update.
 * Tapping get-code hands the phone number to CountDownButton. Tapping OK validates the input,
 * calls registerPhone, and on success caches the user, sets the push alias to the user id and
 * replaces this screen with MainActivity.
 */
package com.here.mobile.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priveria.framework.base.BaseActivity;
import com.priveria.framework.rx.ResultSubscriber;
import com.priveria.framework.utils.PhoneValidator;
import com.priveria.framework.utils.annotation.ViewInject;
import com.here.mobile.MainActivity;
import com.here.mobile.R;
import com.here.mobile.api.MobileApiClient;
import com.here.mobile.common.AppCacheInfo;
import com.here.mobile.common.utils.AppUpdater;
import com.here.mobile.common.utils.JPushUtils;
import com.here.mobile.model.User;
import com.here.mobile.widgets.CountDownButton;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.et_phone)
    private EditText phoneInput;

    @ViewInject(id = R.id.et_code)
    private EditText codeInput;

    @ViewInject(id = R.id.tv_get_code, click = true)
    private TextView getCodeView;
    @ViewInject(id = R.id.btn_ok, click = true)
    private Button okButton;

    private CountDownButton countDownButton;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        // Requesting the code and the countdown state of the get-code view are handled by
        // CountDownButton, not by this activity.
        countDownButton = new CountDownButton(getCodeView);
    }

    @Override
    protected void initData() {
        requestPermissions();
        AppUpdater.checkUpdate(this);

    }

    private void requestPermissions() {
        // Runtime permission requests exist only from API 23; on older versions nothing is asked
        // here.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions
                    .request( Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // the result is not used
                        }
                    });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed before the switch because both branches use it. The get-code branch
        // passes it on without the checks the OK branch applies.
        String phone = phoneInput.getText().toString().trim();

        switch (v.getId()) {
            case R.id.tv_get_code:
                countDownButton.requestCode(this,phone,false);
                break;
            case R.id.btn_ok:
                String code = codeInput.getText().toString().trim();

                // The checks run in order (empty phone, phone format, empty code), each showing a
                // toast and returning at the first failure, so no request is sent on bad input.
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号不能为空");
                    return;
                }
                if (!PhoneValidator.isValid(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                    return;
                }
                // Both callbacks dismiss the dialog, so success and failure alike close it.
                showLoadingDialog("登录中...");
                MobileApiClient.registerPhone(phone, code, new ResultSubscriber<User>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(User user) {
                        dismissLoading();
                        // Saving to AppCacheInfo is what later lets H5Activity attach userInfo to
                        // the app's own pages.
                        AppCacheInfo.saveLoginUser(user);
                        JPushUtils.setAlias(user.getUid());
                        showToast("登录成功");
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Removes the login screen, so pressing back from MainActivity does not
                        // return here.
                        finish();
                    }


                });

                break;

        }
    }
}
