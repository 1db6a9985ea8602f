/*
 * Passes one required attendee id into AttendeeProfileFragment. The static
 * newAttendeeProfileFragment wraps construction and build. injectArguments restores the id,
 * failing with IllegalStateException when the fragment has no Bundle or no "attendeeId" entry.
 */
package com.brivivel.android.app.fragments.profiles;

import android.os.Bundle;

/**
 * Builds AttendeeProfileFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class AttendeeProfileFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public AttendeeProfileFragmentBuilder(String attendeeId) {
        mArguments.putString("attendeeId", attendeeId);
    }

    /**
     * Shortcut for callers that only need the fragment; it gives the same result as using the
     * constructor and then build.
     */
    public static AttendeeProfileFragment newAttendeeProfileFragment(String attendeeId) {
        return new AttendeeProfileFragmentBuilder(attendeeId).build();
    }

    public AttendeeProfileFragment build() {
        AttendeeProfileFragment fragment = new AttendeeProfileFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(AttendeeProfileFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the AttendeeProfileFragmentBuilder?");
        }
        // A null id stored by the constructor still passes this check.
        if (!args.containsKey("attendeeId")) {
            throw new IllegalStateException("required argument attendeeId is not set");
        }
        fragment.attendeeId = args.getString("attendeeId");
    }
}
