/*
 * Upgrade prompt that switches between an optional-update row with OK and Cancel and a
 * force-update row, and reports the user's choices through UpgradeListener. Passing UpInfo makes
 * the dialog non-cancelable, and on show it goes straight to the force-update row with the version
 * name and message. The caller drives the download display: setMax and then setProgress during the
 * download, showDownloading to grey the buttons, and showRetry to restore them after a failure.
 * The view fields are bound in onCreate, so the state methods work only after show.
 */
package com.here.mobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priveria.framework.utils.ToastUtils;
import com.here.mobile.R;
import com.here.mobile.model.UpInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class UpgradeDialog extends Dialog implements View.OnClickListener {

    Activity activity;
    TextView okText;
    TextView cancelText;
    TextView forceUpText;
    TextView titleText;
    TextView msgText;
    RelativeLayout forceUpLayout;
    LinearLayout upLayout;
    ProgressBar progressBar;

    /**
     * Divisor for the percentage; stays 0 until setMax is called.
     */
    private int maxProgress = 0;


    UpgradeListener listener;

    /**
     * Each callback is skipped when no listener is set.
     */
    public interface UpgradeListener{
        public void onConfirm();
        public void onCancel();
        public void onForceUp();
    }

    public UpgradeDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    public UpgradeDialog(Activity context, int themeResId, UpInfo upInfo) {
        super(context, themeResId);
        this.activity = context;
        this.upInfo = upInfo;
        // Only this constructor stores upInfo and blocks cancellation.
        setCancelable(false);
    }

    private UpInfo upInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_dialog);
        okText = (TextView) findViewById(R.id.tvOk);
        forceUpText = (TextView) findViewById(R.id.tvForceUp);
        cancelText = (TextView) findViewById(R.id.tvCancel);
        msgText = (TextView) findViewById(R.id.tvMsg);
        titleText = (TextView) findViewById(R.id.tvTitle);
        forceUpLayout = (RelativeLayout) findViewById(R.id.llForceUp);
        upLayout = (LinearLayout) findViewById(R.id.llUp);
        progressBar = (ProgressBar)findViewById(R.id.seekBar);
        okText.setOnClickListener(this);
        forceUpLayout.setOnClickListener(this);
        // Taps on the force-update row are ignored until setForceUpState enables it.
        forceUpLayout.setEnabled(false);
        cancelText.setOnClickListener(this);
        forceUpText.setOnClickListener(this);
    }

    /**
     * 更新'强制更新'文本状态
     */
    public void setForceUpState(boolean enable, String text){
        forceUpLayout.setEnabled(enable);
        forceUpText.setText(text);
    }

    @Override
    public void show() {
        // super.show() runs onCreate the first time, so the views used below are bound before they
        // are touched.
        super.show();
        if (null != upInfo){
            upLayout.setVisibility(View.GONE);
            forceUpLayout.setVisibility(View.VISIBLE);
            titleText.setText(upInfo.getName()+"版本升级");
            msgText.setText(upInfo.getMsg());
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvOk:
                upLayout.setVisibility(View.GONE);
                forceUpLayout.setVisibility(View.VISIBLE);
                // OK moves to the force-update row, whose text then shows the download progress.
                if(null!=listener)listener.onConfirm();
                break;
            case R.id.tvCancel:
                dismiss();
                if(null!=listener)listener.onCancel();
                break;
            case R.id.llForceUp:
                if(null!=listener)listener.onForceUp();
                break;
            case R.id.tvForceUp:
                forceUpText.setText("正在准备升级...");
                // Tapping the force text starts the confirm path again, just as OK does.
                if(null!=listener)listener.onConfirm();
                break;
            default:
        }

    }

    public UpgradeListener getListener() {
        return listener;
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max){
        progressBar.setMax(max);
        maxProgress = max;
    }

    /**
     * 设置 "强制更新" 和 "确定" 的文本
     */
    public void setProgress(int progress){
        progressBar.setProgress(progress);
        // The percentage is progress*100/max, rounded up at scale 0: progress 37 of 200 gives
        // 3700/200 = 18.5, shown as 19%. maxProgress has to be nonzero, or divide throws
        // ArithmeticException.
        BigDecimal scaledProgress = new BigDecimal(progress).multiply(new BigDecimal(100));
        BigDecimal max = new BigDecimal(maxProgress);
        forceUpText.setText("已下载"+ scaledProgress.divide(max, RoundingMode.UP) + "%");
        okText.setText("已下载"+ scaledProgress.divide(max, RoundingMode.UP) + "%");
    }

    public void showDownloading(){
        progressBar.setVisibility(View.VISIBLE);
        forceUpText.setClickable(false);
        forceUpText.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        forceUpText.setClickable(false);
        okText.setBackgroundColor(activity.getResources().getColor(R.color.gray));
        forceUpText.setClickable(false);
        cancelText.setBackgroundColor(activity.getResources().getColor(R.color.gray));
    }

    public void showRetry(){
        // Resets the bar to 0 and hides it before the buttons get their drawable backgrounds back.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        forceUpText.setClickable(true);
        forceUpText.setBackground(activity.getResources().getDrawable(R.drawable.radius5dp_color_primary));
        forceUpText.setText("点击重试");
        forceUpText.setClickable(true);
        okText.setBackground(activity.getResources().getDrawable(R.drawable.radius5dp_color_primary));
        forceUpText.setClickable(true);
        cancelText.setBackground(activity.getResources().getDrawable(R.drawable.radius5dp_color_primary));
    }

    @Override
    public void onBackPressed() {
        ToastUtils.show("请更新应用程序再使用");
        // The default Back cancels only a cancelable dialog, so the UpInfo form just shows the
        // toast and stays open.
        super.onBackPressed();
    }
}
