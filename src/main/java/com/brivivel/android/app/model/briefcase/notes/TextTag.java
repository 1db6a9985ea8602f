/*
 * A note tag made of free text. Its title is the text itself, and its "text-tag" type lets
 * NoteTag's mapping read it back.
 */
package com.brivivel.android.app.model.briefcase.notes;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class TextTag extends NoteTag {

    public static final String TYPE = "text-tag";

    public String text;

    public TextTag() {
        super(TYPE);
    }

    public TextTag(String text) {
        super(TYPE);
        this.text = text;
    }

    @JsonIgnore
    @Override
    public String getTitle() {
        return text;
    }
}
