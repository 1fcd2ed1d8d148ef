/*
 * Holds one file_url string, read-only and null unless filled from outside.
 */
package com.car.dealer.entity;

public class ShenqingrenzhengResultList {

    private String file_url;

    public String getFile_url() {
        return file_url;
    }
}
