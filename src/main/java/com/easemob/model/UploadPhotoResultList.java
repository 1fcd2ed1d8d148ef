/*
 * One uploaded photo entry, exposing its file_url read-only.
 */
package com.easemob.model;

public class UploadPhotoResultList {

    private String file_url;

    public String getFile_url() {
        return file_url;
    }
}
