/*
 * Wraps a reply as an int response, a message and a list of PaymentActivityDetailModel rows, all
 * read-only.
 */
package com.car.dealer.redpayment.model;

import java.util.List;

public class PaymentActivityModel {

    private int response;
    private String message;
    private List<PaymentActivityDetailModel> list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<PaymentActivityDetailModel> getList() {
        return list;
    }
}
