/*
 * Lists the places of the map feature with id featureId, either in config order or grouped and
 * sorted by group, and opens a place's detail screen when its row is clicked. onCreate builds the
 * adapter, plus an observer that switches between the list and the no-content view according to
 * the item count. onViewCreated wires up the views and subscribes to the application config,
 * refilling the adapter each time the feature emits. Pull-to-refresh asks the config provider to
 * refresh and drives the spinner from the result. onCreate hands bookmarkController to the
 * adapter, so the adapter gets whatever injection has set by then.
 */
package com.brivivel.android.app.fragments.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.brivivel.android.app.adapters.guide.PlacesAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.decorators.TwoWayDividerDecoration;
import com.brivivel.confj9jxmu.R;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.observables.GroupedObservable;
import javax.inject.Inject;

public class MapListFragment extends BaseAppFragment implements SwipeRefreshLayout.OnRefreshListener, AppStageInjectable {

    String featureId;

    @Inject KeenHelper keenHelper;

    @Inject BookmarkController bookmarkController;

    PlacesAdapter mPlacesAdapter;

    protected RecyclerView recyclerView;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected View noContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPlacesAdapter = new PlacesAdapter(getActivity(), bookmarkController);

        mPlacesAdapter.setOnItemClickListener(this::onPlaceClick);
        // Only onChanged is overridden, so only full-change notifications toggle visibility; range
        // notifications leave it as it is.
        mPlacesAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // noContentView is null before binding and after unbind, so notifications at those
                // times change nothing.
                if (noContentView != null) {
                    if (mPlacesAdapter.getItemCount() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noContentView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.appearance_light_blue,
                R.color.appearance_green,
                R.color.appearance_yellow,
                R.color.appearance_red);

        bookmarkController.updateBookmarks();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final RecyclerView.ItemDecoration itemDecoration =
                new TwoWayDividerDecoration(getResources().getDrawable(R.drawable.divider_guide_section_header),
                        getResources().getDrawable(R.drawable.divider_guide_list), 1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setAdapter(mPlacesAdapter);

        final Observable<MapFeature> featureObservable =
                getBaseActivity().getHoustonProvider().getApplicationConfig()
                        .map($ -> (MapFeature) $.data.getFeatureById(featureId))
                        .map(mapFeature -> {
                            if (mapFeature == null) {
                                throw new IllegalStateException("Feature not found");
                            }

                            return mapFeature;
                        });

        // Pairs the places with their feature; the pair is handled again whenever either side
        // emits. Any error, including a missing feature, sets an empty item list.
        subscribe(Observable.combineLatest(featureObservable.map($ -> $.places),
                featureObservable,
                Pair::create)
                .subscribe(pair -> {

                    final List<Place> places = pair.first;
                    final MapFeature mapFeature = pair.second;

                    if (places.size() == 0) {

                        mPlacesAdapter.setItems(Collections.emptyList());

                    } else {

                        // sorting
                        if (TextUtils.isEmpty(mapFeature.sorting) || mapFeature.sorting.equals("manual")) {
                            mPlacesAdapter.setItems(places);
                        } else {
                            // Nothing in this chain switches threads, so it finishes before the
                            // handler returns. toSortedList emits one list, so setPlacesGroups is
                            // called once with every group pair.
                            Observable
                                    .from(Utils.emptyIfNull(places))
                                    .groupBy($ -> $.getPlaceGroup(getBaseActivity()))
                                    .flatMap(MapListFragment::groupPlacesObservable)
                                    .toSortedList(MapListFragment::compareGroups)
                                    .toBlocking()
                                    .forEach(placeGroups -> mPlacesAdapter.setPlacesGroups(placeGroups));
                        }
                    }

                }, throwable -> mPlacesAdapter.setItems(Collections.emptyList())));
    }

    /**
     * Pairs a group key with the places collected for that group.
     */
    static Pair<Group, List<Place>> toGroupPair(GroupedObservable<Group, Place> groupedObservable, List<Place> list) {
        return Pair.create(groupedObservable.getKey(), list);
    }

    /**
     * Collects one group's places into a list and emits a single (group, places) pair once that
     * group completes.
     */
    static Observable<Pair<Group, List<Place>>> groupPlacesObservable(GroupedObservable<Group, Place> groupedObservable) {
        return groupedObservable
                .toList()
                .map($ -> toGroupPair(groupedObservable, $));
    }

    /**
     * Only the groups are compared, using GROUPS_SORT_FUNC through a raw Func2 cast; the place
     * lists play no part in the order.
     */
    static Integer compareGroups(Pair<Group, List<Place>> lhs, Pair<Group, List<Place>> rhs) {
        return (Integer) ((Func2) MapFeature.GROUPS_SORT_FUNC).call(lhs.first, rhs.first);
    }

    @Override
    public void onRefresh() {
        // Each boolean from the refresh stream goes to setRefreshing on the main thread; an error
        // turns the spinner off.
        subscribe(getBaseActivity().getHoustonProvider().refresh()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(swipeRefreshLayout::setRefreshing, throwable -> swipeRefreshLayout.setRefreshing(false)));
    }

    final void onPlaceClick(Place place) {
        // Reports the place and then opens its screen, the same two steps the map fragment takes
        // for a matching marker.
        keenHelper.reportObjectDetails(place.featureId, place.type, place.id, place.featureId, "feature");
        getBaseActivity().switchContent(PlaceFragment.newInstance(place));
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }
}
