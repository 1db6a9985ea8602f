package com.brivivel.android.app.model.config;

/**
 * How an app presents itself: header style ("text", "banner", "icon-color" or "icon-icon") with
 * its texts and images, the app color, and the guide home layout (homeType "list" or a grid).
 */
public class Appearance {

    public String color;
    public String header;
    public String headline;
    public String dates;
    public String location;
    public String subtitle;
    public String label;
    public boolean framed;
    public String homeType;
    public Image icon;
    public Image banner;
}
