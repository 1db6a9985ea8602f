/*
 * Carries four required strings (app, event, feature class name and feature id) to
 * FeatureBookmarksFragment, each stored under the name of the field it fills. The constructor and
 * build make the fragment, and newFeatureBookmarksFragment does both in one call. injectArguments
 * copies the values back and throws IllegalStateException if the Bundle or any key is missing.
 * Each key is checked just before its field is assigned, so the fields before a missing key are
 * already set when it throws.
 */
package com.brivivel.android.app.fragments.bookmarks;

import android.os.Bundle;

/**
 * Builds FeatureBookmarksFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class FeatureBookmarksFragmentBuilder {

    /**
     * build hands this Bundle itself to the fragment, so two fragments built from one builder
     * share the same arguments.
     */
    private final Bundle mArguments = new Bundle();

    public FeatureBookmarksFragmentBuilder(String appId, String eventId, String featureClassName, String featureId) {
        mArguments.putString("appId", appId);
        mArguments.putString("eventId", eventId);
        mArguments.putString("featureClassName", featureClassName);
        mArguments.putString("featureId", featureId);
    }

    public static FeatureBookmarksFragment newFeatureBookmarksFragment(String appId, String eventId, String featureClassName, String featureId) {
        return new FeatureBookmarksFragmentBuilder(appId, eventId, featureClassName, featureId).build();
    }

    public FeatureBookmarksFragment build() {
        FeatureBookmarksFragment fragment = new FeatureBookmarksFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(FeatureBookmarksFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            // Reached when the fragment was created with new and never got arguments through
            // build.
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the FeatureBookmarksFragmentBuilder?");
        }
        // The check is containsKey, not null, so a null string passed to the constructor still
        // counts as set and assigns null.
        if (!args.containsKey("appId")) {
            throw new IllegalStateException("required argument appId is not set");
        }
        fragment.appId = args.getString("appId");
        if (!args.containsKey("eventId")) {
            throw new IllegalStateException("required argument eventId is not set");
        }
        fragment.eventId = args.getString("eventId");
        if (!args.containsKey("featureClassName")) {
            throw new IllegalStateException("required argument featureClassName is not set");
        }
        fragment.featureClassName = args.getString("featureClassName");
        if (!args.containsKey("featureId")) {
            throw new IllegalStateException("required argument featureId is not set");
        }
        fragment.featureId = args.getString("featureId");
    }
}
