/*
 * Puts a required sessionId and optional extras into a Bundle, attaches the Bundle to a new
 * SessionFragment in build, and restores values onto the fragment in injectArguments. The chained
 * setters add initialSession and the two dialog flags to the same Bundle. On restore, only
 * sessionId must be present. When initialSession is present, it goes into the fragment's session
 * field, so the fragment can start with a Session already in hand.
 */
package com.brivivel.android.app.fragments.schedule;

import android.os.Bundle;

import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.features.items.Session;

/**
 * Builds SessionFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class SessionFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public SessionFragmentBuilder(String sessionId) {
        mArguments.putString("sessionId", sessionId);
    }

    public SessionFragmentBuilder initialSession(Session initialSession) {
        // Stored through BaseFragment.putArg rather than a typed Bundle setter; injectArguments
        // reads it back with an untyped get and a cast to Session, so the stored value must be a
        // Session.
        BaseFragment.putArg(mArguments, "initialSession", initialSession);
        return this;
    }

    public SessionFragmentBuilder showFeedbackDialog(boolean showFeedbackDialog) {
        mArguments.putBoolean("showFeedbackDialog", showFeedbackDialog);
        return this;
    }

    public SessionFragmentBuilder showNotesDialog(boolean showNotesDialog) {
        mArguments.putBoolean("showNotesDialog", showNotesDialog);
        return this;
    }

    public SessionFragment build() {
        SessionFragment fragment = new SessionFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(SessionFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the SessionFragmentBuilder?");
        }
        if (!args.containsKey("sessionId")) {
            throw new IllegalStateException("required argument sessionId is not set");
        }
        fragment.sessionId = args.getString("sessionId");
        // Optional: without this key the fragment's session field is left as it already was.
        if (args.containsKey("initialSession")) {
            fragment.session = (Session) args.get("initialSession");
        }
    }
}
