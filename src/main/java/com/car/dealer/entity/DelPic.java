package com.car.dealer.entity;

public class DelPic {

    private int response;
    private String message;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
