/*
 * Passes one required Speaker to SpeakerDetailsFragment. The constructor stores it with
 * BaseFragment.putArg, and build attaches the Bundle. injectArguments reads the Speaker back with
 * Bundle.get and a cast, throwing IllegalStateException if the Bundle or the key is absent.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;

import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.features.items.Speaker;

/**
 * Builds SpeakerDetailsFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class SpeakerDetailsFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    /**
     * putArg stores the speaker as a Parcelable or a Serializable, whichever its type allows, and
     * Bundle.get returns either.
     */
    public SpeakerDetailsFragmentBuilder(Speaker speaker) {
        BaseFragment.putArg(mArguments, "speaker", speaker);
    }

    public SpeakerDetailsFragment build() {
        SpeakerDetailsFragment fragment = new SpeakerDetailsFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    /**
     * A fragment created with new rather than through build has no arguments and fails the first
     * check.
     */
    public static void injectArguments(SpeakerDetailsFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the SpeakerDetailsFragmentBuilder?");
        }
        if (!args.containsKey("speaker")) {
            throw new IllegalStateException("required argument speaker is not set");
        }
        fragment.speaker = (Speaker) args.get("speaker");
    }
}
