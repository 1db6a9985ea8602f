package com.brivivel.android.app.model.briefcase.notes;

/**
 * Something a note can be tagged with: an attendee or a guide item.
 */
public interface Taggable {

    String getId();

    String getTitle();

    String getIconUrl();
}
