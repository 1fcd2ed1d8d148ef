/*
 * Response holder for a city choice: error and response codes, a message, and a list of city
 * entries, all exposed read-only with no setters.
 */
package com.car.finance.entity;

import java.util.List;

public class FinanceChooceModel {

    private int error;
    private int response;
    private String message;
    private List<FinanceChooceCityModel> list;

    public int getError() {
        return error;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<FinanceChooceCityModel> getList() {
        return list;
    }
}
