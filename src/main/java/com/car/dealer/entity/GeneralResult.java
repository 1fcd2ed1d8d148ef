package com.car.dealer.entity;

import java.util.List;

public class GeneralResult {

    private int response;
    private String message;
    private List<GeneralResultList> list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<GeneralResultList> getList() {
        return list;
    }
}
