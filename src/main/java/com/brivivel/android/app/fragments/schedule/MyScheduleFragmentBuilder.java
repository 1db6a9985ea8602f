/*
 * Passes one required feature id into MyScheduleFragment as a String entry. build attaches the
 * Bundle to a new fragment, and injectArguments restores featureId or throws IllegalStateException
 * when the Bundle or the key is absent.
 */
package com.brivivel.android.app.fragments.schedule;

import android.os.Bundle;

/**
 * Builds MyScheduleFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class MyScheduleFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public MyScheduleFragmentBuilder(String featureId) {
        mArguments.putString("featureId", featureId);
    }

    public MyScheduleFragment build() {
        MyScheduleFragment fragment = new MyScheduleFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(MyScheduleFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the MyScheduleFragmentBuilder?");
        }
        // A null feature id stored by the constructor passes this check and is injected as null.
        if (!args.containsKey("featureId")) {
            throw new IllegalStateException("required argument featureId is not set");
        }
        fragment.featureId = args.getString("featureId");
    }
}
