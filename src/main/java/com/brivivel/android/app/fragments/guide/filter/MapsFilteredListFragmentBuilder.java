/*
 * Passes a feature id into MapsFilteredListFragment, as the filter action of MapFeatureFragment
 * does. The id is stored as a plain String and build attaches the Bundle. injectArguments refuses
 * a fragment that lacks either the Bundle or the key.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.os.Bundle;

/**
 * Builds MapsFilteredListFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class MapsFilteredListFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public MapsFilteredListFragmentBuilder(String featureId) {
        mArguments.putString("featureId", featureId);
    }

    public MapsFilteredListFragment build() {
        MapsFilteredListFragment fragment = new MapsFilteredListFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(MapsFilteredListFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the MapsFilteredListFragmentBuilder?");
        }
        // Only the key's presence is tested, so a null id stored by the constructor still passes
        // and is injected as null.
        if (!args.containsKey("featureId")) {
            throw new IllegalStateException("required argument featureId is not set");
        }
        fragment.featureId = args.getString("featureId");
    }
}
