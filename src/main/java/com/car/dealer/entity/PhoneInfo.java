/*
 * Pairs a phone number string with an int type. Unlike most models here, both fields have setters
 * and can be filled in code.
 */
package com.car.dealer.entity;

/**
 * 联系人的一个号码
 */
public class PhoneInfo {

    private String phone;
    private int type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
