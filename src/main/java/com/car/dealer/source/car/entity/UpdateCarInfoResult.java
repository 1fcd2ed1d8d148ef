package com.car.dealer.source.car.entity;

public class UpdateCarInfoResult {

    private int response;
    private String message;

    public String getMessage() {
        return message;
    }
}
