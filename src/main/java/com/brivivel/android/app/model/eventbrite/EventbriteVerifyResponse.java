/*
 * An immutable pair of the verification status and the attendee it refers to, both fixed at
 * construction.
 */
package com.brivivel.android.app.model.eventbrite;

/**
 * status is "verified", "exists" or "used".
 */
public class EventbriteVerifyResponse {

    public final String status;
    public final EventbriteAttendee eventbriteAttendee;

    public EventbriteVerifyResponse(String status, EventbriteAttendee eventbriteAttendee) {
        this.status = status;
        this.eventbriteAttendee = eventbriteAttendee;
    }
}
