/*
 * Carries four required values from the caller into AttendeeFilterFragment: interest tags,
 * stripped attendees, the current filter choices and the social networks. The constructor writes
 * all four into one Bundle under fixed keys, and build attaches that Bundle to a new fragment.
 * injectArguments reads each value back in that same key order and throws IllegalStateException at
 * the first key that is missing.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.os.Bundle;

import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.profile.tags.BadgeTag;

import java.util.ArrayList;

/**
 * Builds AttendeeFilterFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class AttendeeFilterFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    /**
     * injectArguments requires all four keys, and this constructor is the only place that sets
     * them, so the key strings here must match the ones read below exactly.
     */
    public AttendeeFilterFragmentBuilder(ArrayList<BadgeTag> interestTags, ArrayList<StrippedAttendee> attendees, AttendeeFilterFragment.AttendeeFilterData filterData, ArrayList<SocialNetwork> networks) {
        BaseFragment.putArg(mArguments, "interestTags", interestTags);
        BaseFragment.putArg(mArguments, "attendees", attendees);
        BaseFragment.putArg(mArguments, "filterData", filterData);
        BaseFragment.putArg(mArguments, "networks", networks);
    }

    public AttendeeFilterFragment build() {
        AttendeeFilterFragment fragment = new AttendeeFilterFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    /**
     * The list casts are unchecked because a Bundle keeps no element types, so a wrong element
     * type would only show up later, when the list is read.
     */
    @SuppressWarnings("unchecked")
    public static void injectArguments(AttendeeFilterFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the AttendeeFilterFragmentBuilder?");
        }
        // Each key is checked just before its own field is set, so an exception for a later key
        // leaves the earlier fields already assigned.
        if (!args.containsKey("interestTags")) {
            throw new IllegalStateException("required argument interestTags is not set");
        }
        fragment.interestTags = (ArrayList<BadgeTag>) args.get("interestTags");
        if (!args.containsKey("attendees")) {
            throw new IllegalStateException("required argument attendees is not set");
        }
        fragment.attendees = (ArrayList<StrippedAttendee>) args.get("attendees");
        if (!args.containsKey("filterData")) {
            throw new IllegalStateException("required argument filterData is not set");
        }
        fragment.filterData = (AttendeeFilterFragment.AttendeeFilterData) args.get("filterData");
        if (!args.containsKey("networks")) {
            throw new IllegalStateException("required argument networks is not set");
        }
        fragment.networks = (ArrayList<SocialNetwork>) args.get("networks");
    }
}
