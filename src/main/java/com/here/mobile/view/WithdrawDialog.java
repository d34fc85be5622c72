/*
 * Withdrawal form that shows the cached user's balance and asks for a real name and an account.
 * Both fields must be non-empty after trimming. The dialog then closes and requests a withdrawal
 * of the whole cached balance by the alipay method. Success shows a toast and sends a local
 * ACTION_WITHDRAW_SUCCESS broadcast to local receivers; failure shows the server message.
 */
package com.here.mobile.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priveria.framework.utils.ToastUtils;
import com.priveria.framework.rx.ResultSubscriber;
import com.here.mobile.R;
import com.here.mobile.api.MobileApiClient;
import com.here.mobile.common.AppCacheInfo;
import com.here.mobile.common.BroadcastActions;

public class WithdrawDialog extends DialogFragment implements View.OnClickListener{

    private TextView moneyText;
    private EditText nameInput;
    private EditText accountInput;
    private Button withdrawButton;
    private ImageView closeButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_withdraw, container);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

        moneyText = (TextView) view.findViewById(R.id.tv_money);
        nameInput = (EditText) view.findViewById(R.id.et_name);
        accountInput = (EditText) view.findViewById(R.id.et_account);
        withdrawButton = (Button) view.findViewById(R.id.btn_withdraw);
        withdrawButton.setOnClickListener(this);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        showMoney();

        return view;
    }

    /**
     * Reads the balance from the cached login user each time the view is created, so it reflects
     * the cache at the moment the dialog opens.
     */
    private void showMoney(){
        moneyText.setText(AppCacheInfo.getLoginUser().getMoney());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 90% of the screen width, so 1080 px gives 972 px, wider than the 80% dialogs.
            int width = (int) (dm.widthPixels * 0.9);

            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                getDialog().dismiss();
                break;
            case R.id.btn_withdraw:
                String name = nameInput.getText().toString().trim();
                String account = accountInput.getText().toString().trim();
                // The name is checked before the account, so with both empty only the name toast
                // shows; return leaves the dialog open.
                if (TextUtils.isEmpty(name)){
                    ToastUtils.show("真实姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(account)){
                    ToastUtils.show("支付宝账号不能为空");
                    return;
                }
                // The form closes before the request is sent, and the result is reported only by
                // toast and broadcast.
                getDialog().dismiss();
                // The amount sent is the cached balance, not a value the user entered.
                MobileApiClient.askForWithdrawals(AppCacheInfo.getLoginUser().getMoney(), "alipay", account, name, new ResultSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show("提现成功");
                        // The broadcast uses the clicked button's context, captured by the
                        // callback.
                        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent(BroadcastActions.ACTION_WITHDRAW_SUCCESS));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.show(msg);
                    }
                });

                break;
            default:
                break;
        }
    }
}
