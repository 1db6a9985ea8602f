package com.brivivel.android.app.model.notifications;

/**
 * A message the organizers sent to everybody in the event.
 */
public class Announcement extends Notification {

    public AnnouncementEntry entry;

    public static class AnnouncementEntry {
        public String text;
    }
}
