package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;

/**
 * Builds MapFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class MapFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public MapFragmentBuilder(String featureId) {
        mArguments.putString("featureId", featureId);
    }

    public MapFragment build() {
        MapFragment fragment = new MapFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(MapFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the MapFragmentBuilder?");
        }
        if (!args.containsKey("featureId")) {
            throw new IllegalStateException("required argument featureId is not set");
        }
        fragment.featureId = args.getString("featureId");
    }
}
