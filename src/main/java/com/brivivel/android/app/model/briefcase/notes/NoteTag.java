/*
 * Base of the note tag kinds. Jackson reads the existing "type" property, keeps it visible so it
 * also fills the type field, and picks TextTag, EventTag or ObjectTag by it. Each subclass passes
 * its own TYPE constant, so a built tag serializes under the right name.
 */
package com.brivivel.android.app.model.briefcase.notes;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A tag of a note: free text, an event or a tagged object.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = TextTag.class, name = TextTag.TYPE),
        @JsonSubTypes.Type(value = EventTag.class, name = EventTag.TYPE),
        @JsonSubTypes.Type(value = ObjectTag.class, name = ObjectTag.TYPE)
})
public abstract class NoteTag {

    public String type;

    protected NoteTag(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @JsonIgnore
    public abstract String getTitle();
}
