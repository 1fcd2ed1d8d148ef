/*
 * Wraps one picurl string, which stays null unless filled from outside the class.
 */
package com.car.dealer.source.car.entity;

/**
 * 车辆图片
 */
public class CarPictures {

    private String picurl;

    public String getPicurl() {
        return picurl;
    }
}
