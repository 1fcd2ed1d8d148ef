/*
 * Response holder for finance products: status codes, a message, the product list, and count,
 * which is text rather than a number; every field has a getter only.
 */
package com.car.finance.entity;

import java.util.List;

/**
 * 金融产品列表，count 为说明文字
 */
public class ProductModel {

    private int error;
    private int response;
    private String message;
    private List<ProductCarLoansModel> list;
    private String count;

    public int getError() {
        return error;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<ProductCarLoansModel> getList() {
        return list;
    }

    public String getCount() {
        return count;
    }
}
