package com.car.dealer.entity;

import java.util.List;

public class GetCityResult {

    private int response;
    private String message;
    private List<GetCityResultList> list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<GetCityResultList> getList() {
        return list;
    }
}
