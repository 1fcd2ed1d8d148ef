/*
 * Wraps a points rule reply: an int response, a message and IntegralRuleResultList rows, all
 * read-only.
 */
package com.car.dealer.integral.entity;

import java.util.List;

public class IntegralRuleResult {

    private int response;
    private String message;
    private List<IntegralRuleResultList> list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<IntegralRuleResultList> getList() {
        return list;
    }
}
