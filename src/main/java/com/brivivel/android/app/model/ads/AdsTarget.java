package com.brivivel.android.app.model.ads;

/**
 * The guide item an advertisement promotes: a speaker, sponsor or exhibitor.
 */
public interface AdsTarget {

    String getType();

    String getTitle();

    String getSubtitle();

    String getSubsubtitle();

    String getIconUrl();
}
