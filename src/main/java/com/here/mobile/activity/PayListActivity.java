/*
 * Lets the user buy answer cards from six fixed price tiers laid out in a two-column grid; tapping
 * a tier selects it and starts a payment. startPay asks the API for an order string, then runs the
 * Alipay SDK's PayTask on a new thread. The result map goes back through payHandler to the thread
 * that created it. Status "9000" shows a success toast and closes any open PayActivity along with
 * this screen; any other status shows a failure toast.
 */
package com.here.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.priveria.framework.base.BaseActivity;
import com.priveria.framework.rx.ResultSubscriber;
import com.priveria.framework.utils.LogUtils;
import com.priveria.framework.utils.annotation.ViewInject;
import com.priveria.framework.widget.CircleImageView;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.here.mobile.R;
import com.here.mobile.adapter.CoinRuleAdapter;
import com.here.mobile.api.MobileApiClient;
import com.here.mobile.common.AppCacheInfo;
import com.here.mobile.common.utils.ImageLoader;
import com.here.mobile.model.CoinRule;
import com.here.mobile.model.PayModel;
import com.here.mobile.model.PayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayListActivity extends BaseActivity {

    @ViewInject(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private CoinRuleAdapter coinAdapter;
    /**
     * Filled once in initData and handed to the adapter.
     */
    private List<CoinRule> coinRules = new ArrayList<>();


    @ViewInject(id = R.id.iv_head)
    private CircleImageView iv_head;


    @ViewInject(id = R.id.tv_count)
    private TextView tv_count;
    /**
     * Tags payment-result messages; the handler ignores any other what value.
     */
    private static final int PAY_RESULT_WHAT = 1;


    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                case PAY_RESULT_WHAT:
                    // message.obj is the map returned by payV2, wrapped so its result fields can
                    // be read.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) message.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                            showToast("充值成功");
                            // Null when no PayActivity is open; when found, it is finished so the
                            // user doesn't return to it.
                            Activity payActivity = LogUtils.getActivityByName(PayActivity.class.getSimpleName());
                            if (null != payActivity) {
                                payActivity.finish();
                            }

                        // Runs on every success, whether or not a PayActivity was found.
                        finish();
                    } else {
                        showToast("充值失败");
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_paylist;
    }

    @Override
    protected void initViews() {


        // Span count 2 gives two columns, so the six tiers fill three rows.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        coinAdapter = new CoinRuleAdapter(this);
        coinAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears every flag and then sets the tapped one, so exactly one tier is selected;
                // notifyDataSetChanged redraws all items.
                for (CoinRule rule : coinAdapter.getItems()) {
                    rule.setSelect(false);
                }
                coinAdapter.getItems().get(position).setSelect(true);
                coinAdapter.notifyDataSetChanged();
                // Every tap starts a new payment, including a tap on a tier that is already
                // selected.
                startPay(coinAdapter.getItems().get(position).getPrice());
            }
        });
        recyclerView.setAdapter(coinAdapter);
    }


    @Override
    protected void initData() {
        // The avatar is loaded only when a photo is set.
        if (!TextUtils.isEmpty(AppCacheInfo.getLoginUser().getPhoto())) {
            ImageLoader.loadImage(this, AppCacheInfo.getLoginUser().getPhoto(), iv_head);
        }
        tv_count.setText(AppCacheInfo.getLoginUser().getPay_answer_times());


        // Names and prices are fixed here on the client; only the price string, such as "5" for
        // the second tier, is sent to the API.
        CoinRule rule1 = new CoinRule();
        rule1.setName("1张答题卡");
        rule1.setPrice("1");

        CoinRule rule2 = new CoinRule();
        rule2.setName("5张答题卡");
        rule2.setPrice("5");

        CoinRule rule3 = new CoinRule();
        rule3.setName("19张答题卡");
        rule3.setPrice("19");

        CoinRule rule4 = new CoinRule();
        rule4.setName("29张答题卡");
        rule4.setPrice("29");

        CoinRule rule5 = new CoinRule();
        rule5.setName("99张答题卡");
        rule5.setPrice("99");

        CoinRule rule6 = new CoinRule();
        rule6.setName("199张答题卡");
        rule6.setPrice("199");

        coinRules.add(rule1);
        coinRules.add(rule2);
        coinRules.add(rule3);
        coinRules.add(rule4);
        coinRules.add(rule5);
        coinRules.add(rule6);

        coinAdapter.setItems(coinRules);


    }


    /**
     * Dismisses the loading indicator in both callbacks; a null PayModel ends the flow with no
     * message.
     */
    private void startPay(String price) {

        showLoading();
        MobileApiClient.getAlipayInfo(price, new ResultSubscriber<PayModel>() {
            @Override
            public void onSuccess(PayModel payModel) {
                dismissLoading();
                if (payModel != null) {
                    final String orderStr = payModel.getOrder_str();


                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {

                            // The SDK gets this activity; payV2 returns its result as a map once
                            // the payment flow ends.
                            PayTask alipay = new PayTask(PayListActivity.this);
                            Map<String, String> result = alipay.payV2(orderStr, true);
                            Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = PAY_RESULT_WHAT;
                            msg.obj = result;
                            // Hands the map to payHandler so the result is handled on the main
                            // thread.
                            payHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();


                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoading();
                showToast(msg);
            }
        });
    }

}
