/*
 * Gives MapFiltersFragment the group list, the place list and the current filter state, all three
 * required. putArg stores a non-empty list whose first element is a Parcelable as a Parcelable
 * ArrayList, and stores any other list, including an empty one, as a Serializable. Bundle.get
 * returns either form, so the unchecked casts in injectArguments get back an ArrayList in both
 * cases.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;

import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.model.features.items.Place;

import java.util.ArrayList;

/**
 * Builds MapFiltersFragment with its arguments Bundle and reads them back into its fields (the
 * FragmentArgs builder convention; AutoFragmentArgInjector routes to injectArguments).
 */
public final class MapFiltersFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    /**
     * putArg cannot tell the element type of an empty list, so an empty list goes through
     * putSerializable; this works because ArrayList is Serializable.
     */
    public MapFiltersFragmentBuilder(ArrayList<Group> groups, ArrayList<Place> places, MapFiltersFragment.PlacesFilterData filterData) {
        BaseFragment.putArg(mArguments, "groups", groups);
        BaseFragment.putArg(mArguments, "places", places);
        BaseFragment.putArg(mArguments, "filterData", filterData);
    }

    public MapFiltersFragment build() {
        MapFiltersFragment fragment = new MapFiltersFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    /**
     * Unchecked because the element types of the lists read from the Bundle cannot be verified at
     * runtime.
     */
    @SuppressWarnings("unchecked")
    public static void injectArguments(MapFiltersFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the MapFiltersFragmentBuilder?");
        }
        if (!args.containsKey("groups")) {
            throw new IllegalStateException("required argument groups is not set");
        }
        fragment.groups = (ArrayList<Group>) args.get("groups");
        if (!args.containsKey("places")) {
            throw new IllegalStateException("required argument places is not set");
        }
        fragment.places = (ArrayList<Place>) args.get("places");
        if (!args.containsKey("filterData")) {
            throw new IllegalStateException("required argument filterData is not set");
        }
        // filterData comes back in whichever form putArg chose, Parcelable or Serializable,
        // depending on what PlacesFilterData implements.
        fragment.filterData = (MapFiltersFragment.PlacesFilterData) args.get("filterData");
    }
}
