package com.brivivel.android.app.data;

/**
 * An item of a guide feature, reported to analytics by feature, type and id.
 */
public interface GuideItem {
    String getFeatureId();

    String getId();

    String getType();
}
