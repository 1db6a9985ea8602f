/*
 * Lets the user pick place groups from a list and keeps the chosen group ids in a PlacesFilterData
 * set, which the base filter fragment reaches through getFilterData. bindFilterViews puts a
 * synthetic "all" group ahead of the real groups and sends clicks to onGroupClick. onGroupClick
 * toggles the clicked id, keeps the "id_all" entry in step with the other ids, then redraws the
 * list and updates the apply button. getResultCount counts the places that pass check against the
 * current choice. The adapter is built with the filteredGroups set, so filterData must be set
 * before the views are bound.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivivel.android.app.adapters.MapGroupsAdapter;
import com.brivivel.android.app.fragments.guide.filter.BaseFilterFragment;
import com.brivivel.android.app.fragments.guide.filter.FilterData;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.widget.decorators.TwoWayDividerDecoration;
import com.brivivel.confj9jxmu.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lombok.val;

public class MapFiltersFragment extends BaseFilterFragment {

    RecyclerView recyclerView;

    private MapGroupsAdapter mGroupsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(
                new TwoWayDividerDecoration(getResources().getDrawable(R.drawable.divider_guide_section_header),
                        getResources().getDrawable(R.drawable.divider_guide_list), false, 1));
    }

    @Override
    protected void bindFilterViews() {
        // filterData must already be assigned here, since the adapter is built from its
        // filteredGroups set and a null filterData throws at this line.
        mGroupsAdapter = new MapGroupsAdapter(getActivity(), filterData.filteredGroups);
        recyclerView.setAdapter(mGroupsAdapter);

        final Group allGroup = Group.all(getActivity());
        // Copies this.groups so that inserting the "all" entry at index 0 leaves the groups field
        // unchanged; the adapter therefore holds one item more than groups.
        final List<Group> groups = new LinkedList<>(this.groups);
        groups.add(0, allGroup);

        mGroupsAdapter.setOnItemClickListener(group -> onGroupClick((Group) group));

        mGroupsAdapter.swap(groups);
    }

    @Override
    protected FilterData getFilterData() {
        return getPlacesFilterData();
    }

    @Override
    protected int getResultCount() {
        int counter = 0;

        for (val place : places) {
            // With nothing chosen, check passes every place, so the count equals places.size().
            counter = filterData.check(place) ? counter + 1 : counter;
        }

        return counter;
    }

    ArrayList<Place> places;

    ArrayList<Group> groups;

    PlacesFilterData filterData;

    protected PlacesFilterData getPlacesFilterData() {
        return this.filterData;
    }

    public void onGroupClick(Group group) {
        // isChecked is the new state: true when the id was not yet chosen and is now being added.
        boolean isChecked = !filterData.filteredGroups.contains(group.id);
        if (isChecked) {
            filterData.filteredGroups.add(group.id);
        } else {
            filterData.filteredGroups.remove(group.id);
        }

        // These items include the "all" entry, so groups.size() is one more than the number of
        // real groups.
        List<Group> groups = mGroupsAdapter.getItems();

        // the "all" entry selects or clears every group; otherwise it follows whether all other groups are selected
        if (group.id.equals("id_all")) {
            // Choosing "all" adds every id in the adapter, "id_all" included; clearing it empties
            // the whole set.
            if (isChecked) {
                for (Group groupItem : groups) {
                    filterData.filteredGroups.add(groupItem.id);
                }
            } else {
                filterData.filteredGroups.clear();
            }
        } else {
            // Example: with three real groups the adapter holds four items, so once a click leaves
            // {a, b, c} chosen, 3 equals 4 - 1 and "id_all" is added. From {a, b, c, id_all},
            // clearing b leaves {a, c, id_all}; the set already holds "id_all", so it is removed.
            if (filterData.filteredGroups.size() == groups.size() - 1 && !filterData.filteredGroups.contains("id_all")) {
                filterData.filteredGroups.add("id_all");
            } else {
                filterData.filteredGroups.remove("id_all");
            }
        }

        // Redraws every row, because one click on "all", or the automatic "id_all" change, can
        // alter the state of several rows.
        mGroupsAdapter.notifyDataSetChanged();
        updateApplyButton();
    }

    /**
     * The chosen group ids ("id_all" when every group is chosen). A place passes when nothing or
     * "all" is chosen, or when its group is.
     */
    public static class PlacesFilterData extends FilterData implements Serializable {
        public final Set<String> filteredGroups = new HashSet<>();

        public boolean check(Place place) {
            // Example: with {"g1"} chosen, a place in group g1 passes and a place in g2 does not;
            // with an empty set both pass.
            return isEmpty() || filteredGroups.contains("id_all")
                    || filteredGroups.contains(place.getGroupId());
        }

        @Override
        public boolean isEmpty() {
            return filteredGroups.isEmpty();
        }

        @Override
        public void clear() {
            filteredGroups.clear();
        }
    }
}
