/*
 * Sets a photo flag and an item id on a new PostDetailsFragment's arguments. injectArguments reads
 * both back into its isPhoto and itemId fields, throwing IllegalStateException when the Bundle or
 * either key is absent.
 */
package com.brivivel.android.app.fragments;

import android.os.Bundle;

/**
 * Builds PostDetailsFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class PostDetailsFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public PostDetailsFragmentBuilder(boolean isPhoto, String itemId) {
        mArguments.putBoolean("isPhoto", isPhoto);
        mArguments.putString("itemId", itemId);
    }

    public PostDetailsFragment build() {
        PostDetailsFragment fragment = new PostDetailsFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(PostDetailsFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the PostDetailsFragmentBuilder?");
        }
        // Presence is checked first because getBoolean returns false for a missing key, which
        // would hide a fragment not created by this builder.
        if (!args.containsKey("isPhoto")) {
            throw new IllegalStateException("required argument isPhoto is not set");
        }
        fragment.isPhoto = args.getBoolean("isPhoto");
        // A null itemId given to the constructor still creates the key and is copied through as
        // null.
        if (!args.containsKey("itemId")) {
            throw new IllegalStateException("required argument itemId is not set");
        }
        fragment.itemId = args.getString("itemId");
    }
}
