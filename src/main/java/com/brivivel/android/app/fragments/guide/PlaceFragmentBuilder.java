/*
 * Hands one required Place to PlaceFragment. The constructor stores it through
 * BaseFragment.putArg, and injectArguments reads it back with Bundle.get and a cast. It throws
 * IllegalStateException when the Bundle or the key is missing.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;

import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.features.items.Place;

/**
 * Builds PlaceFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class PlaceFragmentBuilder {

    /**
     * build passes this Bundle itself to the fragment, so fragments built from the same builder
     * share it.
     */
    private final Bundle mArguments = new Bundle();

    public PlaceFragmentBuilder(Place place) {
        BaseFragment.putArg(mArguments, "place", place);
    }

    public PlaceFragment build() {
        PlaceFragment fragment = new PlaceFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(PlaceFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the PlaceFragmentBuilder?");
        }
        // A null place still sets the key, because putArg stores null through putSerializable, so
        // this check passes and the field becomes null.
        if (!args.containsKey("place")) {
            throw new IllegalStateException("required argument place is not set");
        }
        fragment.place = (Place) args.get("place");
    }
}
