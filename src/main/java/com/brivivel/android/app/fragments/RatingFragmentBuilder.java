/*
 * Builds RatingFragment from four required strings (a parent id and type, a target id and an owner
 * id) plus an optional initial Rating added through a chainable setter. injectArguments copies the
 * four strings back, throwing IllegalStateException at the first missing one. It then fills the
 * rating field only when an initial rating was set.
 */
package com.brivivel.android.app.fragments;

import android.os.Bundle;

import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.Rating;

/**
 * Builds RatingFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class RatingFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public RatingFragmentBuilder(String parentId, String parentType, String targetId, String ownerId) {
        mArguments.putString("parentId", parentId);
        mArguments.putString("parentType", parentType);
        mArguments.putString("targetId", targetId);
        mArguments.putString("ownerId", ownerId);
    }

    public RatingFragmentBuilder initialRating(Rating initialRating) {
        // Stored with BaseFragment.putArg under initialRating. injectArguments reads that key with
        // args.get and casts the result to Rating, so both sides must agree on the key and on the
        // stored form.
        BaseFragment.putArg(mArguments, "initialRating", initialRating);
        return this;
    }

    public RatingFragment build() {
        RatingFragment fragment = new RatingFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(RatingFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the RatingFragmentBuilder?");
        }
        if (!args.containsKey("parentId")) {
            throw new IllegalStateException("required argument parentId is not set");
        }
        fragment.parentId = args.getString("parentId");
        if (!args.containsKey("parentType")) {
            throw new IllegalStateException("required argument parentType is not set");
        }
        fragment.parentType = args.getString("parentType");
        if (!args.containsKey("targetId")) {
            throw new IllegalStateException("required argument targetId is not set");
        }
        fragment.targetId = args.getString("targetId");
        if (!args.containsKey("ownerId")) {
            throw new IllegalStateException("required argument ownerId is not set");
        }
        fragment.ownerId = args.getString("ownerId");
        // The key and field names differ here: the initialRating argument lands in the fragment's
        // rating field. That field keeps its own default when no rating was given.
        if (args.containsKey("initialRating")) {
            fragment.rating = (Rating) args.get("initialRating");
        }
    }
}
