/*
 * Wraps a single order_str string with a getter and a setter.
 */
package com.here.mobile.model;

public class PayModel {
    private String order_str;

    public String getOrder_str() {
        return order_str;
    }

    public void setOrder_str(String order_str) {
        this.order_str = order_str;
    }
}
