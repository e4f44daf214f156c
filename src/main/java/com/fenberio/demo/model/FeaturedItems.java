package com.fenberio.demo.model;

/**
 * One feature tile of the dashboard: its picture and its name.
 */
public class FeaturedItems {
    private int imageId;
    private String title;

    public FeaturedItems(int imageId, String title) {
        this.imageId = imageId;
        this.title = title;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }
}
