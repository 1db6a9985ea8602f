/*
 * Carries three required values into DayFragment: the feature id, the day id and an int state.
 * SchedulePagerFragment passes the day's page position as that state, so the second sorted day
 * gets state 1. injectArguments reads the keys in that order and throws IllegalStateException at
 * the first one that is missing.
 */
package com.brivivel.android.app.fragments.schedule;

import android.os.Bundle;

/**
 * Builds DayFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class DayFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public DayFragmentBuilder(String featureId, String dayId, int state) {
        mArguments.putString("featureId", featureId);
        mArguments.putString("dayId", dayId);
        mArguments.putInt("state", state);
    }

    public DayFragment build() {
        DayFragment fragment = new DayFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(DayFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the DayFragmentBuilder?");
        }
        if (!args.containsKey("featureId")) {
            throw new IllegalStateException("required argument featureId is not set");
        }
        fragment.featureId = args.getString("featureId");
        if (!args.containsKey("dayId")) {
            throw new IllegalStateException("required argument dayId is not set");
        }
        fragment.dayId = args.getString("dayId");
        // This check is needed because getInt returns 0 for an absent key, which could not be told
        // apart from a real state of 0.
        if (!args.containsKey("state")) {
            throw new IllegalStateException("required argument state is not set");
        }
        fragment.state = args.getInt("state");
    }
}
