/*
 * Both values are strings, so a numeric creidts must be parsed by the caller.
 */
package com.car.dealer.integral.entity;

/**
 * 积分规则：做什么，得多少积分
 */
public class IntegralRuleResultList {

    private String name;
    private String creidts;

    public String getName() {
        return name;
    }

    public String getCreidts() {
        return creidts;
    }
}
