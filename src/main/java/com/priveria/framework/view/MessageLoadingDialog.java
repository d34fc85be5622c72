/*
 * Loading dialog whose message can be set before or after creation. setMessage stores the text
 * and, once the view is found, writes it to the text view; onCreate inflates the layout and
 * reapplies any stored message. Back cancels the dialog, but a touch outside does not.
 */
package com.priveria.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.priveria.framework.R;

public class MessageLoadingDialog extends Dialog {

    Context context;
    private TextView messageView;
    private String message;

    public MessageLoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MessageLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.loading_view);
        if (message != null) {
            setMessage(message);
        }
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    public MessageLoadingDialog setMessage(String message) {
        this.message = message;
        // The lookup is retried on each call until it returns a view, so a message set early is
        // applied in onCreate.
        if (messageView == null) {
            messageView = (TextView) findViewById(R.id.tv_loading_msg);
        }
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }
}
