/*
 * Mutable model for one card package; select is a client-side flag that CoinRuleAdapter reads to
 * color the row, and price stays a display string.
 */
package com.here.mobile.model;

/**
 * 答题卡套餐
 */
public class CoinRule {

    private String name;
    private String price;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
