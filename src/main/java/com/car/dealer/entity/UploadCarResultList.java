/*
 * Holds one read-only int, left at 0 unless filled from outside.
 */
package com.car.dealer.entity;

/**
 * 新发布车源的编号
 */
public class UploadCarResultList {

    private int id;

    public int getId() {
        return id;
    }
}
