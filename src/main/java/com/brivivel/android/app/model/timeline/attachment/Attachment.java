package com.brivivel.android.app.model.timeline.attachment;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Something attached to a post, photo or message; so far only mentions.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = Mention.class, name = Mention.TYPE)
})
public abstract class Attachment implements Parcelable {

    public String type;

    protected Attachment(String type) {
        this.type = type;
    }
}
