/*
 * Dialog with a frame-animated spinner and optional text. The layout and animation are set up in
 * the constructor; show starts the animation and dismiss stops it, so the spinner runs only while
 * the dialog is visible. close dismisses only when the dialog is showing.
 */
package com.priveria.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.priveria.framework.R;

public class LoadingDialog extends Dialog{

    private ImageView loadingImage;
    private TextView messageView;

    private AnimationDrawable animation;

    public LoadingDialog(Context context) {
        this(context, R.style.dlg_common);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);

        initView();
    }

    /**
     * requestWindowFeature must come before setContentView, or Android throws; the order below
     * relies on this.
     */
    private void initView() {
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //实例化dialog界面
        setContentView(R.layout.common_dialog_loading_layout);
        loadingImage = (ImageView) findViewById(R.id.ivImage);
        messageView = (TextView) findViewById(R.id.tvMsg);

        initAnimation();
    }

    private void initAnimation(){
        loadingImage.setImageResource(R.drawable.animation_loading_footer);
        animation = (AnimationDrawable) loadingImage.getDrawable();
    }

    @Override
    public void show() {
        super.show();
        animation.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        animation.stop();
    }

    public void show(String msg) {
        setTitle(msg);
        show();
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void setTitle(CharSequence title){
        // Empty titles are ignored, so the layout's own text stays. The null check covers any call
        // made before messageView is assigned.
        if(!TextUtils.isEmpty(title)&& messageView != null)
        messageView.setText(title);
    }
}
