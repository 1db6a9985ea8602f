/*
 * Gives ExhibitorDetailsFragment one required Exhibitor. The constructor stores it through
 * BaseFragment.putArg, which saves it as a Parcelable or a Serializable depending on its type.
 * injectArguments reads it back with Bundle.get, which returns either form, and casts it to
 * Exhibitor.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;

import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.features.items.Exhibitor;

/**
 * Builds ExhibitorDetailsFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class ExhibitorDetailsFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public ExhibitorDetailsFragmentBuilder(Exhibitor exhibitor) {
        // A null exhibitor falls through putArg to putSerializable, which still sets the key, so
        // injectArguments accepts it and assigns null.
        BaseFragment.putArg(mArguments, "exhibitor", exhibitor);
    }

    public ExhibitorDetailsFragment build() {
        ExhibitorDetailsFragment fragment = new ExhibitorDetailsFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(ExhibitorDetailsFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the ExhibitorDetailsFragmentBuilder?");
        }
        if (!args.containsKey("exhibitor")) {
            throw new IllegalStateException("required argument exhibitor is not set");
        }
        // The cast throws ClassCastException if something other than an Exhibitor was stored under
        // this key.
        fragment.exhibitor = (Exhibitor) args.get("exhibitor");
    }
}
