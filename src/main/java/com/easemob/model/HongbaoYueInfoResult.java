/*
 * Holds the red-packet balance response; list is one Balance whose count is a String, which
 * MainActivity parses as an integer.
 */
package com.easemob.model;

/**
 * 红包余额：list 为一个对象，count 为金额
 */
public class HongbaoYueInfoResult {

    private int response;
    private String message;
    private Balance list;

    public static class Balance {
        private String count;

        public String getCount() {
            return count;
        }
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public Balance getList() {
        return list;
    }
}
