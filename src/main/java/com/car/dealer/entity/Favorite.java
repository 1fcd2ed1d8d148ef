package com.car.dealer.entity;

import java.util.List;

public class Favorite {

    private List<FavoriteStatus> list;

    public List<FavoriteStatus> getList() {
        return list;
    }
}
