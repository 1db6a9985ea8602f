/*
 * Puts the single required eventId into a Bundle, attaches the Bundle to a new
 * GeneralSettingsFragment in build, and copies the value back onto the fragment's eventId in
 * injectArguments. injectArguments throws IllegalStateException when the fragment has no arguments
 * or lacks that key, so it needs arguments like the ones build attaches.
 */
package com.brivivel.android.app.fragments.settings;

import android.os.Bundle;

/**
 * Builds GeneralSettingsFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class GeneralSettingsFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public GeneralSettingsFragmentBuilder(String eventId) {
        mArguments.putString("eventId", eventId);
    }

    public GeneralSettingsFragment build() {
        GeneralSettingsFragment fragment = new GeneralSettingsFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(GeneralSettingsFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the GeneralSettingsFragmentBuilder?");
        }
        if (!args.containsKey("eventId")) {
            throw new IllegalStateException("required argument eventId is not set");
        }
        fragment.eventId = args.getString("eventId");
    }
}
