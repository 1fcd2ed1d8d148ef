/*
 * Holds the red-packet rules response: a response code, a message, and list, which here is one
 * Rule object with a name and an array of remark lines rather than a list.
 */
package com.easemob.model;

/**
 * 红包规则：list 为一个对象，标题和规则条目
 */
public class HongbaoRuleInfoResult {

    private int response;
    private String message;
    private Rule list;

    public static class Rule {
        private String name;
        private String[] remark;

        public String getName() {
            return name;
        }

        public String[] getRemark() {
            return remark;
        }
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public Rule getList() {
        return list;
    }
}
