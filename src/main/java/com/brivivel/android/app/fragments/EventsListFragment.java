/*
 * Lists events as grouped cards, with pull-to-refresh and text search. onCreate starts an event
 * reload and builds a stream that pairs the latest event list with the latest search query.
 * onViewCreated subscribes to that stream and to the app config; each emission drops hidden
 * events, applies the query, sorts the rest into titled groups and rebuilds the list adapter.
 * Tapping a card opens the event in MainActivity if the attendee is checked in; otherwise it
 * switches to an EventCardFragment.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.EventCardAdapter;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.SearchableFragment;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.HeaderView;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;
import com.commonsware.cwac.merge.MergeAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;
import javax.inject.Inject;

public class EventsListFragment extends SearchableFragment implements AppStageInjectable {

    public static EventsListFragment newInstance() {
        return new EventsListFragment();
    }

    ObservableListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressLayout progressLayout;
    TextView emptyTextView;

    @Inject @AppId String appId;
    @Inject @ForApplication SharedPreferences sharedPreferences;
    @Inject HoustonProvider houstonProvider;
    @Inject ReactiveDataFacade reactiveDataFacade;

    /**
     * Built in onCreate and subscribed in onViewCreated. It emits on the main thread whenever
     * either the event list or the search query changes, once both have produced a value.
     */
    private Observable<Pair<List<ReactiveDataFacade.EventCardTuple>, String>> mPairObservable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //noinspection ConstantConditions
        SocialManagerUtils.initializeSocialManager(this);

        //start loading events before the view is created
        add(reactiveDataFacade.updateEventTuplesList().subscribe(RxUtils.nop()));

        // combineLatest pairs the newest list with the newest query. Typing re-filters the last
        // list without reloading, and a reload re-applies the current query.
        mPairObservable = Observable.combineLatest(
                reactiveDataFacade.getEventTuplesListUpdates(),
                searchObs,
                Pair::create)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_events;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress state stays until the first list emission switches it to EMPTY, CONTENT or
        // ERROR.
        progressLayout.switchState(ProgressLayout.State.PROGRESS);

        final HeaderView headerView = new HeaderView(getActivity());
        // The header sits in a frame with list layout params (full width, wrapped height), so
        // hiding the HeaderView during a search collapses the row.
        FrameLayout framelayout = new FrameLayout(getActivity());
        framelayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        framelayout.addView(headerView, 0);
        //noinspection deprecation
        listView.addHeaderView(framelayout);

        // Any failure while reading the config, such as data that is not AppConfigDetails, falls
        // back to the header placeholder instead of ending the subscription with an error.
        addViewSubscription(houstonProvider.getApplicationConfig().subscribe(config -> {
            try {
                AppConfigDetails appConfigDetails = (AppConfigDetails) config.data;
                Timber.d("appConfigDetails.appearance: " + appConfigDetails.appearance);
                headerView.setApperence(appConfigDetails.appearance, true);
            } catch (Exception e) {
                Timber.e(e, "ERROR");
                headerView.showPlaceholder();
            }
        }));

        addViewSubscription(mPairObservable
                .subscribe(pair -> {
                    List<ReactiveDataFacade.EventCardTuple> unsortedData = new ArrayList<>(pair.first);

                    //filtering hidden events from list.
                    List<ReactiveDataFacade.EventCardTuple> data = new ArrayList<>();
                    for (ReactiveDataFacade.EventCardTuple tuple : unsortedData) {
                        // An event is dropped when its hidden status is set. It is also dropped
                        // when it has a visibility value, the user has not attended, and that
                        // value is empty or "hidden". For example, visibility "hidden" with
                        // attended false is dropped, while the same event with attended true stays
                        // unless its hidden status is set.
                        if (((tuple.first.hidden != null &&
                                tuple.first.hidden.status) ||
                                (((tuple.second.visibility != null) &&
                                        !((tuple.first.attended))) &&
                                        (TextUtils.isEmpty(tuple.second.visibility) ||
                                                tuple.second.visibility.equals("hidden")))
                        )) {
                            continue;
                        } else {
                            data.add(tuple);
                        }
                    }

                    //progress status handle
                    progressLayout.switchState(data.isEmpty() ?
                            ProgressLayout.State.EMPTY : ProgressLayout.State.CONTENT);
                    // EMPTY or CONTENT is chosen from the list after hiding but before searching.
                    // A search with no hits therefore keeps CONTENT and relies on emptyTextView
                    // instead.
                    swipeRefreshLayout.setVisibility(View.VISIBLE);

                    //searching handle
                    List<ReactiveDataFacade.EventCardTuple> filteredData = new ArrayList<>();
                    //empty query means there is no search
                    if (TextUtils.isEmpty(pair.second)) {
                        filteredData.addAll(data);
                        headerView.setVisibility(View.VISIBLE);
                        emptyTextView.setVisibility(View.GONE);
                    } else {
                        //not displaying header view while searching
                        headerView.setVisibility(View.GONE);
                        // Matching is a case-insensitive substring test over name, venue, address
                        // and about. For example, the query "Hall" becomes "hall" and keeps an
                        // event whose venue is "Main Hall" even if its name does not match.
                        String query = pair.second.toLowerCase();
                        for (ReactiveDataFacade.EventCardTuple tuple : data) {
                            String name = tuple.second.name.toLowerCase();
                            String venue = tuple.second.venue.toLowerCase();
                            String address = tuple.second.address.toLowerCase();
                            String about = tuple.second.about.toLowerCase();
                            if ((
                                    (!TextUtils.isEmpty(name) && name.contains(query)) ||
                                            (!TextUtils.isEmpty(venue) && venue.contains(query)) ||
                                            (!TextUtils.isEmpty(address) && address.contains(query))
                                            || (!TextUtils.isEmpty(about) && about.contains(query))
                            )) {
                                filteredData.add(tuple);
                            }
                        }
                        //noinspection ConstantConditions
                        emptyTextView.setText(getString(R.string.no_results_found_for_s, query));
                        // The no-results message shows the lowercased query and appears only when
                        // nothing matched.
                        emptyTextView.setVisibility(filteredData.isEmpty() ? View.VISIBLE : View.GONE);
                    }


                    // sortEvents returns group titles plus the tuples for each title. The list
                    // follows the order of sortedData.groups, with each group contributing a
                    // separator view and then a card adapter over that group's tuples.
                    DataUtils.SortedData<ReactiveDataFacade.EventCardTuple> sortedData = DataUtils.sortEvents(getActivity(), filteredData);
                    MergeAdapter adapter = new MergeAdapter();
                    for (String group : sortedData.groups) {
                        adapter.a(getSeparator(group), false);
                        adapter.a(new EventCardAdapter(getActivity(), sortedData.data.get(group)));
                    }
                    // A new adapter and click listener replace the previous ones on every
                    // emission, so the list always reflects the latest pair.
                    listView.setAdapter(adapter);

                    listView.setOnItemClickListener((adapterView, view1, i, l) -> {
                        // The list adapter also counts the header and separator rows, so the item
                        // is looked up through listView.getAdapter and only EventCardTuple items
                        // respond to taps.
                        Object item = listView.getAdapter().getItem(i);
                        if (item instanceof ReactiveDataFacade.EventCardTuple) {
                            ReactiveDataFacade.EventCardTuple tuple = (ReactiveDataFacade.EventCardTuple) item;
                            // A checked-in attendee goes straight to the event in MainActivity,
                            // after Utils.eventOpened receives the event id and preferences.
                            // Anyone else sees the event card first.
                            if (tuple.first.attendee != null && tuple.first.attendee.checkedIn) {
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                Utils.eventOpened(tuple.first.id, sharedPreferences);
                                BaseAppActivity.putArgs(intent, appId, tuple.first.id);
                                startActivity(intent);
                            } else {
                                EventCardFragment fragment = EventCardFragment.newInstance(tuple.first.id);
                                getBaseActivity().switchContent(fragment);
                            }
                        }
                    });

                    // Search is offered only while the merged adapter has at least one row.
                    setSearchVisible(adapter.getCount() != 0);
                }, e -> {
                    // An error ends this subscription, so the error state stays until
                    // onViewCreated subscribes again.
                    emptyTextView.setVisibility(View.GONE);
                    progressLayout.switchState(ProgressLayout.State.ERROR);
                    //noinspection ThrowableResultOfMethodCallIgnored
                    Timber.e(e, "ERROR");
                }));

        setupSwipeToRefresh(swipeRefreshLayout);
    }

    private void setupSwipeToRefresh(final SwipeRefreshLayout swipeRefreshLayout) {
        // A refresh reloads the stage config and the event list. New events reach the screen
        // through mPairObservable; this subscription only stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            houstonProvider.refresh(); //update houston stage config
            reactiveDataFacade.updateEventTuplesList()
                    .materialize()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(notification -> swipeRefreshLayout.setRefreshing(false));
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.appearance_light_blue, R.color.appearance_green,
                R.color.appearance_yellow, R.color.appearance_red);
    }

    private View getSeparator(String title) {
        TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.events_separator, null);
        textView.setText(title);
        return textView;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.events);
    }

    @Override
    public boolean isNotificationMenuVisible() {
        return true;
    }

    @Override
    public void injectMembers(AppStageComponent daggerAppStageComponent) {
        daggerAppStageComponent.inject(this);
    }
}
