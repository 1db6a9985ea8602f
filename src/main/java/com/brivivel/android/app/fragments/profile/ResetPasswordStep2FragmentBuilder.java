/*
 * Passes one required email String into ResetPasswordStep2Fragment. build attaches the Bundle, and
 * injectArguments throws IllegalStateException when either the Bundle or the "email" key is
 * absent.
 */
package com.brivivel.android.app.fragments.profile;

import android.os.Bundle;

/**
 * Builds ResetPasswordStep2Fragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class ResetPasswordStep2FragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public ResetPasswordStep2FragmentBuilder(String email) {
        mArguments.putString("email", email);
    }

    public ResetPasswordStep2Fragment build() {
        ResetPasswordStep2Fragment fragment = new ResetPasswordStep2Fragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(ResetPasswordStep2Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the ResetPasswordStep2FragmentBuilder?");
        }
        // Only presence is checked, so an empty or null email string is injected unchanged.
        if (!args.containsKey("email")) {
            throw new IllegalStateException("required argument email is not set");
        }
        fragment.email = args.getString("email");
    }
}
