/*
 * Holds one picture URI string, read-only and null unless filled.
 */
package com.car.dealer.source.car.entity;

public class CarDetailResultListPicurl {

    private String picurl;

    public String getPicurl() {
        return picurl;
    }
}
