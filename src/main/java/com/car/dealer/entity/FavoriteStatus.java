package com.car.dealer.entity;

/**
 * 是否已收藏：0 否，1 是
 */
public class FavoriteStatus {

    private int status;

    public int getStatus() {
        return status;
    }
}
