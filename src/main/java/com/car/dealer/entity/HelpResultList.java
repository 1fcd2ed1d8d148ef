/*
 * Holds one help entry as a name and its content text, both read-only.
 */
package com.car.dealer.entity;

public class HelpResultList {

    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
