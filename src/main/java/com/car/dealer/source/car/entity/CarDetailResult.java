/*
 * Pairs an int response and message with a single CarDetailResultList object, which getList
 * returns as is and which may be null.
 */
package com.car.dealer.source.car.entity;

public class CarDetailResult {

    private int response;
    private String message;
    private CarDetailResultList list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public CarDetailResultList getList() {
        return list;
    }
}
