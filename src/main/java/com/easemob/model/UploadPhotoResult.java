/*
 * Photo upload response: a response code, a message and a list of entries, each carrying an
 * uploaded file's URL.
 */
package com.easemob.model;

import java.util.List;

public class UploadPhotoResult {

    private int response;
    private String message;
    private List<UploadPhotoResultList> list;

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<UploadPhotoResultList> getList() {
        return list;
    }
}
