package com.car.dealer.entity;

import java.util.List;

public class HelpResult {

    private int response;
    private String message;
    private List<HelpResultList> list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<HelpResultList> getList() {
        return list;
    }
}
