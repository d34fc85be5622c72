/*
 * A full-screen popup menu that slides up from the bottom and offers invite, award history, logout
 * and back. The invite row and its divider appear only when the caller asks for them, and taps on
 * that row go to the caller's listener; the other rows and the root layout are handled here.
 * History opens a web page in H5Activity, and logout clears the cached login, opens the login
 * screen and finishes MainActivity.
 */
package com.here.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priveria.framework.utils.LogUtils;
import com.here.mobile.MainActivity;
import com.here.mobile.R;
import com.here.mobile.activity.H5Activity;
import com.here.mobile.activity.LoginActivity;
import com.here.mobile.config.ApiConfig;
import com.here.mobile.common.AppCacheInfo;

public class MorePopupWindow extends PopupWindow implements View.OnClickListener {


    private LinearLayout popLayout;
    private TextView inviteText;
    private View inviteDivider;
    private TextView historyText;
    private TextView logoutText;
    private View contentView;
    private TextView backText;
    /**
     * Used to start the history and login screens.
     */
    private Context context;

    public MorePopupWindow(Context context,boolean isNeedInvite, View.OnClickListener onClickListener) {
        this.context = context;

        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_more, null);

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.BottonToUpAnim);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // With clipping off, the window may extend beyond the screen bounds.
        this.setClippingEnabled(false);
        inviteText = (TextView) contentView.findViewById(R.id.tv_invite);
        inviteDivider = contentView.findViewById(R.id.view_invite);
        historyText = (TextView) contentView.findViewById(R.id.tv_history);
        logoutText = (TextView) contentView.findViewById(R.id.tv_logout);
        backText = (TextView) contentView.findViewById(R.id.tv_back);
        popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);

        // The root layout fills the window, so a tap that lands on it rather than on a row closes
        // the popup.
        popLayout.setOnClickListener(this);
        inviteText.setOnClickListener(onClickListener);
        historyText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        backText.setOnClickListener(this);

        // The divider is toggled together with the invite row, so no stray line is left when
        // invite is hidden.
        if (isNeedInvite){
            inviteText.setVisibility(View.VISIBLE);
            inviteDivider.setVisibility(View.VISIBLE);
        }else {
            inviteText.setVisibility(View.GONE);
            inviteDivider.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pop_layout:
            case R.id.tv_back:
                dismiss();
                break;
            case R.id.tv_history:
                dismiss();
                // The page path is appended to the configured H5 base URL, and the title is passed
                // empty.
                String url = ApiConfig.H5_BASE_URL + "#/awardList";
                String title = "";
                Intent intent = H5Activity.newIntent(context, url, title);
                context.startActivity(intent);
                break;
            case R.id.tv_logout:
                dismiss();
                // The cached login is cleared before LoginActivity starts. MainActivity, found by
                // its simple name, is finished so that Back from login doesn't return to it; if it
                // is not found, it stays.
                AppCacheInfo.clearLoginUser();
                Intent loginIntent = new Intent(context, LoginActivity.class);
                context.startActivity(loginIntent);
                Activity activity = LogUtils.getActivityByName(MainActivity.class.getSimpleName());
                if (activity != null){
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 显示popupWindow
     */
    public void showAtBottom(View parent) {
        // Anchored to the bottom of the parent's window with no offset; since width and height
        // match the parent, the popup covers the whole window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
