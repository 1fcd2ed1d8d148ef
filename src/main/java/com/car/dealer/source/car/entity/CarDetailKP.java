/*
 * Pairs an int response and message with a single CarDetailKPDetail, which getList returns as is.
 */
package com.car.dealer.source.car.entity;

/**
 * 车辆的评价和商家联系方式
 */
public class CarDetailKP {

    private int response;
    private String message;
    private CarDetailKPDetail list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public CarDetailKPDetail getList() {
        return list;
    }
}
