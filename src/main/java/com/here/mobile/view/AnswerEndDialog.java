/*
 * Shows an end-of-answering dialog with an optional hint; OK, the close icon or Back dismisses it
 * and finishes OneAnswerActivity if it can be found. A listener passed to the constructor replaces
 * only the OK handling, while close and Back always go through onClick and onKey. The hint is read
 * back from the arguments in onCreateView, so it is shown again when the system recreates the
 * fragment through the empty constructor.
 */
package com.here.mobile.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priveria.framework.utils.LogUtils;
import com.here.mobile.R;
import com.here.mobile.activity.OneAnswerActivity;

/**
 * 答题结束
 */
@SuppressLint("ValidFragment")
public class AnswerEndDialog extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {

    /**
     * Shown hint text, replaced from the arguments when the view is created.
     */
    private String hint;
    /**
     * Optional OK handler; null after recreation, so OK then falls back to this dialog's onClick.
     */
    private View.OnClickListener okClickListener;


    private TextView hintView;
    private ImageView closeButton;
    private Button okButton;


    /**
     * Used when the system recreates the dialog: the hint comes back from the arguments, and OK
     * takes the default handling, since a listener can't be restored.
     */
    public AnswerEndDialog() {
    }

    /**
     * The hint is also written to the arguments, so it survives recreation. The OK listener is
     * kept only in a field of this instance.
     */
    @SuppressLint("ValidFragment")
    public AnswerEndDialog(String hint, View.OnClickListener okClickListener) {
        this.hint = hint;
        this.okClickListener = okClickListener;
        Bundle args = new Bundle();
        args.putString("hint", hint);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_end, container);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps don't cancel the dialog; Back is handled in onKey instead.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);

        hintView = (TextView) view.findViewById(R.id.tv_hint);
        okButton = (Button) view.findViewById(R.id.btn_ok);

        // A supplied listener replaces the default OK handling, so it has to dismiss the dialog
        // itself if that is wanted.
        if (okClickListener != null){
            okButton.setOnClickListener(okClickListener);
        }else {
            okButton.setOnClickListener(this);
        }

        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        // The arguments take priority over the field, so a recreated instance still shows the hint
        // it was given at first.
        if (getArguments() != null) {
            hint = getArguments().getString("hint");
        }
        // A null or empty hint leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(hint)){
            hintView.setText(hint);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The window is 80% of the screen width, truncated: a 1080 px screen gives 864 px, and
            // the height follows the content.
            int width = (int) (dm.widthPixels * 0.8);

            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_ok:
            case R.id.iv_close:
                getDialog().dismiss();
                // OneAnswerActivity is looked up by its simple class name; if the lookup returns
                // null, only the dialog closes.
                Activity activity = LogUtils.getActivityByName(OneAnswerActivity.class.getSimpleName());
                if (activity != null){
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getDialog().dismiss();
            Activity activity = LogUtils.getActivityByName(OneAnswerActivity.class.getSimpleName());
            if (activity != null){
                activity.finish();
            }
            // Returning true consumes Back so the dialog's default cancel does not also run; other
            // keys return false and keep their default handling.
            return true;
        }
        return false;
    }
}
