/*
 * Builds centered, full-width dialogs in the common dialog style. showConfirmDialog inflates the
 * confirm layout, fills in the message and button texts, and wires each button to dismiss the
 * dialog first and then call its optional listener. createDialog makes the dialog cancelable, also
 * by an outside touch, and shows it at once, so the dialog it returns is already visible.
 */
package com.priveria.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.priveria.framework.R;

public class DialogUtils {
    public static Dialog showConfirmDialog(final Context context, String msg, String okStr, String cancelStr, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
        // The dialog is already shown here; the texts set below still appear because the views are
        // updated in place.
        final Dialog dialog = DialogUtils.createDialog(context, rootView);

        TextView tvMsg = (TextView) rootView.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);

        TextView tvOK = (TextView) rootView.findViewById(R.id.tv_confirm);
        tvOK.setText(okStr);

        TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvCancel.setText(cancelStr);

        rootView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no listener was given; a null listener only skips
                // the callback.
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });

        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        return dialog;
    }

    public static Dialog createDialog(Context context, View view) {
        return buildDialog(context, view, true, true, true);
    }

    private static Dialog buildDialog(Context context, View view, boolean cancelable, boolean canceledOnTouchOutside, boolean showImmediately) {
        Dialog dialog = new Dialog(context, R.style.dlg_common);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        // Without a window the dialog is neither sized nor shown and null is returned, so
        // showConfirmDialog can return null too.
        if (window == null) {
            return null;
        }
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width and content height, centered by the gravity set above.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        if (showImmediately) {
            dialog.show();
        }
        return dialog;
    }
}
