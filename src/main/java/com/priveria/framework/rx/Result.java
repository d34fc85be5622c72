/*
 * Models the reply envelope that Gson parses a server response into: an integer code, a text
 * message and a generic payload, each bound to its JSON name. The nested exception carries a whole
 * envelope so that observers can later read its code and message.
 */
package com.priveria.framework.rx;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 请求结果body
 *
 * @param <T>
 */
public class Result<T> { // 服务反馈数据封装

    /**
     * Compared against 0 by ResultUnwrapper and ResultSubscriber: 0 takes the success path and any
     * other value takes the failure path.
     */
    @Expose
    @SerializedName("code")
    private int code;
    @Expose
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    @Expose
    private T data; // body 内容，范型，使用时只需传入指定类型，就能自动解析

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The labels read status and message although the fields are code and msg.
        // ServerErrorException uses this text as its message.
        return "Result{" +
                "status=" + code +
                ", message='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class ServerErrorException extends RuntimeException { // 自定义异常
        public final Result result;

        public ServerErrorException(Result result) {
            this.result = result;
        }

        @Override
        public String getMessage() {
            return result.toString();
        }
    }
}
