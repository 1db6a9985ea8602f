package com.brivivel.android.app.fragments.profile;

import android.os.Bundle;

/**
 * Builds SignupFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class SignupFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public SignupFragmentBuilder() {
    }

    public SignupFragmentBuilder nextEventId(String nextEventId) {
        mArguments.putString("nextEventId", nextEventId);
        return this;
    }

    public SignupFragment build() {
        SignupFragment fragment = new SignupFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(SignupFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            return;
        }
        if (args.containsKey("nextEventId")) {
            fragment.nextEventId = args.getString("nextEventId");
        }
    }
}
