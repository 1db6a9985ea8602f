package com.brivivel.android.app.adapters.bookmarks;

import java.util.List;

/**
 * An event (or the app itself) with its groups of bookmarked items. iconUrl "APP_ICON" stands for
 * the application icon.
 */
public class BookmarksEvent {
    public final String name;
    public final String eventId;
    public final String iconUrl;
    public final List<BookmarksItemGroup> items;

    public BookmarksEvent(String name, String eventId, String iconUrl, List<BookmarksItemGroup> items) {
        this.name = name;
        this.eventId = eventId;
        this.iconUrl = iconUrl;
        this.items = items;
    }
}
