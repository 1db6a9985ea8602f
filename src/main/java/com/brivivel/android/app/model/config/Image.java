package com.brivivel.android.app.model.config;

/**
 * An uploaded image; origin.cropUrl is the URL of the image as cropped for display.
 */
public class Image {

    public Origin origin;

    public static class Origin {
        public String cropUrl;
    }

    public String getURL() {
        return origin == null ? null : origin.cropUrl;
    }
}
