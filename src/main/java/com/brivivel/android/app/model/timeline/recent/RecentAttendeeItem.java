/*
 * A timeline row built from two attendee lists passed in by the caller rather than read from JSON.
 * Its id is always the fixed ID. Its time is the latest join among the recent attendees, so the
 * row sorts by the newest arrival.
 */
package com.brivivel.android.app.model.timeline.recent;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.timeline.TimeLineItem;

import java.util.Date;
import java.util.List;

/**
 * The timeline row of attendees who joined lately (recent.attendees): one page per attendee and
 * a last page with everybody.
 */
public class RecentAttendeeItem implements TimeLineItem {

    public static final String ID = "recent-attendees";

    private final List<Attendee> recentAttendees;
    private final List<Attendee> allAttendees;

    public RecentAttendeeItem(List<Attendee> recentAttendees, List<Attendee> allAttendees) {
        this.recentAttendees = recentAttendees;
        this.allAttendees = allAttendees;
    }

    public List<Attendee> getItems() {
        return recentAttendees;
    }

    public List<Attendee> getAllAttendees() {
        return allAttendees;
    }

    @Override
    public String getId() {
        return ID;
    }

    /**
     * When the latest of the recent attendees joined.
     */
    @Override
    public Date getTimeStamp() {
        // Each attendee counts by checkedAt, falling back to createdAt. Attendees with neither are
        // skipped, and an empty list or all-null dates return null. Example: A was checked in at
        // 10:00, and B has no checkedAt but was created at 11:00, so the result is 11:00.
        Date latest = null;
        for (Attendee attendee : recentAttendees) {
            Date joined = attendee.checkedAt != null ? attendee.checkedAt : attendee.createdAt;
            if (joined != null && (latest == null || joined.after(latest))) {
                latest = joined;
            }
        }
        return latest;
    }

    @Override
    public EntryType getTimeLineType() {
        return EntryType.RECENT_ATTENDEES;
    }
}
