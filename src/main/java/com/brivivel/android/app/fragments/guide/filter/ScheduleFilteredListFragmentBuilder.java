/*
 * Passes a feature id into ScheduleFilteredListFragment, as the filter action of
 * SchedulePagerFragment does for multi-track schedules. build attaches the Bundle, and
 * injectArguments throws IllegalStateException when the Bundle or the key is missing.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.os.Bundle;

/**
 * Builds ScheduleFilteredListFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class ScheduleFilteredListFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public ScheduleFilteredListFragmentBuilder(String featureId) {
        mArguments.putString("featureId", featureId);
    }

    public ScheduleFilteredListFragment build() {
        ScheduleFilteredListFragment fragment = new ScheduleFilteredListFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(ScheduleFilteredListFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the ScheduleFilteredListFragmentBuilder?");
        }
        // Presence is all that is checked here, so a null feature id from the constructor is
        // injected as null.
        if (!args.containsKey("featureId")) {
            throw new IllegalStateException("required argument featureId is not set");
        }
        fragment.featureId = args.getString("featureId");
    }
}
