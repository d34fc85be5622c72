/*
 * Read-only holder that Gson fills from the answer API's JSON. Every field is a String, even where
 * it holds a number, so callers parse values such as num or questions_num_max themselves. Any
 * field missing from the JSON stays null.
 */
package com.here.mobile.model;

/**
 * 答题接口返回：当前题目或答题状态
 */
public class Answer {

    private String id;
    private String num;
    private String title;
    private String status;
    private String questions_num_max;
    private String time;
    private AnswersBean answers;

    public String getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getQuestions_num_max() {
        return questions_num_max;
    }

    public String getTime() {
        return time;
    }

    public AnswersBean getAnswers() {
        return answers;
    }

    /**
     * Holds the four option texts; the field names A to D must match the JSON keys exactly, and
     * options that are absent stay null.
     */
    public static class AnswersBean {

        private String A;
        private String B;
        private String C;
        private String D;

        public String getA() {
            return A;
        }

        public String getB() {
            return B;
        }

        public String getC() {
            return C;
        }

        public String getD() {
            return D;
        }
    }
}
