/*
 * Response holder with error and response codes, a message and a list of userlist members, each
 * readable through a getter.
 */
package com.easemob.model;

import java.util.List;

public class usermodel {

    private int error;
    private int response;
    private String message;
    private List<userlist> list;

    public int getError() {
        return error;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<userlist> getList() {
        return list;
    }
}
