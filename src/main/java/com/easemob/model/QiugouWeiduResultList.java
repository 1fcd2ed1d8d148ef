/*
 * Carries four text values, friend, tc, yd and count, as an uncalled data holder with paired
 * getters and setters.
 */
package com.easemob.model;

public class QiugouWeiduResultList {

    private String friend;
    private String tc;
    private String yd;
    /**
     * count is kept as a String, so a caller must parse it before any arithmetic.
     */
    private String count;


    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getYd() {
        return yd;
    }

    public void setYd(String yd) {
        this.yd = yd;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
