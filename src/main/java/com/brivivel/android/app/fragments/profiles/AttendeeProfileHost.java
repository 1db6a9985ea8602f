package com.brivivel.android.app.fragments.profiles;

import com.brivivel.android.app.model.attendee.Attendee;

import rx.Observable;

/**
 * The profile screen as seen by its header pages (information, tags, contacts).
 */
public interface AttendeeProfileHost {
    Observable<Attendee> getAttendeeObservable();

    Observable<Boolean> isMe();
}
