/*
 * Holds a list of answer records, each made of a nickname, a time used and an amount of money, all
 * as strings. The list stays null until it is set, so callers must check it before iterating.
 */
package com.here.mobile.model;

import java.util.List;

public class ScrollInfo {


    private List<AnswerRecordBean> answer_record;

    public List<AnswerRecordBean> getAnswer_record() {
        return answer_record;
    }

    public void setAnswer_record(List<AnswerRecordBean> answer_record) {
        this.answer_record = answer_record;
    }

    /**
     * The class is declared static, so its instances need no enclosing ScrollInfo and can be built
     * on their own.
     */
    public static class AnswerRecordBean {

        private String nickname;
        private String time_used;
        private String money;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTime_used() {
            return time_used;
        }

        public void setTime_used(String time_used) {
            this.time_used = time_used;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
