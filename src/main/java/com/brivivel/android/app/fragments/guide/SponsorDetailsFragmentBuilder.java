/*
 * A single required Sponsor goes into a Bundle when the builder is constructed. build attaches
 * that Bundle to a new fragment, and injectArguments later copies the value back into the
 * fragment's sponsor field, failing fast if the Bundle or the key is absent.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;

import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.features.items.Sponsor;

/**
 * Builds SponsorDetailsFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class SponsorDetailsFragmentBuilder {

    /**
     * Filled once by the constructor; build passes this same instance to setArguments every time
     * it is called.
     */
    private final Bundle mArguments = new Bundle();

    public SponsorDetailsFragmentBuilder(Sponsor sponsor) {
        BaseFragment.putArg(mArguments, "sponsor", sponsor);
    }

    public SponsorDetailsFragment build() {
        SponsorDetailsFragment fragment = new SponsorDetailsFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(SponsorDetailsFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the SponsorDetailsFragmentBuilder?");
        }
        if (!args.containsKey("sponsor")) {
            throw new IllegalStateException("required argument sponsor is not set");
        }
        // The cast relies on the value under "sponsor" being a Sponsor; any other type fails here
        // with ClassCastException.
        fragment.sponsor = (Sponsor) args.get("sponsor");
    }
}
