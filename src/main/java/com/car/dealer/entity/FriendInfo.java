package com.car.dealer.entity;

import android.graphics.Bitmap;

/**
 * 手机通讯录里的一个联系人
 */
public class FriendInfo {

    private int contactId;
    private String name;
    private String phone;
    private Bitmap photo;

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    @Override
    public String toString() {
        return name + " " + phone;
    }
}
