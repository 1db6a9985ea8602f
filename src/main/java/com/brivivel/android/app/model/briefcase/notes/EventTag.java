package com.brivivel.android.app.model.briefcase.notes;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Tags a note with the event it was written in; name and icon are the event card's.
 */
public class EventTag extends NoteTag {

    public static final String TYPE = "event-tag";

    public String event;
    public String name;
    public String icon;

    public EventTag() {
        super(TYPE);
    }

    public EventTag(String event, String name, String icon) {
        super(TYPE);
        this.event = event;
        this.name = name;
        this.icon = icon;
    }

    @JsonIgnore
    @Override
    public String getTitle() {
        return name;
    }
}
