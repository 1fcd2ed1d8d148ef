/*
 * Exposes three read-only strings, and none has a setter, so any field not filled from outside
 * stays null.
 */
package com.car.dealer.entity;

/**
 * 首页广告：图片、说明和链接（可为空）
 */
public class MainActivtyBannerList {

    private String pic;
    private String des;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getDes() {
        return des;
    }

    public String getUrl() {
        return url;
    }
}
