/*
 * Packs the own badge id and the other party's badge into a Bundle at build time. injectArguments
 * later copies them back into ChatFragment's fields and fails fast with IllegalStateException when
 * the Bundle or a required key is absent.
 */
package com.brivivel.android.app.fragments;

import android.os.Bundle;

import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.profile.Badge;

/**
 * Builds ChatFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class ChatFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public ChatFragmentBuilder(String myBadgeId, Badge opponentBadge) {
        mArguments.putString("myBadgeId", myBadgeId);
        // The badge goes through BaseFragment.putArg. The form it is stored in must be what
        // args.get returns, or the cast to Badge in injectArguments fails.
        BaseFragment.putArg(mArguments, "opponentBadge", opponentBadge);
    }

    public ChatFragment build() {
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(ChatFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the ChatFragmentBuilder?");
        }
        // This uses containsKey rather than a null check, so a key put with a null value passes
        // and myBadgeId may still end up null.
        if (!args.containsKey("myBadgeId")) {
            throw new IllegalStateException("required argument myBadgeId is not set");
        }
        fragment.myBadgeId = args.getString("myBadgeId");
        if (!args.containsKey("opponentBadge")) {
            throw new IllegalStateException("required argument opponentBadge is not set");
        }
        fragment.opponentBadge = (Badge) args.get("opponentBadge");
    }
}
