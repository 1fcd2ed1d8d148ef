package com.car.dealer.entity;

public class CodeResult {

    private String sms_code;

    public String getSms_code() {
        return sms_code;
    }
}
