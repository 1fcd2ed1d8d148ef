/*
 * Wraps an order reply: an int response, a message and OrderDetailsResultList rows, all read-only.
 */
package com.car.dealer.order.entity;

import java.util.List;

public class OrderDetailsResult {

    private int response;
    private String message;
    private List<OrderDetailsResultList> list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<OrderDetailsResultList> getList() {
        return list;
    }
}
