/*
 * Lists the places of one map feature, looked up in the application config by featureId, and
 * filters them with a places filter object. Places are emitted straight from the feature, the
 * filter's check decides which ones to keep, and the filter screen is built from the distinct
 * groups those places use. The filter action is enabled only when the places span more than one
 * known group. Tapping a place reports it through keenHelper and then switches to that place's
 * screen.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brivivel.android.app.adapters.guide.PlacesAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.guide.MapFiltersFragment;
import com.brivivel.android.app.fragments.guide.MapFiltersFragmentBuilder;
import com.brivivel.android.app.fragments.guide.PlaceFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.widget.controller.BookmarkController;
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

import timber.log.Timber;
import javax.inject.Inject;

public class MapsFilteredListFragment extends BaseFilteredListFragment<MapFiltersFragment.PlacesFilterData, Place, MapFeature>
        implements AppStageInjectable {

    /**
     * Must be set before the metadata stream is subscribed to; if no feature has this id, that
     * stream fails.
     */
    String featureId;

    @Inject KeenHelper keenHelper;
    @Inject ReactiveDataFacade dataFacade;
    @Inject BookmarkController bookmarkController;

    private PlacesAdapter mPlacesAdapter;
    /**
     * Created together with the fragment, so it already exists when the base onCreate seeds
     * filterSubject with it.
     */
    MapFiltersFragment.PlacesFilterData placesFilterData = new MapFiltersFragment.PlacesFilterData();

    @Override
    protected Observable<Place> loadItems(MapFeature metadata) {
        return getPlaces(metadata);
    }

    @Override
    protected boolean isFilterable(List<Place> items, MapFeature metadata) {
        return hasMultipleGroups(items, metadata);
    }

    @Override
    protected MapFiltersFragment.PlacesFilterData getCurrentFilter() {
        return getPlacesFilterData();
    }

    @Override
    protected BaseFilterFragment getFilterFragment(List<Place> items, MapFeature metadata) {
        return buildFilterFragment(items, metadata);
    }

    protected MapFiltersFragment.PlacesFilterData getPlacesFilterData() {
        return placesFilterData;
    }

    @Override
    protected Observable<MapFeature> getFeatureMetadataObservable() {
        return getBaseActivity().getHoustonProvider()
                .getApplicationConfig()
                .map(
                        config -> {
                            final MapFeature feature = (MapFeature) config.data.getFeatureById(featureId);

                            // A missing feature ends the stream with an error. The base
                            // subscribers pass that error to logFilteringError.
                            if (feature == null) {
                                throw new IllegalStateException("Feature not found");
                            }
                            return feature;
                        }
                );
    }

    protected boolean hasMultipleGroups(List<Place> items, MapFeature mapFeatures) {
        return getUniqueGroups(items, mapFeatures).size() > 1;
    }

    protected Observable<Place> getPlaces(MapFeature mapFeature) {
        return Observable.from(mapFeature.places);
    }

    @Override
    protected void setItemsToAdapter(List<Place> items) {
        mPlacesAdapter.setItems(items);
    }

    protected BaseFilterFragment buildFilterFragment(List<Place> places, MapFeature metadata) {
        // The filter screen receives the groups in use, a copy of the places, and the filter
        // currently held in filterSubject.
        return new MapFiltersFragmentBuilder(
                getUniqueGroups(places, metadata),
                new ArrayList<>(places),
                filterSubject.getValue()
        ).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before any view exists; onViewCreated attaches it to the list.
        mPlacesAdapter = new PlacesAdapter(getActivity(), bookmarkController);
        mPlacesAdapter.setOnItemClickListener(this::onPlaceClick);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bookmarkController.updateBookmarks();

        recyclerView.addItemDecoration(new TwoWayDividerDecoration(
                        getResources().getDrawable(R.drawable.divider_guide_section_header),
                        getResources().getDrawable(R.drawable.divider_guide_list),
                        false,
                        1
                )
        );
        recyclerView.setAdapter(mPlacesAdapter);
    }

    @Override
    public boolean filterItem(Place place, MapFiltersFragment.PlacesFilterData placesFilterData) {
        return placesFilterData.check(place);
    }

    final void onPlaceClick(Place place) {
        // Reports the place view before switching screens.
        keenHelper.reportObjectDetails(place.featureId, place.type, place.id, place.featureId, "feature");
        getBaseActivity().switchContent(PlaceFragment.newInstance(place));
    }

    /**
     * Collects each group that at least one place refers to. It keeps one entry per id and skips
     * places whose group id is empty or is not among the feature's groups plus the uncategorized
     * entry. For example, ids a, a, empty, x (unknown) and b give the two groups a and b, so the
     * list is filterable. The result is sorted in the feature's group order.
     */
    private ArrayList<Group> getUniqueGroups(List<Place> allPlaces, MapFeature feature) {
        final Map<String, Group> allGroups = new HashMap<>(feature.groups.size());

        for (Group group : feature.groups) {
            allGroups.put(group.id, group);
        }

        // Makes places in the uncategorized group count as using a known group.
        allGroups.put("id_uncategorized", Group.uncategorized(getBaseActivity()));

        final ArrayList<Group> existedGroups = new ArrayList<>();
        final Set<String> uniqueGroupsId = new HashSet<>();

        for (Place place : allPlaces) {
            final String placeGroupId = place.getGroupId();
            if (!TextUtils.isEmpty(placeGroupId)
                    && !uniqueGroupsId.contains(placeGroupId)
                    && allGroups.containsKey(placeGroupId)) {
                uniqueGroupsId.add(placeGroupId);
                // Adds the place's own group object; the map only decides whether the id is known.
                existedGroups.add(place.getPlaceGroup(getBaseActivity()));
            }
        }
        Timber.d("Groups -> %s", existedGroups);
        Collections.sort(existedGroups, MapFeature.GROUPS_SORT_FUNC::call);
        return existedGroups;
    }

    @Override
    public void injectMembers(AppStageComponent stageComponent) {
        stageComponent.inject(this);
    }
}
