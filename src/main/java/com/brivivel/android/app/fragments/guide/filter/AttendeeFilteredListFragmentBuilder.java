/*
 * Builds the attendee filtered list fragment with one optional filter value. The constructor takes
 * nothing, filterData adds the value only when it is called, and injectArguments copies it back
 * only if it is present.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.os.Bundle;

import com.brivivel.android.app.fragments.base.BaseFragment;

/**
 * Builds AttendeeFilteredListFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class AttendeeFilteredListFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public AttendeeFilteredListFragmentBuilder() {
    }

    public AttendeeFilteredListFragmentBuilder filterData(AttendeeFilterFragment.AttendeeFilterData filterData) {
        BaseFragment.putArg(mArguments, "filterData", filterData);
        return this;
    }

    public AttendeeFilteredListFragment build() {
        AttendeeFilteredListFragment fragment = new AttendeeFilteredListFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(AttendeeFilteredListFragment fragment) {
        Bundle args = fragment.getArguments();
        // Unlike the builders with required arguments, a missing Bundle is not an error here; the
        // fragment just keeps whatever filterData it already holds.
        if (args == null) {
            return;
        }
        if (args.containsKey("filterData")) {
            fragment.filterData = (AttendeeFilterFragment.AttendeeFilterData) args.get("filterData");
        }
    }
}
