/*
 * Hands ScheduleFiltersFragment three required values: the stripped sessions, the tracks and the
 * current schedule filter choices. The constructor stores the three under fixed keys, and build
 * attaches the Bundle to a new fragment. injectArguments reads them back in the order sessions,
 * tracks, filterData, stopping with IllegalStateException at the first key that is absent.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.os.Bundle;

import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.features.items.Track;

import java.util.ArrayList;

/**
 * Builds ScheduleFiltersFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class ScheduleFiltersFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    /**
     * Sessions arrive already reduced to StrippedSession, which holds only the track ids copied
     * from each session.
     */
    public ScheduleFiltersFragmentBuilder(ArrayList<StrippedSession> sessions, ArrayList<Track> tracks, ScheduleFiltersFragment.ScheduleFilterData filterData) {
        BaseFragment.putArg(mArguments, "sessions", sessions);
        BaseFragment.putArg(mArguments, "tracks", tracks);
        BaseFragment.putArg(mArguments, "filterData", filterData);
    }

    public ScheduleFiltersFragment build() {
        ScheduleFiltersFragment fragment = new ScheduleFiltersFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    /**
     * The casts are unchecked because the Bundle holds the lists untyped, so the element types are
     * assumed to match what the constructor stored.
     */
    @SuppressWarnings("unchecked")
    public static void injectArguments(ScheduleFiltersFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the ScheduleFiltersFragmentBuilder?");
        }
        if (!args.containsKey("sessions")) {
            throw new IllegalStateException("required argument sessions is not set");
        }
        fragment.sessions = (ArrayList<StrippedSession>) args.get("sessions");
        if (!args.containsKey("tracks")) {
            throw new IllegalStateException("required argument tracks is not set");
        }
        fragment.tracks = (ArrayList<Track>) args.get("tracks");
        if (!args.containsKey("filterData")) {
            throw new IllegalStateException("required argument filterData is not set");
        }
        fragment.filterData = (ScheduleFiltersFragment.ScheduleFilterData) args.get("filterData");
    }
}
