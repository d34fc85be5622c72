/*
 * Waiting dialog that fills the screen width and height from the top with a shaded background.
 * Touching outside does not close it. The close icon and Back both dismiss it and finish
 * OneAnswerActivity when that activity is found by name.
 */
package com.here.mobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.priveria.framework.utils.LogUtils;
import com.here.mobile.R;
import com.here.mobile.activity.OneAnswerActivity;

/**
 * 等待开奖
 */
public class WaitingOpenDialog extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {


    private ImageView closeButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_waiting_open, container);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.waitingDialogAnim;
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        // The window background uses the waiting_open_shad color instead of the default dialog
        // frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.waiting_open_shad)));

        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Full pixel width and parent height, together with top gravity, make the window fill
            // the screen.
            int width = dm.widthPixels;

            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.TOP);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                getDialog().dismiss();
                // OneAnswerActivity is looked up by its simple class name; a null result leaves
                // only the dialog closed.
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
            // Returning true consumes Back so the default cancel does not also run; other keys
            // return false and keep their default handling.
            return true;
        }
        return false;
    }
}
