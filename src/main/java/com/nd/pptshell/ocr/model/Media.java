/*
 * A gallery picture, held as its media id and file path. Both are fixed at construction.
 */
package com.nd.pptshell.ocr.model;

/**
 * A picture of the phone's gallery.
 */
public class Media {

    private final long id;
    private final String path;

    public Media(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
