/*
 * Carries three required values from the constructor into LikesListFragment's arguments: a photo
 * flag, the ids of attendees who liked the item, and the item id. injectArguments restores them
 * into the fragment's fields in that order and throws IllegalStateException at the first missing
 * key.
 */
package com.brivivel.android.app.fragments;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Builds LikesListFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class LikesListFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public LikesListFragmentBuilder(boolean isPhotoItem, ArrayList<String> likedAttendeeIds, String itemId) {
        mArguments.putBoolean("isPhotoItem", isPhotoItem);
        // The list goes into the Bundle as given. A null list still registers the key, so
        // injectArguments accepts it and sets a null field.
        mArguments.putStringArrayList("likedAttendeeIds", likedAttendeeIds);
        mArguments.putString("itemId", itemId);
    }

    public LikesListFragment build() {
        LikesListFragment fragment = new LikesListFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(LikesListFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the LikesListFragmentBuilder?");
        }
        if (!args.containsKey("isPhotoItem")) {
            throw new IllegalStateException("required argument isPhotoItem is not set");
        }
        // getBoolean would return false for a missing key, which is why presence is checked first
        // instead of relying on that default.
        fragment.isPhotoItem = args.getBoolean("isPhotoItem");
        if (!args.containsKey("likedAttendeeIds")) {
            throw new IllegalStateException("required argument likedAttendeeIds is not set");
        }
        fragment.likedAttendeeIds = args.getStringArrayList("likedAttendeeIds");
        if (!args.containsKey("itemId")) {
            throw new IllegalStateException("required argument itemId is not set");
        }
        fragment.itemId = args.getString("itemId");
    }
}
