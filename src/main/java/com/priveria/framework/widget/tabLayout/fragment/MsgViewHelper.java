/*
 * Sizes and labels an unread-count badge in dp scaled by screen density, and casts the badge's
 * layout params to RelativeLayout's, so the badge must sit in a RelativeLayout. setUnreadCount
 * turns a count into either a small dot or a labelled pill, while setDotSize sets a square size in
 * raw pixels. Both ignore a null view.
 */
package com.priveria.framework.widget.tabLayout.fragment;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.priveria.framework.widget.tabLayout.widget.MsgView;

/**
 * description: 未读消息工具类
 */
public class MsgViewHelper {

    public static void setUnreadCount(MsgView msgView, int unreadCount) {
        if (msgView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
            DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
            msgView.setVisibility(View.VISIBLE);
            // Zero or a negative count shows a bare 5 dp dot with no stroke or text; at density
            // 3.0 that is 15 px square.
            if (unreadCount <= 0) {
                msgView.setStrokeWidth(0);
                msgView.setText("");

                lp.width = (int) (5 * dm.density);
                lp.height = (int) (5 * dm.density);
                msgView.setLayoutParams(lp);
            } else {
                lp.height = (int) (18 * dm.density);
                // One digit gets an 18 dp square; 10 to 99 wraps its content with 6 dp side
                // padding; 100 and above shows "99+". Example: 42 gives an 18 dp tall pill
                // labelled "42".
                if (unreadCount > 0 && unreadCount < 10) {
                    lp.width = (int) (18 * dm.density);
                    msgView.setText(unreadCount + "");
                } else if (unreadCount > 9 && unreadCount < 100) {
                    lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                    msgView.setText(unreadCount + "");
                } else {
                    lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                    msgView.setText("99+");
                }


                msgView.setLayoutParams(lp);
            }
        }
    }

    /**
     * dotSize is applied as pixels directly, with no density scaling, unlike the sizes in
     * setUnreadCount.
     */
    public static void setDotSize(MsgView msgView, int dotSize) {
        if (msgView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
            lp.width = dotSize;
            lp.height = dotSize;
            msgView.setLayoutParams(lp);
        }
    }
}
