package com.brivivel.android.app.model.briefcase;

/**
 * A session in the user's schedule, with a reminder in minutes before its start (0 = none). A
 * session taken out of the schedule is kept hidden.
 */
public class ScheduleBriefcase extends BookmarkableBriefcase<ScheduleBriefcase.ScheduleAttrs> {

    public static final String TYPE = "schedule";

    public ScheduleBriefcase() {
        super(TYPE);
    }

    public ScheduleBriefcase(String eventId, String sessionId, int reminder, boolean status) {
        super(TYPE, TYPE + ":" + eventId + ":" + sessionId, eventId, !status,
                new ScheduleAttrs(sessionId, reminder));
    }

    public static class ScheduleAttrs extends BookmarkableBriefcase.BookmarkAttrs {
        public int reminder;

        public ScheduleAttrs() {
        }

        ScheduleAttrs(String sessionId, int reminder) {
            this.itemId = sessionId;
            this.reminder = reminder;
        }
    }
}
