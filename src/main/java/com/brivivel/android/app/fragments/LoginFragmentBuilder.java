/*
 * Builds LoginFragment with two optional arguments set through chainable setters. injectArguments
 * copies back only the keys that were set, so unset arguments leave the fragment's field defaults
 * in place.
 */
package com.brivivel.android.app.fragments;

import android.os.Bundle;

/**
 * Builds LoginFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class LoginFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    /**
     * Nothing is required, so an empty builder yields a fragment with an empty but non-null
     * arguments Bundle.
     */
    public LoginFragmentBuilder() {
    }

    public LoginFragmentBuilder initialEmail(String initialEmail) {
        mArguments.putString("initialEmail", initialEmail);
        return this;
    }

    public LoginFragmentBuilder nextEventId(String nextEventId) {
        mArguments.putString("nextEventId", nextEventId);
        return this;
    }

    public LoginFragment build() {
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(LoginFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            // Unlike the other builders, a missing Bundle is not an error here, since every
            // argument is optional.
            return;
        }
        if (args.containsKey("initialEmail")) {
            fragment.initialEmail = args.getString("initialEmail");
        }
        if (args.containsKey("nextEventId")) {
            fragment.nextEventId = args.getString("nextEventId");
        }
    }
}
