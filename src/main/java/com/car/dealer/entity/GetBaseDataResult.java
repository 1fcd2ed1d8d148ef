package com.car.dealer.entity;

import java.util.List;

public class GetBaseDataResult {

    private int response;
    private String message;
    private List<GetBaseDataResultList> list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<GetBaseDataResultList> getList() {
        return list;
    }
}
