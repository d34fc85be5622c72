/*
 * Home screen showing the logged-in user's avatar, nickname, balance and answer-card count, a
 * flipping feed of recent winners, and entry points to answering, paying, withdrawing and web
 * pages. initData fills the header from the user cached in AppCacheInfo, while onResume and
 * onNewIntent re-fetch balance and answer cards through MobileApiClient and write the results back
 * into that cache. A local broadcast receiver, registered in initViews and removed in onDestroy,
 * refreshes the user or logs out. Every tappable view reports to onClick, which switches on the
 * view id.
 */
package com.here.mobile;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.priveria.framework.base.BaseActivity;
import com.priveria.framework.utils.annotation.ViewInject;
import com.priveria.framework.utils.ActivityRegistry;
import com.priveria.framework.utils.LogUtils;
import com.priveria.framework.rx.ResultSubscriber;
import com.here.mobile.activity.H5Activity;
import com.here.mobile.activity.LoginActivity;
import com.here.mobile.activity.OneAnswerActivity;
import com.here.mobile.activity.PayActivity;
import com.here.mobile.api.MobileApiClient;
import com.here.mobile.config.ApiConfig;
import com.here.mobile.common.AppCacheInfo;
import com.here.mobile.common.BroadcastActions;
import com.here.mobile.common.utils.ActivityState;
import com.here.mobile.common.utils.AppUpdater;
import com.here.mobile.common.utils.ImageLoader;
import com.here.mobile.model.AnswerSheet;
import com.here.mobile.model.ScrollInfo;
import com.here.mobile.model.User;
import com.here.mobile.view.InviteDialog;
import com.here.mobile.view.MorePopupWindow;
import com.here.mobile.view.WithdrawDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;
import rx.functions.Action1;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each view marked click = true has a matching case in onClick; the views without it are
     * display-only.
     */
    @ViewInject(id = R.id.tv_evaluation, click = true)
    private TextView evaluationText;
    @ViewInject(id = R.id.tv_rules, click = true)
    private TextView rulesText;
    @ViewInject(id = R.id.iv_more, click = true)
    private ImageView moreIcon;
    @ViewInject(id = R.id.iv_head)
    private ImageView headImage;
    @ViewInject(id = R.id.tv_name)
    private TextView nameText;
    @ViewInject(id = R.id.tv_money)
    private TextView moneyText;
    @ViewInject(id = R.id.tv_answer_sheet)
    private TextView answerSheetText;
    @ViewInject(id = R.id.btn_answer, click = true)
    private Button answerButton;
    @ViewInject(id = R.id.btn_rank, click = true)
    private Button rankButton;
    @ViewInject(id = R.id.btn_invite, click = true)
    private Button inviteButton;
    @ViewInject(id = R.id.vf_notice)
    private ViewFlipper noticeFlipper;
    @ViewInject(id = R.id.ll_withdraw, click = true)
    private LinearLayout withdrawLayout;
    @ViewInject(id = R.id.ll_pay, click = true)
    private LinearLayout payLayout;
    /**
     * Rebuilt on every tap of the more icon so it reflects the latest invite flag, and kept in a
     * field so its item listener can dismiss it.
     */
    private MorePopupWindow popupMenu;
    /**
     * Set from the cached invite_sign on each tap of the more icon: "0" gives false, and any other
     * value, null included, gives true.
     */
    private boolean hasInvite;//是否被邀请
    private WithdrawDialog withdrawDialog;
    private Dialog answerDialog;
    //返回
    private final int backPressInterval = 2000;//返回间隔
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it, because the current time minus 0 far exceeds the 2000 ms interval.
     */
    private long lastBackPressTime = 0L;//上次返回时间

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        //注册状态变化广播接收器
        IntentFilter filter = new IntentFilter();
        // Only these two actions reach the receiver; the second is a plain string literal, so the
        // sender must use exactly the same text.
        filter.addAction(BroadcastActions.USER_INFO_CHANGED);
        filter.addAction("logOut");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void initData() {
        //请求存储空间权限
        requestStoragePermission();
        // The header uses only locally cached data here; balance and answer-card count are filled
        // in later by the network refreshes started from onResume.
        if (AppCacheInfo.getLoginUser() != null) {
            //初始化用户信息
            User user = AppCacheInfo.getLoginUser();
            // An empty photo or nickname leaves the layout's default image or text in place.
            if (!TextUtils.isEmpty(user.getPhoto())) {
                ImageLoader.loadImage(MainActivity.this, user.getPhoto(), headImage);
            }
            if (!TextUtils.isEmpty(user.getNickname())) {
                nameText.setText(user.getNickname());
            }
        }
        // 检查应用更新
        AppUpdater.checkUpdate(MainActivity.this);
        //轮播消息
        loadScrollNotice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("ysl", "Main OnResum");
        // Clears the launcher icon badge every time this screen comes to the front.
        ShortcutBadger.removeCount(this);
        //刷新用户信息
        refreshUserInfo();
        // Both refreshes run on every resume, so returning from PayActivity or OneAnswerActivity
        // shows the updated balance and card count.
        refreshAnswerSheet();
    }

    @Override
    protected void onDestroy() {
        //注销状态变化广播接收器
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log("ysl", "Main onNewIntent");
        // Android resumes the activity after delivering a new intent, so onResume will repeat both
        // refreshes right after these.
        refreshUserInfo();
        refreshAnswerSheet();
    }

    private void refreshAnswerSheet() {
        // Asks the server for the paid answer-card count, shows it, and saves it into the cached
        // login user so later cache reads see it; a failure is ignored and the old count stays on
        // screen.
        MobileApiClient.checkAnswerChance(new ResultSubscriber<AnswerSheet>() {
            @Override
            public void onSuccess(AnswerSheet sheet) {
                // The count arrives as a string; it is shown unchanged here and parsed to a number
                // only when an answer round is started.
                if (sheet != null) {
                    //答题卡数量
                    answerSheetText.setText(sheet.getPay_answer_times());
                    //更新本地信息
                    User user = AppCacheInfo.getLoginUser();
                    user.setPay_answer_times(sheet.getPay_answer_times());
                    AppCacheInfo.saveLoginUser(user);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }


    /**
     * 刷新用户信息：余额、邀请标记
     */
    private void refreshUserInfo() {
        // Fetches the user from the server but merges only invite_sign and money into the cached
        // user, keeping every other cached field, then shows the balance; a failure is ignored.
        MobileApiClient.getUserInfo(new ResultSubscriber<User>() {
            @Override
            public void onSuccess(User user) {
                if (user != null) {
                    //更新本地信息
                    User localUser = AppCacheInfo.getLoginUser();
                    localUser.setInvite_sign(user.getInvite_sign());
                    localUser.setMoney(user.getMoney());
                    AppCacheInfo.saveLoginUser(localUser);
                    //账户余额
                    Spannable sp = new SpannableString("￥" + user.getMoney());
                    // Shrinks only the first character, the currency sign, to 60% size; for money
                    // "12.5" the text is "￥12.5" and the span covers index 0 to 1.
                    sp.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    LogUtils.log("ysl", "账户余额>>>" + sp);
                    moneyText.setText(sp);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void loadScrollNotice() {
        // Builds one two-line page per winner record, pairing each record with the next one and
        // wrapping the last back to the first. With records A, B, C the pages read A/B, B/C, C/A,
        // so each flip moves the feed up by one line. It is called only from initData, so the
        // pages are added once.
        MobileApiClient.getScrollInfo(new ResultSubscriber<ScrollInfo>() {
            @Override
            public void onSuccess(ScrollInfo info) {
                if (info != null) {
                    if (info.getAnswer_record() != null) {
                        List<ScrollInfo.AnswerRecordBean> answerRecord = info.getAnswer_record();
                        for (int i = 0; i < answerRecord.size(); i++) {
                            ScrollInfo.AnswerRecordBean former = answerRecord.get(i);
                            ScrollInfo.AnswerRecordBean latter;
                            if (i + 1 < answerRecord.size()) {
                                latter = answerRecord.get(i + 1);
                            } else {
                                // Wrap-around for the last record; with a single record both lines
                                // show the same entry.
                                latter = answerRecord.get(0);
                            }
                            TextView view = new TextView(MainActivity.this);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER;
                            view.setLayoutParams(params);

                            view.setGravity(Gravity.CENTER);
                            view.setLineSpacing(6.0f, 1.1f);
                            view.setTextColor(getResources().getColor(R.color.white));
                            view.setTextSize(15);
                            // A blank nickname falls back to a generic user label; the money value
                            // is inserted exactly as the server sent it.
                            view.setText(String.format("恭喜%1$s获得%2$s元", TextUtils.isEmpty(former.getNickname()) ? "手机用户" : former.getNickname(), former.getMoney()) + "\n" + String.format("恭喜%1$s获得%2$s元", TextUtils.isEmpty(latter.getNickname()) ? "手机用户" : latter.getNickname(), latter.getMoney()));
                            noticeFlipper.addView(view);
                        }
                        // Pages change every 2000 ms. An empty record list adds no pages but still
                        // starts the flipper.
                        noticeFlipper.setAutoStart(true);
                        noticeFlipper.setFlipInterval(2000);
                        noticeFlipper.startFlipping();
                        noticeFlipper.setOutAnimation(MainActivity.this, R.anim.push_up_out);
                        noticeFlipper.setInAnimation(MainActivity.this, R.anim.push_down_in);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }


    private void requestStoragePermission() {
        // Runtime permission prompts exist only from API 23; below that, permissions declared in
        // the manifest are already granted at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            new RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // RxPermissions emits a single Boolean for the combined request, true
                            // only when both storage permissions are granted, which is why the
                            // Object can be cast.
                            handlePermission((Boolean) o);
                        }

                        public void handlePermission(Boolean granted) {
                        }
                    });
        }
    }


    /**
     * Handles the two registered actions: a user-info change refreshes balance and invite flag,
     * and logout clears the cached user, opens LoginActivity, then asks ActivityRegistry to finish
     * all activities except LoginActivity.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.log("ysl", "MainActivity Action>>>" + action);
            if (BroadcastActions.USER_INFO_CHANGED.equals(action)) {
                //刷新用户信息
                refreshUserInfo();
            } else if ("logOut".equals(action)) {
                // The try covers only clearing the cache and starting the login screen, so
                // finishAllExcept still runs when either step throws.
                try {
                    //清除用户信息
                    AppCacheInfo.clearLoginUser();
                    //退出登录返回登录界面
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityRegistry.getInstance().finishAllExcept(LoginActivity.class);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A first press, or one more than 2000 ms after the last hint, only shows the hint and
        // restarts the window; a press inside the window sends the task to the background without
        // finishing the activity. Example: a hint at t=10000, then a press at 11500 is within 2000
        // ms and moves the task back, while a press at 12500 would show the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > backPressInterval) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                //是否被邀请
                if ("0".equals(AppCacheInfo.getLoginUser().getInvite_sign())) {
                    hasInvite = false;
                } else {
                    hasInvite = true;
                }
                //初始化PopupWindow
                popupMenu = new MorePopupWindow(this, hasInvite == false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击事件
                        popupMenu.dismiss();
                        new InviteDialog().show(getSupportFragmentManager(), "InviteDialog");
                    }
                });
                //显示
                popupMenu.showAtBottom(v);
                break;
            case R.id.ll_withdraw:
                //提现
                withdrawDialog = new WithdrawDialog();
                // The withdraw dialog is shown only while the activity is not finishing.
                if (this != null && !isFinishing()) {
                    withdrawDialog.show(getSupportFragmentManager(), "WithdrawDialog");
                }
                break;
            case R.id.ll_pay:
                //充值
                startActivity(new Intent(this, PayActivity.class));
                break;
            case R.id.btn_answer:
                //开始答题
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("是否确认开始答题？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showLoading();
                                MobileApiClient.checkAnswerChance(new ResultSubscriber<AnswerSheet>() {
                                    @Override
                                    public void onSuccess(AnswerSheet sheet) {
                                        dismissLoading();
                                        if (sheet == null) {
                                            showToast("嗷呜~请重试");
                                        } else {
                                            answerSheetText.setText(sheet.getPay_answer_times());
                                            // An empty count is treated as zero. Example: "3"
                                            // opens OneAnswerActivity, while "0" or "" opens
                                            // PayActivity to buy cards; a non-numeric string makes
                                            // parseInt throw.
                                            int answerTimes = 0;
                                            if (!TextUtils.isEmpty(sheet.getPay_answer_times())) {
                                                answerTimes = Integer.parseInt(sheet.getPay_answer_times());
                                            }
                                            Intent intent;
                                            if (answerTimes > 0) {
                                                intent = new Intent(MainActivity.this, OneAnswerActivity.class);
                                            } else {
                                                intent = new Intent(MainActivity.this, PayActivity.class);
                                            }
                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        // A failure hides the loading indicator and shows the
                                        // server's message, and no screen is opened.
                                        dismissLoading();
                                        showToast(msg);
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                answerDialog = builder.create();
                answerDialog.show();
                break;
            case R.id.btn_rank:
                //跳转排行榜
                startActivity(H5Activity.newIntent(this, ApiConfig.H5_BASE_URL + "#/orderList", ""));
                break;
            case R.id.btn_invite:
                //跳转邀请好友
                startActivity(H5Activity.newIntent(this, ApiConfig.H5_BASE_URL + "#/invite", ""));
                break;
            case R.id.tv_evaluation:
                //软件评价
                ActivityState.openEvaluation(MainActivity.this);
                break;
            case R.id.tv_rules:
                //游戏规则
                startActivity(H5Activity.newIntent(this, ApiConfig.H5_BASE_URL + "#/lure", ""));
                break;

        }
    }
}
