/*
 * Both strings are returned as stored, and nothing here compares versions or checks the url.
 */
package com.car.dealer.entity;

/**
 * 最新版本：name 为版本号，url 为安装包地址
 */
public class VersionResultList {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
