package com.car.dealer.entity;

import java.util.List;

public class GetCodeResult {

    private int response;
    private String message;
    private List<CodeResult> list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<CodeResult> getList() {
        return list;
    }
}
