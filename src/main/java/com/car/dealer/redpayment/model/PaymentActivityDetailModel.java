/*
 * Holds one record as plain String fields, each written and read through a setter and getter pair
 * that stores and returns the value unchanged. Nothing is parsed, validated or defaulted, so every
 * field stays null until its setter runs. Values that look like numbers or times, such as day,
 * change_time and end_time, stay text for callers to interpret.
 */
package com.car.dealer.redpayment.model;

public class PaymentActivityDetailModel {

    private String id;
    /**
     * Field names keep their snake_case spelling as written, including creidts_item and
     * creidts_change, and the accessor names follow them exactly, so getCreidts_item pairs with
     * this field.
     */
    private String creidts_item;
    private String creidts_change;
    private String change_time;
    private String end_time;
    private String day;
    private String user_id;
    private String red_id;
    private String status;
    private String sfgq;

    public String getSfgq() {
        return sfgq;
    }

    public void setSfgq(String sfgq) {
        this.sfgq = sfgq;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreidts_item() {
        return creidts_item;
    }

    public void setCreidts_item(String creidts_item) {
        this.creidts_item = creidts_item;
    }

    public String getCreidts_change() {
        return creidts_change;
    }

    public void setCreidts_change(String creidts_change) {
        this.creidts_change = creidts_change;
    }

    public String getChange_time() {
        return change_time;
    }

    public void setChange_time(String change_time) {
        this.change_time = change_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRed_id() {
        return red_id;
    }

    public void setRed_id(String red_id) {
        this.red_id = red_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
