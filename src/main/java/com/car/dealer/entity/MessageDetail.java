/*
 * Carries a reply's error and response codes as ints plus a message, all read-only and 0 or null
 * by default.
 */
package com.car.dealer.entity;

public class MessageDetail {

    private int error;
    private int response;
    private String message;

    public int getError() {
        return error;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
