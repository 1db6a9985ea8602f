package com.brivivel.android.app.model.attendee;

import com.brivivel.android.app.model.AttendeeActivityItem;
import com.brivivel.android.app.model.notifications.Notification;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentEntry;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * "actor verb object on target": an attendee liked, replied to or mentioned somebody in a post or
 * photo. object is the like or reply itself, target the content entry.
 */
public abstract class AbstractStory extends Notification implements AttendeeActivityItem {

    public StoryEntry entry;

    @JsonIgnore
    @Override
    public EntryType getTimeLineType() {
        return EntryType.STORY;
    }

    public static class StoryEntry {
        public Attendee actor;
        public String verb;
        public TimelineDetails.LikeOrReply object;
        public AbstractTimeLineContentEntry target;
    }
}
