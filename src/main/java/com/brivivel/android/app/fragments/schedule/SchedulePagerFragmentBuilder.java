/*
 * Stores featureId and title in a Bundle when the builder is constructed, hands that Bundle to a
 * new SchedulePagerFragment in build, and copies both values back onto the fragment's fields in
 * injectArguments. The keys written by the constructor and read by injectArguments must stay
 * identical, because the fragment gets the values only through its arguments. Both keys are
 * required, and injectArguments throws IllegalStateException if either is absent. A key that holds
 * null still passes the check and leaves a null field.
 */
package com.brivivel.android.app.fragments.schedule;

import android.os.Bundle;

/**
 * Builds SchedulePagerFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class SchedulePagerFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public SchedulePagerFragmentBuilder(String featureId, String title) {
        mArguments.putString("featureId", featureId);
        mArguments.putString("title", title);
    }

    public static SchedulePagerFragment newSchedulePagerFragment(String featureId, String title) {
        return new SchedulePagerFragmentBuilder(featureId, title).build();
    }

    public SchedulePagerFragment build() {
        SchedulePagerFragment fragment = new SchedulePagerFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(SchedulePagerFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the SchedulePagerFragmentBuilder?");
        }
        if (!args.containsKey("featureId")) {
            throw new IllegalStateException("required argument featureId is not set");
        }
        fragment.featureId = args.getString("featureId");
        if (!args.containsKey("title")) {
            throw new IllegalStateException("required argument title is not set");
        }
        fragment.title = args.getString("title");
    }
}
