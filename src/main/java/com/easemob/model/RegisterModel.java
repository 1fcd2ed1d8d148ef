/*
 * Holds a registration response with error and response codes and a message, read through getters.
 */
package com.easemob.model;

import java.util.List;

public class RegisterModel {

    private int error;
    private int response;
    private String message;
    private List<RegisterListModel> list;

    public int getError() {
        return error;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
