/*
 * Collects an invite code, rejects an empty one with a toast, and sends it through the bind
 * request. A loading dialog covers the request. On success the cached login user gets an invite
 * sign and is saved again; on failure the server message is shown. Close only dismisses.
 */
package com.here.mobile.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.priveria.framework.view.LoadingDialog;
import com.priveria.framework.utils.ToastUtils;
import com.priveria.framework.rx.ResultSubscriber;
import com.here.mobile.R;
import com.here.mobile.api.MobileApiClient;
import com.here.mobile.common.AppCacheInfo;
import com.here.mobile.model.User;

public class InviteDialog extends DialogFragment implements View.OnClickListener {

    private EditText codeInput;
    private ImageView closeButton;
    private Button okButton;
    /**
     * Created with the hosting activity each time the view is built; shown while the bind request
     * runs and dismissed in both callbacks.
     */
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_invite, container);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The enter and exit animation comes from the dialogAnim style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

        codeInput = (EditText) view.findViewById(R.id.et_withdraw);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(getActivity());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 80% of the screen, so 720 px gives 576 px.
            int width = (int) (dm.widthPixels * 0.8);

            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_ok:
                // The input is trimmed, so a code of only spaces counts as empty and the dialog
                // stays open.
                String inviteCode = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(inviteCode)){
                    ToastUtils.show("邀请码不能为空");
                    break;
                }
                loadingDialog.show("绑定中...");
                MobileApiClient.bindInviteCode(inviteCode, new ResultSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        loadingDialog.dismiss();
                        ToastUtils.show("绑定成功");
                        // The updated user is written back through AppCacheInfo, so later reads of
                        // the cache see the change.
                        User user = AppCacheInfo.getLoginUser();
                        user.setInvite_sign("123456");      //占位值，标记已填写邀请码
                        AppCacheInfo.saveLoginUser(user);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        loadingDialog.dismiss();
                        ToastUtils.show(message);
                    }
                });
                // The dialog closes as soon as the request is sent, without waiting for it; the
                // callbacks only touch the loading dialog, the toasts and the cache.
                getDialog().dismiss();
                break;
            case R.id.iv_close:
                getDialog().dismiss();
                break;
            default:
                break;
        }
    }
}
