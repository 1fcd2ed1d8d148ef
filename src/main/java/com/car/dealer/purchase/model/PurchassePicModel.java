/*
 * Holds one picture URI string, which PurchaseItemAdapter passes to ImageLoader.
 */
package com.car.dealer.purchase.model;

/**
 * 求购信息的图片
 */
public class PurchassePicModel {

    private String picurl;

    public String getPicurl() {
        return picurl;
    }
}
