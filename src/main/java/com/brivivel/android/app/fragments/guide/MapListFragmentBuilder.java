package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;

/**
 * Builds MapListFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class MapListFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public MapListFragmentBuilder(String featureId) {
        mArguments.putString("featureId", featureId);
    }

    public MapListFragment build() {
        MapListFragment fragment = new MapListFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(MapListFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the MapListFragmentBuilder?");
        }
        if (!args.containsKey("featureId")) {
            throw new IllegalStateException("required argument featureId is not set");
        }
        fragment.featureId = args.getString("featureId");
    }
}
