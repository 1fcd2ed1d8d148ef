/*
 * Wraps a message list reply: error and response ints, a message and RepertoryRemindModel rows,
 * all read-only and 0 or null by default.
 */
package com.car.dealer.entity;

import java.util.List;

public class RepertoryModel {

    private int error;
    private int response;
    private String message;
    private List<RepertoryRemindModel> list;

    public int getError() {
        return error;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<RepertoryRemindModel> getList() {
        return list;
    }
}
