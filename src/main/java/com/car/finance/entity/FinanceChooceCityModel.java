/*
 * Holds one city entry with only a name, exposed read-only.
 */
package com.car.finance.entity;

public class FinanceChooceCityModel {

    private String name;

    public String getName() {
        return name;
    }
}
