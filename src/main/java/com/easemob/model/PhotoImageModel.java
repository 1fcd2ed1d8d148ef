/*
 * Holds a list of PhotoUrlModel entries under images, exposed through a plain getter and setter.
 */
package com.easemob.model;

import java.util.List;

import com.car.dealer.entity.PhotoUrlModel;

public class PhotoImageModel {
    private List<PhotoUrlModel> images;

    public List<PhotoUrlModel> getImages() {
        return images;
    }

    public void setImages(List<PhotoUrlModel> images) {
        this.images = images;
    }
}
