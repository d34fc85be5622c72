/*
 * Read-only string holder for count, money and time. With no setters or constructor, its fields
 * can be filled only by reflection.
 */
package com.here.mobile.model;

public class AttetionHistroy {
    private String count;
    private String money;
    private String time;

    public String getTime() {
        return time;
    }

    public String getCount() {
        return count;
    }

    public String getMoney() {
        return money;
    }
}
