package com.here.mobile.widgets;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.framework.rx.ResultSubscriber;
import com.priveria.framework.utils.PhoneValidator;
import com.here.mobile.api.MobileApiClient;

/**
 * 获取验证码按钮：校验手机号，请求验证码，成功后在按钮文字上倒计时60秒
 */
public class CountDownButton {

    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private final TextView view;

    public CountDownButton(TextView view) {
        this.view = view;
    }

    /**
     * @param flag 暂未使用
     */
    public void requestCode(final Activity activity, String phone, boolean flag) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PhoneValidator.isValid(phone)) {
            Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        MobileApiClient.getPhoneCode(phone, new ResultSubscriber<Object>() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
                startCountDown();
            }

            @Override
            public void onFailure(int code, String errMsg) {
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startCountDown() {
        final CharSequence originalText = view.getText();
        view.setEnabled(false);
        new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 向上取整：60s, 59s … 1s
                view.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                view.setText(originalText);
                view.setEnabled(true);
            }
        }.start();
    }
}
