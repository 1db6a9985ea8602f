/*
 * Immutable value that pairs a bookmark count with the feature and event it belongs to.
 */
package com.brivivel.android.app.adapters.bookmarks;

import com.brivivel.android.app.model.features.BookmarkableFeature;

/**
 * How many items of one feature of an event are bookmarked.
 */
public class BookmarksItemGroup {
    public final int count;
    public final String featureId;
    public final String featureName;
    public final Class<? extends BookmarkableFeature> featureClazz;
    public final String eventId;

    public BookmarksItemGroup(Integer count, String featureId, String featureName,
                              Class<? extends BookmarkableFeature> featureClazz, String eventId) {
        // The Integer argument is unboxed here, so a null count throws a NullPointerException.
        this.count = count;
        this.featureId = featureId;
        this.featureName = featureName;
        this.featureClazz = featureClazz;
        this.eventId = eventId;
    }
}
