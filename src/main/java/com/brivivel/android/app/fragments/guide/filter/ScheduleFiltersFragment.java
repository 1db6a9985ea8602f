/*
 * Lets the user pick schedule tracks to filter sessions by. bindFilterViews lists every track
 * under an extra "all" entry at the top. Each click flips one track id in the ScheduleFilterData
 * set and keeps the "id_all" id in step with the others. getResultCount counts how many entries of
 * sessions pass that set. The same set object is handed to the adapter, and notifyDataSetChanged
 * after each change redraws the list.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivivel.android.app.adapters.TracksAdapter;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Track;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.decorators.TwoWayDividerDecoration;
import com.brivivel.confj9jxmu.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ScheduleFiltersFragment extends BaseFilterFragment {

    RecyclerView recyclerView;

    /**
     * Sessions counted by getResultCount; it iterates them directly, so the list must be set
     * before it runs.
     */
    ArrayList<StrippedSession> sessions;

    ArrayList<Track> tracks;

    /**
     * Holds the selection; bindFilterViews, getResultCount and onTrackClick all dereference it
     * without a null check.
     */
    ScheduleFilterData filterData;

    private TracksAdapter mTracksAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new TwoWayDividerDecoration(
                getResources().getDrawable(R.drawable.divider_guide_section_header),
                getResources().getDrawable(R.drawable.divider_guide_list),
                false,
                1
        ));
    }

    protected ScheduleFilterData getScheduleFilterData() {
        return filterData;
    }

    @Override
    protected FilterData getFilterData() {
        return getScheduleFilterData();
    }

    @Override
    protected void bindFilterViews() {
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter receives the live selection set, not a copy, so later changes to it are seen
        // on redraw.
        mTracksAdapter = new TracksAdapter(getActivity(), filterData.filteredTracks);
        recyclerView.setAdapter(mTracksAdapter);
        // With no tracks, the list stays empty, only an alert is shown, and no click listener is
        // installed.
        if (tracks == null || tracks.isEmpty()) {
            Utils.showAlert(getActivity(), getString(R.string.empty));
        } else {
            final Track allTracks = Track.all(getActivity());
            // The copy lets the "all" entry go in at index 0 without changing the tracks field;
            // onTrackClick relies on that single extra item when comparing sizes.
            List<Track> trackList = new LinkedList<>(tracks);
            trackList.add(0, allTracks);
            mTracksAdapter.setOnItemClickListener(new TracksAdapter.OnTrackSelected() {
                @Override
                public void onTrackClick(Track track) {
                    ScheduleFiltersFragment.this.onTrackClick(track);
                }
            });
            mTracksAdapter.swap(trackList);
        }
    }

    @Override
    protected int getResultCount() {
        int result = 0;
        // Example: three sessions, with one matching a chosen track, give a result of 1; an empty
        // selection gives 3.
        for (StrippedSession session : sessions) {
            result += filterData.check(session) ? 1 : 0;
        }
        return result;
    }

    public void onTrackClick(Track item) {
        // A click toggles the id: absent means it becomes selected, present means it is removed.
        boolean selected = !filterData.filteredTracks.contains(item.id);
        if (selected) {
            filterData.filteredTracks.add(item.id);
        } else {
            filterData.filteredTracks.remove(item.id);
        }
        final List<Track> items = mTracksAdapter.getItems();
        if (item.id.equals("id_all")) {
            if (selected) {
                // This adds every listed id, including "id_all" itself, so the whole list shows as
                // selected.
                for (Track track : items) {
                    filterData.filteredTracks.add(track.id);
                }
            } else {
                // An empty set matches every session, just as a full one does.
                filterData.clear();
            }
        } else {
            // Keep the "all" entry selected only while every other track is selected
            if (filterData.filteredTracks.size() == items.size() - 1 && !filterData.filteredTracks.contains("id_all")) {
                filterData.filteredTracks.add("id_all");
            } else {
                // Example: "all" plus three tracks gives four items; selecting the third track
                // leaves three ids, which equals 4 - 1, so "id_all" is added; deselecting one
                // track afterwards leaves "id_all" and two ids, a size of 3 that contains
                // "id_all", so it is removed here.
                filterData.filteredTracks.remove("id_all");
            }
        }
        mTracksAdapter.notifyDataSetChanged();
        updateApplyButton();
    }

    /**
     * The chosen track ids ("id_all" when every track is chosen). A session passes when nothing
     * or "all" is chosen, or when one of its tracks is.
     */
    public static class ScheduleFilterData extends FilterData implements Serializable {
        public final Set<String> filteredTracks = new HashSet<>();

        /**
         * Both session types are reduced to their list of track ids and judged by matches.
         */
        public boolean check(Session session) {
            return matches(session.track);
        }

        public boolean check(StrippedSession session) {
            return matches(session.track);
        }

        private boolean matches(List<String> trackIds) {
            if (isEmpty() || filteredTracks.contains("id_all")) {
                return true;
            }
            // A session with no track list can pass only through the early return above.
            if (trackIds != null) {
                for (String trackId : trackIds) {
                    if (filteredTracks.contains(trackId)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean isEmpty() {
            return filteredTracks.isEmpty();
        }

        @Override
        public void clear() {
            filteredTracks.clear();
        }
    }
}
