package com.car.dealer.entity;

public class GetBaseDataResultList {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
