package com.brivivel.android.app.model.events;

import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.attendee.Attendee;

/**
 * An event of event.list. attended tells whether the user ever checked in; attendee is the
 * user's attendee in it (null when none); card is the same card as the event's config has.
 */
public class Event {

    public String id;
    public boolean attended;
    public Attendee attendee;
    public Hidden hidden;
    public EventCard card;
}
