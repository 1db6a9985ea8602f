/*
 * Sets up PagerFragment with a required feature id and title, plus an optional searchEnabled flag.
 * The constructor writes the two strings, and searchEnabled is a chained setter that adds a
 * boolean. injectArguments checks the required keys in order. It copies searchEnabled only when it
 * was set, so a builder that never calls searchEnabled leaves the fragment's field at its own
 * default.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;

/**
 * Builds PagerFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class PagerFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public PagerFragmentBuilder(String featureId, String title) {
        mArguments.putString("featureId", featureId);
        mArguments.putString("title", title);
    }

    /**
     * Returns this, as in new PagerFragmentBuilder(id, title).searchEnabled(true).build().
     */
    public PagerFragmentBuilder searchEnabled(boolean searchEnabled) {
        mArguments.putBoolean("searchEnabled", searchEnabled);
        return this;
    }

    public PagerFragment build() {
        PagerFragment fragment = new PagerFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(PagerFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the PagerFragmentBuilder?");
        }
        if (!args.containsKey("featureId")) {
            throw new IllegalStateException("required argument featureId is not set");
        }
        fragment.featureId = args.getString("featureId");
        if (!args.containsKey("title")) {
            throw new IllegalStateException("required argument title is not set");
        }
        fragment.title = args.getString("title");
        if (args.containsKey("searchEnabled")) {
            // The key is known to be present here, so getBoolean's false default for a missing key
            // never applies.
            fragment.searchEnabled = args.getBoolean("searchEnabled");
        }
    }
}
