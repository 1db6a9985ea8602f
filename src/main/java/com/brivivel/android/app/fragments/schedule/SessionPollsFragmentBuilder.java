/*
 * Puts the single required sessionId into a Bundle, attaches the Bundle to a new
 * SessionPollsFragment in build, and copies the value back onto the fragment's sessionId in
 * injectArguments. injectArguments throws IllegalStateException when the fragment has no arguments
 * or lacks that key, so it needs arguments like the ones build attaches.
 */
package com.brivivel.android.app.fragments.schedule;

import android.os.Bundle;

/**
 * Builds SessionPollsFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class SessionPollsFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public SessionPollsFragmentBuilder(String sessionId) {
        mArguments.putString("sessionId", sessionId);
    }

    public SessionPollsFragment build() {
        SessionPollsFragment fragment = new SessionPollsFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(SessionPollsFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the SessionPollsFragmentBuilder?");
        }
        if (!args.containsKey("sessionId")) {
            throw new IllegalStateException("required argument sessionId is not set");
        }
        fragment.sessionId = args.getString("sessionId");
    }
}
