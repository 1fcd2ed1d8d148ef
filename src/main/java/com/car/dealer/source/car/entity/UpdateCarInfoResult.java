/*
 * Carries just an int response and a message, both read-only.
 */
package com.car.dealer.source.car.entity;

public class UpdateCarInfoResult {

    private int response;
    private String message;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
