/*
 * Drives a TextView as a send-code button. requestCode checks the phone number locally and then
 * asks the server for a code. Only after success does it disable the view and show the seconds
 * left until the timer restores it. Validation failures and server errors appear as toasts and
 * leave the view untouched.
 */
package com.here.mobile.widgets;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.priveria.framework.rx.ResultSubscriber;
import com.priveria.framework.utils.PhoneValidator;
import com.priveria.framework.utils.ToastUtils;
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
    public void requestCode(Activity activity, String phone, boolean flag) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号不能为空");
            return;
        }
        // Only 11-digit numbers that start with 1 and then 3 to 9 pass, so a number with spaces or
        // a country prefix is rejected here.
        if (!PhoneValidator.isValid(phone)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        MobileApiClient.getPhoneCode(phone, new ResultSubscriber<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.show("验证码已发送");
                startCountDown();
            }

            @Override
            public void onFailure(int code, String errMsg) {
                ToastUtils.show(errMsg);
            }
        });
    }

    private void startCountDown() {
        // The text is captured when the count starts, so onFinish restores whatever label the
        // button had rather than a fixed string.
        final CharSequence originalText = view.getText();
        view.setEnabled(false);
        // Ticks every 1000 ms over 60000 ms; the first tick comes right away with about 60000
        // left, which shows 60s.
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
