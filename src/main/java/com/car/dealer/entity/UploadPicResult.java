/*
 * Wraps a reply as an int response plus UploadPicResultList rows, each carrying one file_url.
 */
package com.car.dealer.entity;

import java.util.List;

public class UploadPicResult {

    private int response;
    private List<UploadPicResultList> list;

    public int getResponse() {
        return response;
    }

    public List<UploadPicResultList> getList() {
        return list;
    }
}
