/*
 * Lists every session of one schedule feature, looked up in the application config by featureId,
 * sorted by time with day headers, and filters them with a schedule filter object. Sessions are
 * flattened from the feature's days, and the filter's check keeps or drops each one. The filter
 * screen is built from stripped copies of the sessions plus the distinct tracks they use. The
 * filter action appears only when the feature's multi-track setting is true, and is enabled only
 * when the sessions span more than one known track. The fragment also adds its own options menu
 * with the filter item forced visible.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.brivivel.android.app.adapters.guide.schedule.SessionsRecyclerAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.schedule.SessionFragmentBuilder;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Track;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.brivivel.android.app.widget.decorators.TwoWayDividerDecoration;
import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import javax.inject.Inject;

public class ScheduleFilteredListFragment extends BaseFilteredListFragment<ScheduleFiltersFragment.ScheduleFilterData, Session, ScheduleFeature>
        implements AppStageInjectable {

    /**
     * Must be set before the metadata stream is subscribed to; if no feature has this id, that
     * stream fails.
     */
    String featureId;

    @Inject KeenHelper keenHelper;
    @Inject SessionReminderController reminderController;

    private SessionsRecyclerAdapter mAdapter;
    /**
     * Created together with the fragment, so it already exists when the base onCreate seeds
     * filterSubject with it.
     */
    ScheduleFiltersFragment.ScheduleFilterData scheduleFilterData = new ScheduleFiltersFragment.ScheduleFilterData();

    @Override
    protected Observable<Session> loadItems(ScheduleFeature metadata) {
        return getSessions(metadata);
    }

    @Override
    protected boolean isFilterable(List<Session> items, ScheduleFeature metadata) {
        return hasMultipleTracks(items, metadata);
    }

    @Override
    protected boolean isFilterVisible(ScheduleFeature featureMetadata) {
        return isMultiTrackEnabled(featureMetadata);
    }

    @Override
    protected ScheduleFiltersFragment.ScheduleFilterData getCurrentFilter() {
        return getScheduleFilterData();
    }

    @Override
    protected boolean filterItem(Session item, ScheduleFiltersFragment.ScheduleFilterData filterData) {
        return checkSession(item, (ScheduleFiltersFragment.ScheduleFilterData) filterData);
    }

    @Override
    protected BaseFilterFragment getFilterFragment(List<Session> items, ScheduleFeature metadata) {
        return buildFilterFragment(items, metadata);
    }

    protected ScheduleFiltersFragment.ScheduleFilterData getScheduleFilterData() {
        return scheduleFilterData;
    }

    @Override
    protected Observable<ScheduleFeature> getFeatureMetadataObservable() {
        return getBaseActivity().getHoustonProvider()
                .getApplicationConfig()
                .map(this::findScheduleFeature);
    }

    /**
     * Throws when the config has no feature with featureId. The error reaches the base
     * subscribers' log handler, and no list is built.
     */
    final ScheduleFeature findScheduleFeature(AppStageConfig config) {
        ScheduleFeature feature = (ScheduleFeature) config.data.getFeatureById(featureId);

        if (feature == null) {
            throw new IllegalStateException("Feature not found");
        }

        return feature;
    }

    /**
     * Merges each day's sessions into one stream, day by day.
     */
    protected Observable<Session> getSessions(ScheduleFeature metadata) {
        return Observable
                .from(metadata.days)
                .flatMap(ScheduleFilteredListFragment::getDaySessions);
    }

    static Observable<Session> getDaySessions(Day day) {
        return Observable.from(day.sessions);
    }

    protected boolean checkSession(Session session, ScheduleFiltersFragment.ScheduleFilterData filterData) {
        return filterData.check(session);
    }

    @Override
    protected void setItemsToAdapter(List<Session> items) {
        // Sorts the given list in place by session time before passing it to the adapter.
        Collections.sort(items, ScheduleFeature.SESSION_TIME_SORT_COMPARATOR);
        mAdapter.setItems(items);
    }

    protected BaseFilterFragment buildFilterFragment(List<Session> items, ScheduleFeature metadata) {
        // Wraps each session in a StrippedSession for the filter screen, in input order.
        final ArrayList<StrippedSession> strippedSessions = new ArrayList<>(items.size());
        for (Session item : items) {
            strippedSessions.add(new StrippedSession(item));
        }

        // filterSubject.getValue() is the latest filter, including one returned from the filter
        // screen.
        return new ScheduleFiltersFragmentBuilder(
                strippedSessions,
                new ArrayList<>(getUniqueTracks(items, metadata)),
                filterSubject.getValue()
        ).build();
    }

    /**
     * Needs both multi-track mode and at least two known tracks. For example, sessions on t1 and
     * on t1 plus t2 give two tracks, which enables the filter.
     */
    protected boolean hasMultipleTracks(List<Session> items, ScheduleFeature metadata) {
        return isMultiTrackEnabled(metadata)
                && getUniqueTracks(items, metadata).size() > 1;
    }
    static Boolean isMultiTrackSetting(ScheduleFeature f){
        return f.settings.multiTrack;
    }
    /**
     * Passes false to Utils.nullSafe as the fallback, and a false result hides the filter action
     * through isFilterVisible.
     */
    protected boolean isMultiTrackEnabled(ScheduleFeature metadata) {
        return Utils.nullSafe(() -> isMultiTrackSetting(metadata), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        // The adapter is created before the view so that onViewCreated can attach it.
        mAdapter = new SessionsRecyclerAdapter(getActivity(), reminderController);
        mAdapter.setShowDayHeaders(true);
        mAdapter.setSessionClickListener(this::onSessionClick);
    }

    final void onSessionClick(Session session, int position) {
        keenHelper.reportObjectDetails(session.featureId, session.type, session.id, session.featureId, "feature");
        // Reports the session view, then opens the session screen with the tapped session passed
        // as its initial data.
        getBaseActivity().switchContent(new SessionFragmentBuilder(session.id).initialSession(session).build());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // isNotZero is given to the divider decoration as a predicate that is false only for 0.
        recyclerView.addItemDecoration(new TwoWayDividerDecoration(
                getResources().getDrawable(R.drawable.divider_guide_section_header),
                getResources().getDrawable(R.drawable.divider_guide_list),
                ScheduleFilteredListFragment::isNotZero)
        );
        recyclerView.setAdapter(mAdapter);
    }

    static Boolean isNotZero(Integer i) {
        return i.intValue() != 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_settings, menu);
        // Forces the inflated filter item to be visible in this options menu.
        menu.findItem(R.id.menu_filter).setVisible(true);
    }

    /**
     * Collects each track used by at least one session, one entry per id. Only ids from the
     * feature's tracks or the none entry count, and the result is sorted in the feature's track
     * order. For example, sessions with tracks t1, then t1 and t2, then an unknown id yield t1 and
     * t2.
     */
    private ArrayList<Track> getUniqueTracks(List<Session> allSessions, ScheduleFeature scheduleFeature) {
        final Map<String, Track> allTracks = new HashMap<>(scheduleFeature.tracks.size());
        for (Track track : scheduleFeature.tracks) {
            allTracks.put(track.id, track);
        }
        // Makes sessions on the none track count as using a known track.
        allTracks.put("id_none", Track.none(getBaseActivity()));

        final ArrayList<Track> existedTracks = new ArrayList<>();
        final Set<String> uniqueTracksId = new HashSet<>();

        for (Session session : allSessions) {
            for (Track track : session.getTrackList(getBaseActivity())) {
                final String trackId = track.id;
                if (!uniqueTracksId.contains(trackId) && allTracks.containsKey(trackId)) {
                    uniqueTracksId.add(trackId);
                    existedTracks.add(track);
                }
            }
        }
        Collections.sort(existedTracks, ScheduleFeature.TRACKS_SORT_COMPARATOR);
        return existedTracks;
    }

    @Override
    public void injectMembers(AppStageComponent stageComponent) {
        stageComponent.inject(this);
    }
}
