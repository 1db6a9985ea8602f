package com.brivivel.android.app.model.briefcase;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The user cleared the notifications of an event up to id version. The id is "nc:clear:" plus
 * the event id, which NotificationsAdapter reads back.
 */
public class NotificationClearBriefcase extends Briefcase<NotificationClearBriefcase.ClearAttrs> {

    public static final String TYPE = "notification-clear";

    public NotificationClearBriefcase() {
        super(TYPE);
    }

    public NotificationClearBriefcase(String eventId, String version) {
        super(TYPE, "nc:clear:" + eventId, eventId, false, new ClearAttrs(version));
    }

    @JsonIgnore
    @Override
    public String getItemId() {
        return event;
    }

    public static class ClearAttrs {
        public String version;

        public ClearAttrs() {
        }

        ClearAttrs(String version) {
            this.version = version;
        }
    }
}
