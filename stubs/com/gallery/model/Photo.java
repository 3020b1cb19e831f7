/*
 * Replacement for the photo-picker library's photo item (com.gallery), written from the app's calls.
 */
package com.gallery.model;

public class Photo {
    private long id;
    private int itemType;
    private String path;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
