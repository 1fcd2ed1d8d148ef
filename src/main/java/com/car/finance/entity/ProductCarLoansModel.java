/*
 * Read-only holder for one finance product: an id, its name and its HTML content.
 */
package com.car.finance.entity;

/**
 * 金融产品：名称和介绍（HTML）
 */
public class ProductCarLoansModel {

    private String id;
    private String name;
    private String content;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
