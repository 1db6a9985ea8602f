/*
 * Wraps a quick poll entry as a timeline row, dated by its createdAt and drawn as QUICK_POLL.
 */
package com.brivivel.android.app.model.timeline.quickpoll;

import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

/**
 * A quick poll on the timeline or of a session (poll.linkedTo, poll.linkedToTimeline).
 */
public class QuickPollTimeLineItem implements TimeLineItem {

    public String id;
    public Date createdAt;
    public QuickPollEntry entry;

    @Override
    public String getId() {
        return id;
    }

    /**
     * The timestamp and row type are derived rather than stored, so JsonIgnore keeps them out of
     * JSON.
     */
    @JsonIgnore
    @Override
    public Date getTimeStamp() {
        return createdAt;
    }

    @JsonIgnore
    @Override
    public EntryType getTimeLineType() {
        return EntryType.QUICK_POLL;
    }
}
