/*
 * Member data returned at login: ID, checkstatusarr, avatar_url and mobile, all Strings with
 * getters only; DemoApplication keeps one as the logged-in member.
 */
package com.easemob.model;

/**
 * 登录返回的会员信息
 */
public class userlist {

    private String ID;
    private String checkstatusarr;
    private String avatar_url;
    private String mobile;

    public String getID() {
        return ID;
    }

    public String getCheckstatusarr() {
        return checkstatusarr;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getMobile() {
        return mobile;
    }
}
