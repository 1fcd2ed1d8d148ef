package com.car.dealer.entity;

/**
 * 会员工具：名称、图标和页面地址
 */
public class GeneralResultList {

    private String name;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
