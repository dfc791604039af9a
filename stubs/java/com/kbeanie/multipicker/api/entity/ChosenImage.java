package com.kbeanie.multipicker.api.entity;

/**
 * STAND-IN for the image picker library's picked image (see ImagePicker).
 */
public class ChosenImage {
    private final String path;

    public ChosenImage(String path) {
        this.path = path;
    }

    /** The picked image's uri string. */
    public String getOriginalPath() {
        return path;
    }
}
