/*
 * Pairs an int response and message with a single UploadQiugouCarResultList, which getList returns
 * as is and which may be null.
 */
package com.car.dealer.entity;

/**
 * 发布求购的结果：list 为一个对象
 */
public class UploadQiugouCarResult {

    private int response;
    private String message;
    private UploadQiugouCarResultList list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public UploadQiugouCarResultList getList() {
        return list;
    }
}
