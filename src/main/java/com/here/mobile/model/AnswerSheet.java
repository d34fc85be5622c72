/*
 * Holds pay_answer_times and invite_count as strings with plain accessors. User declares fields
 * with the same names, and neither class converts them to numbers.
 */
package com.here.mobile.model;

public class AnswerSheet {

    private String pay_answer_times;
    private String invite_count;

    public String getPay_answer_times() {
        return pay_answer_times;
    }

    public void setPay_answer_times(String pay_answer_times) {
        this.pay_answer_times = pay_answer_times;
    }

    public String getInvite_count() {
        return invite_count;
    }

    public void setInvite_count(String invite_count) {
        this.invite_count = invite_count;
    }
}
