/*
 * Exposes each MobileApi endpoint as a static method that takes the request arguments plus a
 * ResultSubscriber. Each method passes the call's Observable to the inherited subscribe, which
 * delivers the outcome to that callback. A single MobileApi proxy is built once from the shared
 * Retrofit instance and reused by every call.
 */
package com.here.mobile.api;

import com.priveria.framework.network.BaseApiClient;
import com.priveria.framework.rx.ResultSubscriber;
import com.here.mobile.model.Answer;
import com.here.mobile.model.AnswerSheet;
import com.here.mobile.model.PayModel;
import com.here.mobile.model.ScrollInfo;
import com.here.mobile.model.UpInfo;
import com.here.mobile.model.User;

/**
 *
 *接口实现
 */

public class MobileApiClient extends BaseApiClient {
    /**
     * Created when the class is first loaded, so getRetrofit must already work by the first use of
     * any method here.
     */
    private static final MobileApi api = getRetrofit().create(MobileApi.class);



    public static void getPhoneCode(String phone, ResultSubscriber<Object> callback) {
        subscribe(api.getPhoneCode(phone), callback);
    }

    public static void registerPhone(String phone, String code, ResultSubscriber<User> callback) {
        subscribe(api.registerPhone(phone, code), callback);
    }

    public static void passwordLogin(String phone, String password, ResultSubscriber<User> callback) {
        subscribe(api.passwordLogin(phone, password), callback);
    }

    public static void changePassword(String newPassword, ResultSubscriber<Object> callback
    ) {
        subscribe(api.changePassword(newPassword), callback);
    }

    public static void changeNickname(String nickname, ResultSubscriber<Object> callback) {
        subscribe(api.changeNickname(nickname), callback);
    }

    public static void bindInviteCode(String code, ResultSubscriber<Object> callback) {
        subscribe(api.bindInviteCode(code), callback);
    }

    public static void checkAnswerChance(ResultSubscriber<AnswerSheet> callback) {
        subscribe(api.checkAnswerChance(), callback);
    }

    public static void getAlipayInfo(String money,ResultSubscriber<PayModel> callback){
        // The platform field is fixed to "Android", so callers supply only the amount.
        subscribe(api.getAlipayInfo(money,"Android"),callback);
    }

    public static void startAnswer(String questionId, String answer, ResultSubscriber<Answer> callback) {
        subscribe(api.startAnswer(questionId, answer), callback);
    }


    public static void getUserInfo(ResultSubscriber<User> callback) {
        subscribe(api.getUserInfo(), callback);
    }


    public static void getSystemCode(ResultSubscriber<UpInfo> callback){

        // "Android" goes into the endpoint's phone field, because that is the only parameter
        // MobileApi declares for this call.
        subscribe(api.getSystemCode("Android"),callback);
    }

    public static void askForWithdrawals(String money, String platform, String payAccount
    , String payName, ResultSubscriber<Object> callback){

        // Arguments map by position: payAccount is sent as the code field and payName as realname.
        subscribe(api.askForWithdrawals(money,platform,payAccount,payName),callback);
    }

    public static void getScrollInfo(ResultSubscriber<ScrollInfo> callback){

        subscribe(api.getScrollInfo(),callback);

    }

}
