/*
 * Builds the map fragment's arguments. The InteractiveMap is required and set in the constructor,
 * while focusedBooth and focusedItem are optional and added through chained setters. All three go
 * through BaseFragment.putArg, which stores each one as a Parcelable or a Serializable according
 * to its runtime type. injectArguments throws if the map is missing, but skips an optional field
 * whose key is absent, so that field keeps the fragment's own default.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.os.Parcelable;

import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.features.items.Booth;
import com.brivivel.android.app.model.features.items.InteractiveMap;

/**
 * Builds InteractiveMapFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class InteractiveMapFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public InteractiveMapFragmentBuilder(InteractiveMap interactiveMap) {
        BaseFragment.putArg(mArguments, "interactiveMap", interactiveMap);
    }

    /**
     * Returns this for chaining, as in new
     * InteractiveMapFragmentBuilder(map).focusedBooth(booth).build(). Calling it again replaces
     * the earlier value under the same key.
     */
    public InteractiveMapFragmentBuilder focusedBooth(Booth focusedBooth) {
        BaseFragment.putArg(mArguments, "focusedBooth", focusedBooth);
        return this;
    }

    /**
     * Because the parameter is a Parcelable, a non-null value always takes putArg's first branch.
     */
    public InteractiveMapFragmentBuilder focusedItem(Parcelable focusedItem) {
        BaseFragment.putArg(mArguments, "focusedItem", focusedItem);
        return this;
    }

    public InteractiveMapFragment build() {
        InteractiveMapFragment fragment = new InteractiveMapFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(InteractiveMapFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the InteractiveMapFragmentBuilder?");
        }
        if (!args.containsKey("interactiveMap")) {
            throw new IllegalStateException("required argument interactiveMap is not set");
        }
        fragment.interactiveMap = (InteractiveMap) args.get("interactiveMap");
        // An absent key leaves the field untouched, while a key stored with null sets it to null.
        if (args.containsKey("focusedBooth")) {
            fragment.focusedBooth = (Booth) args.get("focusedBooth");
        }
        if (args.containsKey("focusedItem")) {
            fragment.focusedItem = (Parcelable) args.get("focusedItem");
        }
    }
}
