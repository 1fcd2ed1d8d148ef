/*
 * Wraps a purchase list reply: error and response ints, a message, PurchaseDynamicModel rows and a
 * DymanicCount object, all read-only.
 */
package com.car.dealer.purchase.model;

import java.util.List;

/**
 * 求购列表：count 为页数和当前页
 */
public class PurchaseModel {

    private int error;
    private int response;
    private String message;
    private List<PurchaseDynamicModel> list;
    private DymanicCount count;

    public int getError() {
        return error;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<PurchaseDynamicModel> getList() {
        return list;
    }

    public DymanicCount getCount() {
        return count;
    }
}
