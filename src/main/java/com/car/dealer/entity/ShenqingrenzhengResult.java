/*
 * Wraps a reply as an int response plus rows that each carry a file_url string.
 */
package com.car.dealer.entity;

import java.util.List;

public class ShenqingrenzhengResult {

    private int response;
    private List<ShenqingrenzhengResultList> list;

    public int getResponse() {
        return response;
    }

    public List<ShenqingrenzhengResultList> getList() {
        return list;
    }
}
