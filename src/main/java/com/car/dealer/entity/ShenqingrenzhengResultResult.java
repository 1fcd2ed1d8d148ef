/*
 * Carries only an int response, which is 0 unless filled from outside.
 */
package com.car.dealer.entity;

public class ShenqingrenzhengResultResult {

    private int response;

    public int getResponse() {
        return response;
    }
}
