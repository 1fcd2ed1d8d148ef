/*
 * Wraps a points spending reply shaped like the detail one, plus count. count is a string returned
 * as stored, so callers must parse it before using it as a number.
 */
package com.car.dealer.integral.entity;

import java.util.List;

public class IntegralExpendResult {

    private int response;
    private String message;
    private List<IntegralExpendResultList> list;
    private String count;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<IntegralExpendResultList> getList() {
        return list;
    }

    public String getCount() {
        return count;
    }
}
