/*
 * Lets Jackson turn a mixed activity list into concrete classes by reading each JSON object's own
 * type property. The values post, photo, like, reply and mention select the five listed classes.
 * Because the property is marked visible, the type value is also bound on the chosen class and is
 * not consumed by the lookup.
 */
package com.brivivel.android.app.model;

import com.brivivel.android.app.model.attendee.LikeStory;
import com.brivivel.android.app.model.attendee.MentionStory;
import com.brivivel.android.app.model.attendee.ReplyStory;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLinePhoto;
import com.brivivel.android.app.model.timeline.TimeLinePost;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * An entry of an attendee's activity (activity.fetch): the attendee's own posts and photos, and
 * the likes, replies and mentions the attendee made.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type", visible = true)
@JsonSubTypes({
        // Adding a new activity kind needs its type name and class registered here.
        @JsonSubTypes.Type(value = TimeLinePost.class, name = "post"),
        @JsonSubTypes.Type(value = TimeLinePhoto.class, name = "photo"),
        @JsonSubTypes.Type(value = LikeStory.class, name = "like"),
        @JsonSubTypes.Type(value = ReplyStory.class, name = "reply"),
        @JsonSubTypes.Type(value = MentionStory.class, name = "mention")
})
public interface AttendeeActivityItem extends TimeLineItem {
}
