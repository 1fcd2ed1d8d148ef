/*
 * Wraps a member profile reply: an int response, a message and a list of PersonInfoResultList
 * rows, each read-only.
 */
package com.car.dealer.entity;

import java.util.List;

public class PersonInfoResult {

    private int response;
    private String message;
    private List<PersonInfoResultList> list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<PersonInfoResultList> getList() {
        return list;
    }
}
