/*
 * Holds account values as strings: id, token, nickname, invite data, paid answer count, money,
 * photo and an H5 URL. Being Serializable, it can travel in an Intent or Bundle. JPushReceiver
 * reads the token of AppCacheInfo.getLoginUser(). A non-empty token sends a cold start to
 * MainActivity rather than SplashActivity. photo and h5Url have getters only.
 */
package com.here.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    private String uid;
    private String token;
    private String nickname;
    private String invite_code;
    private String invite_count;
    private String pay_answer_times;
    private String pay;
    private String money;
    private String invite_sign;
    private String photo;
    /**
     * Gson maps the JSON key url_h5 onto this field. When the key is absent, the initializer's
     * value stays, because Gson builds the object through the implicit no-arg constructor.
     */
    @SerializedName("url_h5")
    private String h5Url = "https://203.0.113.10/";

    public String getH5Url() {
        return h5Url;
    }

    public String getPhoto() {
        return photo;
    }

    public String getInvite_sign() {
        return invite_sign;
    }

    public void setInvite_sign(String invite_sign) {
        this.invite_sign = invite_sign;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInvite_count() {
        return invite_count;
    }

    public void setInvite_count(String invite_count) {
        this.invite_count = invite_count;
    }

    public String getPay_answer_times() {
        return pay_answer_times;
    }

    public void setPay_answer_times(String pay_answer_times) {
        this.pay_answer_times = pay_answer_times;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
