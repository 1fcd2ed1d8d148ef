/*
 * Wraps a reply as an int response plus a read-only list of UploadCarResultList rows.
 */
package com.car.dealer.entity;

import java.util.List;

public class UploadCarResult {

    private int response;
    private List<UploadCarResultList> list;

    public int getResponse() {
        return response;
    }

    public List<UploadCarResultList> getList() {
        return list;
    }
}
