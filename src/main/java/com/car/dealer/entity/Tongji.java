/*
 * Pairs an int response and message with one TongjiList. If that object is absent, getList returns
 * null.
 */
package com.car.dealer.entity;

/**
 * 业绩统计：list 为一个对象
 */
public class Tongji {

    private int response;
    private String message;
    private TongjiList list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public TongjiList getList() {
        return list;
    }
}
