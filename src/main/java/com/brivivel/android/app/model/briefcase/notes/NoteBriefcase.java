/*
 * Holds one user note with its text and tags. Each note gets a random UUID id, so two notes never
 * share a key, and the item id is that id itself. timestamp is set when the note is built, in
 * whole seconds.
 */
package com.brivivel.android.app.model.briefcase.notes;

import com.brivivel.android.app.model.briefcase.Briefcase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.UUID;

/**
 * A note of the user. timestamp is the last edit in seconds; a deleted note is kept hidden.
 */
public class NoteBriefcase extends Briefcase<NoteBriefcase.NoteAttrs> {

    public static final String TYPE = "note";

    public long timestamp;

    public NoteBriefcase() {
        super(TYPE);
    }

    public NoteBriefcase(String eventId, String text, List<NoteTag> tags, boolean status) {
        // status true means a visible note, and it is passed inverted as the hidden flag.
        super(TYPE, TYPE + ":" + UUID.randomUUID(), eventId, !status, new NoteAttrs(text, tags));
        // Integer division drops the milliseconds; for example 5999 ms becomes 5.
        timestamp = System.currentTimeMillis() / 1000;
    }

    @JsonIgnore
    @Override
    public String getItemId() {
        return id;
    }

    public static class NoteAttrs {
        public String text;
        public List<NoteTag> tags;

        public NoteAttrs() {
        }

        NoteAttrs(String text, List<NoteTag> tags) {
            this.text = text;
            this.tags = tags;
        }
    }
}
