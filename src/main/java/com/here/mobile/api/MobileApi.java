/*
 * Declares the server's HTTP endpoints as a Retrofit interface. Each method is a POST whose reply
 * is wrapped in Result and emitted by an RxJava Observable. Methods marked FormUrlEncoded send
 * their Field parameters as form fields, and the rest send no body. MobileApiClient creates the
 * implementation and subscribes to these calls.
 */
package com.here.mobile.api;

import com.priveria.framework.rx.Result;
import com.here.mobile.model.Answer;
import com.here.mobile.model.AnswerSheet;
import com.here.mobile.model.PayModel;
import com.here.mobile.model.ScrollInfo;
import com.here.mobile.model.UpInfo;
import com.here.mobile.model.User;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * get_user_info and get_system_code have a leading slash, so Retrofit resolves them against the
 * host root, while the other paths resolve relative to the base URL. Both styles reach the same
 * place only when the base URL has no path. getSystemCode sends its single value under the field
 * name phone.
 */
public interface MobileApi {


    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("Register/get_phone_code")
    Observable<Result<Object>> getPhoneCode(@Field("phone") String phone);

    /**
     * 手机验证码注册或登录
     */
    @FormUrlEncoded
    @POST("Register/register_phone")
    Observable<Result<User>> registerPhone(@Field("phone") String phone,
                                  @Field("code") String code);


    /**
     *提现
     */
    @FormUrlEncoded
    @POST("Pay/ask_for_withdrawals")
    Observable<Result<Object>> askForWithdrawals(
            @Field("money")String money,
            @Field("platform")String platform,
            @Field("code")String code,
            @Field("realname")String realname
    );

    /**
     * 请求用户信息
     */
    @POST("/User/get_user_info")
    Observable<Result<User>> getUserInfo();


    /**
     * 修改密码
     *
     */
    @FormUrlEncoded
    @POST("User/change_password")
    Observable<Result<Object>> changePassword(@Field("password") String newPassword);


    /**
     * 密码登陆
     */
    @FormUrlEncoded
    @POST("Register/password_login")
    Observable<Result<User>> passwordLogin(
            @Field("phone") String phone, @Field("password") String password);


    /**
     * 获得滚动信息
     */
    @POST("System/rolling_in_the_front")
    Observable<Result<ScrollInfo>> getScrollInfo();


    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("User/change_nickname")
    Observable<Result<Object>> changeNickname(@Field("nickname") String nickname);


    /**
     * 获取支付宝支付信息
     */
    @FormUrlEncoded
    @POST("Pay/alipay_info")
    Observable<Result<PayModel>> getAlipayInfo(@Field("money") String money,
                                      @Field("platform") String platform
    );



    /**
     * 绑定用户邀请码
     */
    @FormUrlEncoded
    @POST("User/bind_invite_code")
    Observable<Result<Object>> bindInviteCode(@Field("invite_code") String invite_code);

    /**
     * 问答开始答题
     */
    @FormUrlEncoded
    @POST("Pay/start_answer")
    Observable<Result<Answer>> startAnswer(@Field("question_id") String questionId,
                                  @Field("answer") String answer
    );


    /**
     * 检测是否接通答题机会。
     */
    @POST("Pay/check_answer_chance")
    Observable<Result<AnswerSheet>> checkAnswerChance();


    /**
     * 获取最新版本号
     */
    @FormUrlEncoded
    @POST("/System/get_system_code")
    Observable<Result<UpInfo>> getSystemCode(@Field("phone") String phone);



}
