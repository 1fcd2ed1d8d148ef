/*
 * Holds one customer-match record for a car's detail view as plain fields with getters and
 * setters; it has no logic of its own, and any count left unset stays 0 as Java's int default.
 */
package com.car.dealer.source.car.entity;

/**
 * 车源详情查看客匹
 * 
 */

public class CarDetailKPDetail {

    /**
     * Stored as one String, with no parsing or checks here.
     */
    private String checkstatusarr;

    /**
     * The contact number as text; no format is checked.
     */
    private String mobile;

    // 当前状态
    private int status;

    // 客匹准时数
    private int reliable;

    // 客匹不准时数
    private int no_reliable;

    // 及时成交数
    private int ha_ssold;

    // 客户系统昵称
    private String username;

    public String getCheckstatusarr() {
        return checkstatusarr;
    }

    public void setCheckstatusarr(String checkstatusarr) {
        this.checkstatusarr = checkstatusarr;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReliable() {
        return reliable;
    }

    public void setReliable(int reliable) {
        this.reliable = reliable;
    }

    public int getNo_reliable() {
        return no_reliable;
    }

    public void setNo_reliable(int no_reliable) {
        this.no_reliable = no_reliable;
    }

    public int getHa_ssold() {
        return ha_ssold;
    }

    public void setHa_ssold(int ha_ssold) {
        this.ha_ssold = ha_ssold;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
