/*
 * Stores the selected event id in a fresh arguments Bundle and attaches it to a new
 * EventCardFragment. It later reads the id back into the fragment's selectedEventId field,
 * throwing IllegalStateException if the Bundle or the key is missing.
 */
package com.brivivel.android.app.fragments;

import android.os.Bundle;

/**
 * Builds EventCardFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class EventCardFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public EventCardFragmentBuilder(String selectedEventId) {
        mArguments.putString("selectedEventId", selectedEventId);
    }

    /**
     * A shortcut for the one-argument case, equal to constructing the builder and calling build.
     */
    public static EventCardFragment newEventCardFragment(String selectedEventId) {
        return new EventCardFragmentBuilder(selectedEventId).build();
    }

    public EventCardFragment build() {
        EventCardFragment fragment = new EventCardFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(EventCardFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the EventCardFragmentBuilder?");
        }
        // A null id passed to the constructor still creates the key, so this check passes and the
        // field is set to null.
        if (!args.containsKey("selectedEventId")) {
            throw new IllegalStateException("required argument selectedEventId is not set");
        }
        fragment.selectedEventId = args.getString("selectedEventId");
    }
}
