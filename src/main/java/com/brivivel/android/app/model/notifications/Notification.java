/*
 * Base of the polymorphic items read from the notification list. Jackson picks the subclass from
 * the type value, so "announcement" yields Announcement and "like" yields LikeStory.
 * EXISTING_PROPERTY with visible set means the type string is also stored in the type field rather
 * than consumed.
 */
package com.brivivel.android.app.model.notifications;

import com.brivivel.android.app.model.attendee.LikeStory;
import com.brivivel.android.app.model.attendee.MentionStory;
import com.brivivel.android.app.model.attendee.ReplyStory;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Date;

/**
 * An item of notify.fetch. Ids sort as strings in time order; event is the event id the
 * notification belongs to.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = LikeStory.class, name = "like"),
        @JsonSubTypes.Type(value = ReplyStory.class, name = "reply"),
        @JsonSubTypes.Type(value = MentionStory.class, name = "mention"),
        @JsonSubTypes.Type(value = Announcement.class, name = "announcement")
})
public abstract class Notification {

    public String id;
    public String type;
    public String event;
    public Date createdAt;

    public String getId() {
        return id;
    }

    public String getEvent() {
        return event;
    }

    // Ignored so that this alias is not written out as a separate timeStamp property.
    @JsonIgnore
    public Date getTimeStamp() {
        return createdAt;
    }
}
