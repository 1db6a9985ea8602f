/*
 * Holds the ticket holder's contact and ticket fields and moves them two ways: as a Parcelable
 * between Android components, and as JSON under one preferences key. saveToPrefs writes the JSON
 * with the given ObjectMapper, readFromPrefs parses it back, and removeFromPrefs deletes the key.
 * Save and remove use apply, so the write finishes in the background. Only one attendee is stored
 * at a time, because each save overwrites the same key.
 */
package com.brivivel.android.app.model.eventbrite;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import timber.log.Timber;

/**
 * The ticket holder an Eventbrite order or barcode was verified for. The verified holder is kept
 * in the preferences as JSON until the check-in uses it.
 */
public class EventbriteAttendee implements Parcelable {

    private static final String PREF_KEY = "eventbriteAttendee";

    public static final Parcelable.Creator<EventbriteAttendee> CREATOR =
            new Parcelable.Creator<EventbriteAttendee>() {
                @Override
                public EventbriteAttendee createFromParcel(Parcel source) {
                    // Fields are read in the same order writeToParcel writes them. Changing one
                    // order without the other shifts every value into the wrong field.
                    EventbriteAttendee attendee = new EventbriteAttendee();
                    attendee.name = source.readString();
                    attendee.email = source.readString();
                    attendee.orderId = source.readString();
                    attendee.barcode = source.readString();
                    attendee.company = source.readString();
                    attendee.jobTitle = source.readString();
                    return attendee;
                }

                @Override
                public EventbriteAttendee[] newArray(int size) {
                    return new EventbriteAttendee[size];
                }
            };

    public String name;
    public String email;
    public String orderId;
    public String barcode;
    public String company;
    public String jobTitle;

    public void saveToPrefs(SharedPreferences prefs, ObjectMapper mapper) {
        try {
            // A serialization failure is only logged, which leaves any earlier saved value in
            // place.
            prefs.edit().putString(PREF_KEY, mapper.writeValueAsString(this)).apply();
        } catch (JsonProcessingException e) {
            Timber.e(e, "can't save eventbrite attendee");
        }
    }

    /**
     * Returns null when nothing is saved or the saved value can't be read.
     */
    public static EventbriteAttendee readFromPrefs(SharedPreferences prefs, ObjectMapper mapper) {
        String json = prefs.getString(PREF_KEY, null);
        if (json == null) {
            return null;
        }
        try {
            return mapper.readValue(json, EventbriteAttendee.class);
        } catch (IOException e) {
            // On a parse failure, the raw JSON is logged together with the error.
            Timber.e(e, "can't read eventbrite attendee:\n%s", json);
            return null;
        }
    }

    public static void removeFromPrefs(SharedPreferences prefs) {
        prefs.edit().remove(PREF_KEY).apply();
    }

    @Override
    public int describeContents() {
        // Every field is a String, so there are no special contents such as file descriptors to
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(orderId);
        dest.writeString(barcode);
        dest.writeString(company);
        dest.writeString(jobTitle);
    }
}
