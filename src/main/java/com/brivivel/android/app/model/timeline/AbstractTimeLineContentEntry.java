/*
 * Jackson reads the type property to choose the concrete entry class: "post" yields
 * TimeLinePostContentEntry and "photo" yields TimeLinePhotoContentEntry. Because the property is
 * existing and visible, its value is also kept in the type field. Each subclass constructor
 * presets that field for entries built on the device.
 */
package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Date;
import java.util.List;

/**
 * The content of a post or photo. likes and replies are counts; isLiked and isReplied tell
 * whether the user did so.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type", visible = true)
@JsonSubTypes({
        // The names reuse the item TYPE constants, so an entry and the item holding it carry the
        // same type string.
        @JsonSubTypes.Type(value = TimeLinePostContentEntry.class, name = TimeLinePost.TYPE),
        @JsonSubTypes.Type(value = TimeLinePhotoContentEntry.class, name = TimeLinePhoto.TYPE)
})
public abstract class AbstractTimeLineContentEntry {

    public String id;
    public String rev;
    public String type;
    public Attendee owner;
    public Hidden hidden;
    public boolean isLiked;
    public boolean isReplied;
    public int likes;
    public int replies;
    public Date createdAt;
    public Date updatedAt;
    public List<Attachment> attachments;

    protected AbstractTimeLineContentEntry(String type) {
        this.type = type;
    }
}
