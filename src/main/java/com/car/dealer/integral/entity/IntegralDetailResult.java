/*
 * Wraps a points detail reply: an int response, a message and IntegralDetailResultList rows, the
 * type that IntegralExpendResultList extends.
 */
package com.car.dealer.integral.entity;

import java.util.List;

public class IntegralDetailResult {

    private int response;
    private String message;
    private List<IntegralDetailResultList> list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<IntegralDetailResultList> getList() {
        return list;
    }
}
