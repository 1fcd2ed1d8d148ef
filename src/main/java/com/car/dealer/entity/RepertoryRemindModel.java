/*
 * Holds one reminder as strings, with add_time kept as raw text. Only is_read can be changed after
 * loading.
 */
package com.car.dealer.entity;

/**
 * 一条消息：类型 1 库存、2 系统，is_read 为 1 已读
 */
public class RepertoryRemindModel {

    private String id;
    private String type;
    private String title;
    private String content;
    private String add_time;
    private String is_read;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getIs_read() {
        return is_read;
    }

    /**
     * Changes only this object's copy, and nothing here sends the new value anywhere.
     */
    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
}
