/*
 * Mutable holder of one item's imageId, which is 0 until set.
 */
package com.tallavel.photocut.uitl;

/** 切割形状列表项 */
public class Fruit {

    private int imageId;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
