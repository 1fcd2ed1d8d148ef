/*
 * Wraps a reply as an int response, a message and a list of VersionResultList rows, each
 * read-only.
 */
package com.car.dealer.entity;

import java.util.List;

public class VersionResult {

    private int response;
    private String message;
    private List<VersionResultList> list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<VersionResultList> getList() {
        return list;
    }
}
