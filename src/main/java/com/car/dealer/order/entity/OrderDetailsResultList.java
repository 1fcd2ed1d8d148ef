/*
 * Holds one order row as read-only strings. Prices, money and outfactorytime stay raw text, so any
 * arithmetic, formatting or date handling happens in the caller.
 */
package com.car.dealer.order.entity;

/**
 * 订单：状态、车辆和金额，都是文字
 */
public class OrderDetailsResultList {

    private String orderid;
    private String uid;
    private String title;
    private String autocolor;
    private String outfactorytime;
    private String price_sale;
    private String price_guarant;
    private String autopic;
    /**
     * status is shown or compared as text, and nothing here maps it to a fixed set of values.
     */
    private String status;
    private String money;

    public String getOrderid() {
        return orderid;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getAutocolor() {
        return autocolor;
    }

    public String getOutfactorytime() {
        return outfactorytime;
    }

    public String getPrice_sale() {
        return price_sale;
    }

    public String getPrice_guarant() {
        return price_guarant;
    }

    public String getAutopic() {
        return autopic;
    }

    public String getStatus() {
        return status;
    }

    public String getMoney() {
        return money;
    }
}
