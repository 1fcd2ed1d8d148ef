/*
 * Wraps a reply as an int response plus a list of picture rows.
 */
package com.car.dealer.entity;

import java.util.List;

public class UploadCarPicResult {

    private int response;
    private List<UploadCarPicResultList> list;

    public int getResponse() {
        return response;
    }
}
