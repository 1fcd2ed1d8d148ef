/*
 * Holds one purchase post as read-only strings plus the pictures that PurchaseItemAdapter shows.
 * exp_time and add_time stay raw text, so callers do any parsing or formatting.
 */
package com.car.dealer.purchase.model;

import java.util.List;

/**
 * 一条求购信息
 */
public class PurchaseDynamicModel {

    private String id;
    private String uid;
    private String username;
    private String avatar_url;
    private String cityID_name;
    private String brandID_name;
    private String seriesID_name;
    private String content;
    private String exp_time;
    private String add_time;
    /**
     * This is null unless filled from outside. CommonAdapter calls size() on its list, so check it
     * before passing it in.
     */
    private List<PurchassePicModel> pic;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getCityID_name() {
        return cityID_name;
    }

    public String getBrandID_name() {
        return brandID_name;
    }

    public String getSeriesID_name() {
        return seriesID_name;
    }

    public String getContent() {
        return content;
    }

    public String getExp_time() {
        return exp_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public List<PurchassePicModel> getPic() {
        return pic;
    }
}
