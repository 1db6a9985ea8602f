package com.brivivel.android.app.model.requestademo;

/**
 * App-wide display settings from the "common" section of the hub settings.
 */
public class CommonSettings {

    public boolean showPoweredBy;
}
