package com.brivivel.android.app.model.briefcase.notes;

import com.brivivel.android.app.model.attendee.Attendee;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Tags a note with an attendee or guide item of event. The object is stored whole, with its
 * class, so the note can show it without the guide.
 */
public class ObjectTag extends NoteTag {

    public static final String TYPE = "object-tag";

    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY,
            property = "@class")
    public Taggable object;
    public String event;

    public ObjectTag() {
        super(TYPE);
    }

    public ObjectTag(Taggable object, String event) {
        super(TYPE);
        this.object = object;
        this.event = event;
    }

    public ObjectTag(Attendee attendee, String event) {
        this((Taggable) attendee, event);
    }

    @JsonIgnore
    @Override
    public String getTitle() {
        return object.getTitle();
    }
}
