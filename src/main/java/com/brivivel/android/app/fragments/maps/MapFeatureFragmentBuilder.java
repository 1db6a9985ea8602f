/*
 * Carries two required Strings, the feature id and the screen title, into MapFeatureFragment.
 * newMapFeatureFragment constructs and builds in one call. injectArguments reads featureId first,
 * then title, and throws IllegalStateException at the first key that is not present.
 */
package com.brivivel.android.app.fragments.maps;

import android.os.Bundle;

/**
 * Builds MapFeatureFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class MapFeatureFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public MapFeatureFragmentBuilder(String featureId, String title) {
        mArguments.putString("featureId", featureId);
        mArguments.putString("title", title);
    }

    /**
     * Same result as new MapFeatureFragmentBuilder(featureId, title).build(), for callers that
     * need no builder instance.
     */
    public static MapFeatureFragment newMapFeatureFragment(String featureId, String title) {
        return new MapFeatureFragmentBuilder(featureId, title).build();
    }

    public MapFeatureFragment build() {
        MapFeatureFragment fragment = new MapFeatureFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(MapFeatureFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the MapFeatureFragmentBuilder?");
        }
        if (!args.containsKey("featureId")) {
            throw new IllegalStateException("required argument featureId is not set");
        }
        fragment.featureId = args.getString("featureId");
        // A title stored as null still passes this presence check, so the fragment's title becomes
        // null.
        if (!args.containsKey("title")) {
            throw new IllegalStateException("required argument title is not set");
        }
        fragment.title = args.getString("title");
    }
}
