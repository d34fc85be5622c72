/*
 * Runs a timed multiple-choice quiz. Each answer, and the opening "0"/"A" request, goes through
 * MobileApiClient.startAnswer, and the Answer that comes back decides whether to show a question,
 * an end dialog or a waiting dialog. A question's countdown has two parts that stopCountdown tears
 * down together: a java.util.Timer whose task posts the remaining seconds to MyHandler once a
 * second, and a ValueAnimator that drains tp_progress from 100 to 0 over answerTime seconds. When
 * the handler receives a count of zero, it hides the timer views and opens the time-up end dialog.
 */
package com.here.mobile.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priveria.framework.base.BaseActivity;
import com.priveria.framework.rx.ResultSubscriber;
import com.priveria.framework.utils.LogUtils;
import com.priveria.framework.utils.annotation.ViewInject;
import com.here.mobile.R;
import com.here.mobile.api.MobileApiClient;
import com.here.mobile.common.utils.SlideAnimUtils;
import com.here.mobile.model.Answer;
import com.here.mobile.view.AnswerEndDialog;
import com.here.mobile.view.WaitingOpenDialog;
import com.here.mobile.widgets.TimerProgress;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class OneAnswerActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.btn_one, click = true)
    private Button btn_one;

    @ViewInject(id = R.id.btn_two, click = true)
    private Button btn_two;

    @ViewInject(id = R.id.btn_three, click = true)
    private Button btn_three;

    @ViewInject(id = R.id.btn_four, click = true)
    private Button btn_four;

    /**
     * Static so the static MyHandler can update it without an activity reference; every instance
     * of this activity shares it.
     */
    @ViewInject(id = R.id.tp_progress)
    private static TimerProgress tp_progress;

    @ViewInject(id = R.id.tv_now_time)
    private static TextView tv_now_time;


    @ViewInject(id = R.id.tv_time_end)
    private static TextView tv_time_end;


    /**
     * 题目
     */
    @ViewInject(id = R.id.tv_issue)
    private TextView tv_issue;

    /**
     * Shown only as the "current/total" label. The server's questions_num_max replaces it when
     * that value is non-empty and not "0".
     */
    private int totalQuestions = 5; // 总题目数
    //时间####单位是s
    private int answerTime = 10;


    @ViewInject(id = R.id.tv_now_position)
    private TextView tv_now_position;


    @ViewInject(id = R.id.ll_subject)
    private LinearLayout ll_subject;

    /**
     * Null after stopCountdown; restartCountdown and startCountdown each build a new one.
     */
    private ValueAnimator progressAnimator;

    //没一秒执行一次
    private final int spaceTime = 1000; // 时间间隔1sec


    /**
     * Cancels and nulls the timer, its task and the progress animator. Each part is null-checked,
     * so a second call in a row does nothing.
     */
    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (progressAnimator != null) {
            progressAnimator.cancel(); // 停止进度条动画
            progressAnimator = null;
        }
    }

    /**
     * Used for every question after the first, once the slide animation ends. It greys all four
     * buttons, stops any running countdown and builds its own counting TimerTask. Example with
     * answerTime 10: the task posts 10 at 0 s, 9 at 1 s, and so on down to 0 at 10 s, which starts
     * the time-up path in MyHandler.
     */
    private void restartCountdown() {



        btn_one.setBackgroundResource(R.drawable.bg_answer_gray);
        btn_one.setTextColor(getResources().getColor(R.color.gray));
        btn_two.setBackgroundResource(R.drawable.bg_answer_gray);
        btn_two.setTextColor(getResources().getColor(R.color.gray));
        btn_three.setBackgroundResource(R.drawable.bg_answer_gray);
        btn_three.setTextColor(getResources().getColor(R.color.gray));
        btn_four.setBackgroundResource(R.drawable.bg_answer_gray);
        btn_four.setTextColor(getResources().getColor(R.color.gray));

        // Must run before the new Timer is made, or the old timer would keep posting counts
        // alongside the new one.
        stopCountdown();
        tv_time_end.setVisibility(View.GONE);
        tp_progress.setProgress(100);
        timer = new Timer();
        // countTime is copied from answerTime when the task is built, so a later change to
        // answerTime doesn't affect this round.
        timerTask = new TimerTask() {
            // 设置答题时间
            int countTime = answerTime;

            @Override
            public void run() {
                Message msg = new Message();
                // msg.what carries the seconds left. The decrement comes after the send, so the
                // first message equals answerTime.
                msg.what = countTime;
                handler.sendMessage(msg);
                countTime--;
            }
        };
        // A zero delay sends the first count at once; after that a count goes out every spaceTime
        // (1000 ms).
        timer.schedule(timerTask, 0, spaceTime);

        // 重置进度条动画
        progressAnimator = ValueAnimator.ofInt(100, 0);
        // The duration is in milliseconds: answerTime 10 gives 10000 ms, so the bar and the text
        // reach zero together.
        progressAnimator.setDuration(answerTime * 1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                tp_progress.setProgress(progress); // 更新进度条进度
            }
        });
        progressAnimator.start();
    }

    /**
     * startCountdown schedules whatever task this field holds. On its question path, requestAnswer
     * puts a counting task here.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {

        }
    };

    /**
     * Static so the time-up runnable in MyHandler can cancel it.
     */
    private static Timer timer;


    /**
     * Used only for the first question. Unlike restartCountdown, it neither resets the buttons nor
     * builds a task: it schedules the timerTask field, and a TimerTask may be scheduled only once,
     * so the field must hold a fresh task here.
     */
    private void startCountdown() {
        timer = new Timer();


        timer.schedule(timerTask, 0, spaceTime);

        // 重置进度条动画
        progressAnimator = ValueAnimator.ofInt(100, 0);
        progressAnimator.setDuration(answerTime * 1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                tp_progress.setProgress(progress); // 更新进度条进度
            }
        });
        progressAnimator.start();
    }


    /**
     * Shared with the time-up path in MyHandler and dismissed by the btn_ok click.
     */
    private static AnswerEndDialog endDialog;

    private static WaitingOpenDialog waitingDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the end dialog if it is showing, then starts the quiz over through
            // resetAnswer.
            case R.id.btn_ok:

                if (endDialog != null &&
                        endDialog.getDialog() != null) {
                    endDialog.getDialog().dismiss();
                }
                resetAnswer();


                break;
            // Letters A to D map to buttons one to four in order and are sent as the chosen
            // answer.
            case R.id.btn_one:
                onOptionSelected(btn_one, "A");
                break;

            case R.id.btn_two:
                onOptionSelected(btn_two, "B");

                break;
            case R.id.btn_three:
                onOptionSelected(btn_three, "C");
                break;
            case R.id.btn_four:
                onOptionSelected(btn_four, "D");
                break;
        }
    }

    //reset
    private void resetAnswer() {
        // Restores the first-question state before asking for a new start. Clearing both
        // firstAnswer and startRetried lets the next reply take the immediate-show path again,
        // with its single retry.
        btn_one.setBackgroundResource(R.drawable.bg_answer_gray);
        btn_one.setTextColor(getResources().getColor(R.color.gray));
        btn_two.setBackgroundResource(R.drawable.bg_answer_gray);
        btn_two.setTextColor(getResources().getColor(R.color.gray));
        btn_three.setBackgroundResource(R.drawable.bg_answer_gray);
        btn_three.setTextColor(getResources().getColor(R.color.gray));
        btn_four.setBackgroundResource(R.drawable.bg_answer_gray);
        btn_four.setTextColor(getResources().getColor(R.color.gray));


        stopCountdown();
        tv_time_end.setVisibility(View.GONE);

        // Shows the answerTime left over from the last question, because the next reply may change
        // it.
        tv_now_time.setText("" + answerTime);
        tv_now_time.setVisibility(View.VISIBLE);
        tp_progress.setVisibility(View.VISIBLE);
        tp_progress.setProgress(100);
        firstAnswer = true;
        startRetried = false;
        requestAnswer("0", "A");


    }

    /**
     * 选项
     *
     * @param selectedButton 选中项
     * @param answer         选中的答案
     */
    private void onOptionSelected(Button selectedButton, String answer) {


        // Stops the countdown first, so the timer posts no further counts while the answer is in
        // flight. The buttons stay disabled until showQuestion enables them again for the next
        // question.
        stopCountdown();

        btn_one.setEnabled(false);
        btn_two.setEnabled(false);
        btn_three.setEnabled(false);
        btn_four.setEnabled(false);

        selectedButton.setBackgroundResource(R.drawable.bg_gradient_radius);
        selectedButton.setTextColor(getResources().getColor(R.color.white));

        // Needs currentAnswer to be non-null; it sends the id of the question on screen.
        requestAnswer(currentAnswer.getId(), answer);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountdown();


    }

    /**
     * Parsed from the server's num field in requestAnswer.
     */
    private int currentQuestion = 1;
    /**
     * True until the first question is shown. It picks between showing at once with startCountdown
     * and sliding in with restartCountdown.
     */
    private boolean firstAnswer = true;
    /**
     * Set once that fresh request is sent, so a start that still answers -1/99 is not re-requested again.
     */
    private boolean startRetried = false;
    /**
     * The latest server reply; its id identifies the question being answered.
     */
    private Answer currentAnswer;

    @Override
    protected void initViews() {

        // MyHandler holds only a weak reference to this activity; the timer thread posts its
        // counts to this handler.
        handler = new MyHandler(this);

    }





    /**
     * Status "-1" or "99" while firstAnswer is true re-requests from "0"/"A" once. After that,
     * "-1" opens the end dialog and "1" opens the waiting dialog. Any other status is treated as
     * a question.
     */
    private void requestAnswer(String questionId, String option) {
        // The loading indicator is dismissed at the start of both callbacks.
        showLoading();
        MobileApiClient.startAnswer(questionId, option, new ResultSubscriber<Answer>() {
            @Override
            public void onSuccess(Answer answer) {
                dismissLoading();

                // Overwritten even when the reply is null; a null reply shows a toast and closes
                // the activity.
                currentAnswer = answer;
                if (currentAnswer == null) {
                    showToast("异常错误，请重试");
                    finish();
                } else {
                    LogUtils.log("ysl", "status====" + answer.getStatus());
                    // Example: the first start returns "99", so startRetried becomes true and
                    // "0"/"A" is requested again. If that reply is "99" again, this test fails,
                    // and since "99" is neither "-1" nor "1" it is handled as a question.
                    if (("-1".equals(answer.getStatus()) || "99".equals(answer.getStatus())
                    ) && firstAnswer && !startRetried) {

                        LogUtils.log("ysl", "首次答题====");
                        startRetried = true;
                        requestAnswer("0", "A");
                    } else if ("-1".equals(answer.getStatus())) {
                        stopCountdown();
                        endDialog = new AnswerEndDialog("", OneAnswerActivity.this);
                        endDialog.show(getSupportFragmentManager(), "AnswerEndDialog");
                    }
                    else if ("1".equals(answer.getStatus())) {
                        stopCountdown();
                        waitingDialog = new WaitingOpenDialog();
                        waitingDialog.show(getSupportFragmentManager(), "WaitingOpenDialog");
                    } else {
                        try {
                            // Empty or "0" keeps the earlier total. A non-numeric value makes
                            // Integer.parseInt throw, and the catch below only logs it, so fields
                            // after the failing one keep their old values.
                            if (TextUtils.isEmpty(answer.getQuestions_num_max()) || "0".equals(answer.getQuestions_num_max())) {
                            } else {
                                totalQuestions = Integer.parseInt(answer.getQuestions_num_max());
                            }

                            if (TextUtils.isEmpty(answer.getTime()) || "0".equals(answer.getTime())) {
                            } else {
                                answerTime = Integer.parseInt(answer.getTime());
                            }
                            // Unlike the two values above, num has no fallback.
                            currentQuestion = Integer.parseInt(answer.getNum());

                            // Built after answerTime is parsed, so the first question's countdown
                            // starts from the server's time.
                            timerTask = new TimerTask() {
                                int countTime = answerTime;
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = countTime;
                                    handler.sendMessage(msg);
                                    countTime--;
                                }
                            };
                            LogUtils.log("ysl", "总题目数量>>" + totalQuestions + "|每题时间>>" + answerTime);

                        } catch (Exception e) {
                            LogUtils.log("ysl", "转换失败。。。");
                        }

                        // For later questions: wait 500 ms, slide ll_subject to the left, and only
                        // when the animation ends restart the countdown and show the new question.
                        if (!firstAnswer) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SlideAnimUtils.slideToLeftWithListener(OneAnswerActivity.this, ll_subject, new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            LogUtils.log("ysl", "动画完成");
                                            restartCountdown();
                                            showQuestion(currentAnswer);

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                }
                            }, 500);

                        } else {
                            showQuestion(currentAnswer);
                            startCountdown();
                        }
                        // Runs after both branches, so only the first question reply takes the
                        // immediate path; the -1/99 retry, end and waiting branches leave it
                        // unchanged.
                        firstAnswer = false;
                    }


                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoading();
                showToast(msg);
                // Code 201 sends the user to PayActivity and closes the quiz; any other code only
                // shows the message.
                if (201 == code) {
                    Intent it = new Intent(OneAnswerActivity.this, PayActivity.class);
                    startActivity(it);
                    finish();
                }

            }
        });

    }


    /**
     * A static nested class with a weak reference, so queued count messages don't keep a finished
     * activity alive.
     */
    private static class MyHandler extends Handler {
        WeakReference<OneAnswerActivity> mActivity;

        public MyHandler(OneAnswerActivity activity) {
            mActivity = new WeakReference<OneAnswerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final OneAnswerActivity activity = mActivity.get();
            // Positive counts update the text. A count of zero schedules the time-up steps 100 ms
            // later; that delay is shorter than the 1 s period, so the timer is cancelled before
            // it posts another count.
            if (msg.what > 0) {
                tv_now_time.setText(msg.what + "");
                tv_time_end.setVisibility(View.GONE);
            } else {
                tv_now_time.setText("0");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //计时结束
                        if (timer != null) {
                            timer.cancel();
                        }
                        tp_progress.setVisibility(View.INVISIBLE);
                        tv_now_time.setVisibility(View.INVISIBLE);
                        tv_time_end.setVisibility(View.VISIBLE);

                        //时间倒计时结束，开启对应失败的弹窗提示
                        if (activity != null && !activity.isFinishing()) {
                            endDialog = new AnswerEndDialog("时间到  答题机会终止", activity);
                            endDialog.show(activity.getSupportFragmentManager(), "AnswerEndDialog");

                        }
                    }
                }, 100);
            }

        }
    }

    /**
     * The title is shown as "num.title". When answers is null, all four buttons are hidden.
     */
    private void showQuestion(Answer answer) {
        tv_now_position.setText(currentQuestion + "/" + totalQuestions);
        tv_issue.setText(answer.getNum() + "." + answer.getTitle());

        Answer.AnswersBean answerBean = answer.getAnswers();
        LogUtils.log("ysl", "显示题目");
        if (answerBean == null) {
            btn_one.setVisibility(View.INVISIBLE);
            btn_two.setVisibility(View.INVISIBLE);
            btn_three.setVisibility(View.INVISIBLE);
            btn_four.setVisibility(View.INVISIBLE);
        } else {
            btn_one.setEnabled(true);
            btn_two.setEnabled(true);
            btn_three.setEnabled(true);
            btn_four.setEnabled(true);
            // Options A to C are made visible only when non-empty, and otherwise keep their
            // earlier visibility; option D is set to GONE when empty.
            if (!TextUtils.isEmpty(answerBean.getA())) {
                btn_one.setVisibility(View.VISIBLE);
                btn_one.setText(answerBean.getA());
            }
            if (!TextUtils.isEmpty(answerBean.getB())) {
                btn_two.setVisibility(View.VISIBLE);
                btn_two.setText(answerBean.getB());
            }
            if (!TextUtils.isEmpty(answerBean.getC())) {
                btn_three.setVisibility(View.VISIBLE);
                btn_three.setText(answerBean.getC());
            }
            if (!TextUtils.isEmpty(answerBean.getD())) {
                btn_four.setVisibility(View.VISIBLE);
                btn_four.setText(answerBean.getD());
            } else {
                btn_four.setVisibility(View.GONE);
            }

        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_answer;
    }

    @Override
    protected void initData() {
        // The first start request, sent while firstAnswer is still true.
        requestAnswer("0", "A");
    }
}
