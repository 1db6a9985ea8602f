/*
 * Carries a feature id and a title to InteractiveMapFeatureFragment, both required strings. The
 * constructor writes them, build attaches the Bundle, and injectArguments copies them back into
 * the fragment's fields. A missing Bundle or key raises IllegalStateException, and featureId is
 * already assigned by the time title is checked.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;

/**
 * Builds InteractiveMapFeatureFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class InteractiveMapFeatureFragmentBuilder {

    /**
     * build attaches this Bundle itself, not a copy, so every fragment built from one builder
     * shares it.
     */
    private final Bundle mArguments = new Bundle();

    public InteractiveMapFeatureFragmentBuilder(String featureId, String title) {
        mArguments.putString("featureId", featureId);
        mArguments.putString("title", title);
    }

    public InteractiveMapFeatureFragment build() {
        InteractiveMapFeatureFragment fragment = new InteractiveMapFeatureFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(InteractiveMapFeatureFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the InteractiveMapFeatureFragmentBuilder?");
        }
        if (!args.containsKey("featureId")) {
            throw new IllegalStateException("required argument featureId is not set");
        }
        // getString returns null for a key that was stored with null, so the field can be null
        // even though the presence check passed.
        fragment.featureId = args.getString("featureId");
        if (!args.containsKey("title")) {
            throw new IllegalStateException("required argument title is not set");
        }
        fragment.title = args.getString("title");
    }
}
