/*
 * Pairs a numeric uid with a login name; both fields are public, so the getters and setters can be
 * bypassed.
 */
package com.easemob.model;

public class RegisterListModel {

    public int uid ;
    public String user_login_name ;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUser_login_name() {
        return user_login_name;
    }

    public void setUser_login_name(String user_login_name) {
        this.user_login_name = user_login_name;
    }
}
