/*
 * Builds, for a search query, one merged list adapter that joins matching attendees with matching
 * items from each item-bearing feature in the app config. Each attendee-list emission triggers a
 * fresh run of the feature search through switchMap and yields a new MergeAdapter, with a title
 * row before each non-empty section. Feature sections follow a fixed order by feature type, and
 * unknown types come last. Item clicks from any section pass through handleObjectClick to the one
 * registered listener, along with that section's name.
 */
package com.brivivel.android.app.utils;

import android.content.Context;
import android.util.Pair;
import android.widget.ListAdapter;

import com.brivivel.android.app.activities.base.BaseActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.AdapterAdapter;
import com.brivivel.android.app.adapters.AttendeeAdapter;
import com.brivivel.android.app.adapters.base.AbstractCustomViewAdapter;
import com.brivivel.android.app.adapters.guide.AboutAdapter;
import com.brivivel.android.app.adapters.guide.ExhibitorsAdapter;
import com.brivivel.android.app.adapters.guide.PlacesAdapter;
import com.brivivel.android.app.adapters.guide.SpeakersAdapter;
import com.brivivel.android.app.adapters.guide.SponsorsAdapter;
import com.brivivel.android.app.adapters.guide.schedule.PersonalScheduleAdapter;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.list.AboutFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.items.AboutSection;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.brivivel.confj9jxmu.R;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Keeps the activity and controllers that every adapter it creates needs, so one instance can
 * serve repeated search calls, each returning its own Observable.
 */
public class SearchEngine {
    /**
     * Used as the Context for every adapter and for resolving the section title strings.
     */
    private BaseAppActivity mBaseActivity;
    private ReactiveDataFacade mReactiveDataFacade;
    private BookmarkController mBookmarkController;
    private SessionReminderController mSessionReminderController;

    /**
     * May stay null, in which case handleObjectClick drops clicks silently.
     */
    private OnSearchableObjectClickListener mOnSearchableObjectClickListener;

    public SearchEngine(BaseAppActivity baseActivity,
                        ReactiveDataFacade reactiveDataFacade,
                        BookmarkController bookmarkController,
                        SessionReminderController sessionReminderController) {
        mBaseActivity = baseActivity;
        mReactiveDataFacade = reactiveDataFacade;
        mBookmarkController = bookmarkController;
        mSessionReminderController = sessionReminderController;
    }

    /**
     * Click lambdas read this field only when a click happens, so setting it after search() has
     * run still reaches adapters that were already built.
     */
    public void setOnSearchableObjectClickListener(OnSearchableObjectClickListener listener) {
        mOnSearchableObjectClickListener = listener;
    }

    private BaseAppActivity getBaseActivity() {
        return mBaseActivity;
    }

    /**
     * Nothing runs until the result is subscribed. The first emission comes from an empty attendee
     * list, so it holds only feature sections. Later attendee updates replace it with a new
     * MergeAdapter.
     */
    public Observable<MergeAdapter> search(final String query) {
        Timber.d("search: " + query);
        final BaseAppActivity baseActivity = getBaseActivity();

        // A cold stream that takes only the first config and moves the work to the computation
        // scheduler. Because concat subscribes to it again for each attendee emission, the config
        // is read and filtered again each time.
        Observable<Pair<String, AbstractCustomViewAdapter>> staticDataAdapters = getBaseActivity()
                .getHoustonProvider()
                .getApplicationConfig()
                .first()
                .observeOn(Schedulers.computation())
                .flatMap(stageConfig -> {
                    // Sorts a copy so the config's own list keeps its order. A null feature list
                    // yields no feature sections.
                    final ArrayList<Feature> featuresList = stageConfig.data.features == null ?
                            new ArrayList<>() : new ArrayList<>(stageConfig.data.features);

                    // Features named here come first in this order; all others go last
                    final List<String> featuresOrder = Arrays.asList("feature-people", "feature-schedule",
                            "feature-speakers", "feature-sponsors", "feature-staff", "feature-companies",
                            "feature-exhibitors", "feature-about", "feature-maps", "feature-news");
                    // The sort key is the feature type's index in featuresOrder. For example,
                    // "feature-about" gets key 7 and sorts before "feature-maps" with key 8. Any
                    // unlisted type gets Integer.MAX_VALUE, so all of them tie at the end, and
                    // Collections.sort, being stable, keeps them in config order.
                    Collections.sort(featuresList, Utils.compareBy(feature -> {
                        final int index = featuresOrder.indexOf(feature.type);
                        return index == -1 ? Integer.MAX_VALUE : index;
                    }));

                    // Only HasItems features are looked at. A HasItems feature of a type not
                    // handled below falls through to Observable.empty().
                    return Observable.from(featuresList)
                            .filter(feature -> feature instanceof HasItems)
                            .flatMap(f -> {
                                if (f instanceof SpeakersFeature) {
                                    SpeakersFeature feature = (SpeakersFeature) f;

                                    // The feature is passed twice: once as the Feature that
                                    // supplies the section name and once as the HasItems that
                                    // supplies the items to filter.
                                    return getAdaptersForFeature(feature,
                                            feature, speakers -> {
                                                SpeakersAdapter adapter = new SpeakersAdapter(baseActivity,
                                                        mBookmarkController, speakers);

                                                // Clicks on a speaker row report the feature's name
                                                // along with the selected speaker.
                                                adapter.setOnItemClickListener(selectedSpeaker ->
                                                        handleObjectClick(feature.name, selectedSpeaker));
                                                return new AdapterAdapter(baseActivity, adapter);
                                            }, query, getBaseActivity());
                                } else if (f instanceof SponsorsFeature) {
                                    SponsorsFeature feature = (SponsorsFeature) f;

                                    return getAdaptersForFeature(feature,
                                            feature, sponsors -> {
                                                SponsorsAdapter adapter = new SponsorsAdapter(baseActivity,
                                                        mBookmarkController,
                                                        sponsors);

                                                adapter.setOnItemClickListener(selectedSponsor ->
                                                        handleObjectClick(feature.name, selectedSponsor));
                                                return new AdapterAdapter(baseActivity, adapter);
                                            }, query, getBaseActivity());
                                } else if (f instanceof ExhibitorsFeature) {
                                    ExhibitorsFeature feature = (ExhibitorsFeature) f;

                                    return getAdaptersForFeature(feature,
                                            feature, exhibitors -> {
                                                ExhibitorsAdapter adapter = new ExhibitorsAdapter(baseActivity,
                                                        mBookmarkController,
                                                        exhibitors);

                                                adapter.setOnItemClickListener(selectedExhibitor ->
                                                        handleObjectClick(feature.name, selectedExhibitor));
                                                return new AdapterAdapter(baseActivity, adapter);
                                            }, query, getBaseActivity());
                                } else if (f instanceof AboutFeature) {
                                    AboutFeature feature = (AboutFeature) f;

                                    return getAdaptersForFeature(feature,
                                            feature, aboutFeatures -> {
                                                AboutAdapter adapter = new AboutAdapter(baseActivity,
                                                        aboutFeatures);

                                                // AboutAdapter exposes setOnClicklListener rather
                                                // than setOnItemClickListener, but it still routes
                                                // clicks to handleObjectClick with the feature name.
                                                adapter.setOnClicklListener(selectedAbout ->
                                                        handleObjectClick(feature.name, selectedAbout));
                                                return new AdapterAdapter(baseActivity, adapter);
                                            }, query, getBaseActivity());
                                } else if (f instanceof MapFeature) {
                                    MapFeature feature = (MapFeature) f;

                                    return getAdaptersForFeature(feature,
                                            feature, places -> {
                                                PlacesAdapter adapter = new PlacesAdapter(baseActivity,
                                                        mBookmarkController,
                                                        places);

                                                adapter.setOnItemClickListener(selectedPlace ->
                                                        handleObjectClick(feature.name, selectedPlace));
                                                return new AdapterAdapter(baseActivity, adapter);
                                            }, query, getBaseActivity());
                                } else if (f instanceof ScheduleFeature) {
                                    ScheduleFeature feature = (ScheduleFeature) f;

                                    // Schedule search covers only the items returned by
                                    // getBookmarkableItems, which are supplied through a lambda
                                    // used as the HasItems source.
                                    return getAdaptersForFeature(feature,
                                            () -> feature.getBookmarkableItems(), sessions -> {
                                                PersonalScheduleAdapter adapter = new PersonalScheduleAdapter(baseActivity,
                                                        mSessionReminderController);
                                                // Headers are turned off because the merged adapter
                                                // already adds its own section title.
                                                adapter.setShowHeaders(false);
                                                adapter.setSessionClickListener((selectedSession, order) ->
                                                        handleObjectClick(feature.name, selectedSession));

                                                // Unlike the other adapters, this one receives its
                                                // sessions through setItems after it is built, not
                                                // through its constructor.
                                                adapter.setItems(sessions);
                                                return new AdapterAdapter(baseActivity, adapter);
                                            }, query, getBaseActivity());
                                }

                                // Reached for HasItems features of any other type, which then add
                                // nothing to the results.
                                return Observable.empty();
                            })
                            .filter(RxUtils.notNull);
                });

        // startWith gives the chain a first value right away, so feature results can appear before
        // attendee data arrives.
        return mReactiveDataFacade.getAttendeeAllUpdates()
                .startWith(Collections.<Attendee>emptyList())
                .flatMap(attendies -> Observable.from(attendies)
                        .filter(attendee -> Utils.match(query, attendee))
                        .toList())
                .map(attendees -> {
                    final AttendeeAdapter attendeeAdapter = new AttendeeAdapter(mBaseActivity,
                            mBookmarkController, attendees);

                    // This inner adapter reports clicks with a null feature name. The wrapper's
                    // listener, set in the merge loop, uses the People title instead.
                    attendeeAdapter.setOnItemClickListener(selectedObject ->
                            handleObjectClick(null, selectedObject));

                    // The attendee section is titled with the people string resource.
                    return Pair.<String, AbstractCustomViewAdapter>create(
                            mBaseActivity.getString(R.string.people),
                            new AdapterAdapter(getBaseActivity(), attendeeAdapter));
                })
                .switchMap(attendeePair -> Observable.concat(Observable.just(attendeePair), staticDataAdapters)
                        .toList()
                        .map(adapters -> {
                            // A new MergeAdapter is built for each emission, so earlier emissions'
                            // adapters are never mutated.
                            MergeAdapter adapter = new MergeAdapter();

                            for (Pair<String, AbstractCustomViewAdapter> p : adapters) {
                                // Empty sections get neither a title nor rows. For example, if no
                                // speaker matches the query, no Speakers header is shown.
                                if (!p.second.isEmpty()) {
                                    adapter.addView(Utils.generateTitle(
                                            mBaseActivity, p.first));

                                    // Uses the section title as the feature name, so a click on
                                    // any row in the merged list reports the heading it sits
                                    // under.
                                    p.second.setOnItemClickListener(selectedObject ->
                                            handleObjectClick(p.first, selectedObject));

                                    adapter.addAdapter(p.second);
                                }
                            }

                            return adapter;
                        }));
    }

    /**
     * Filters the items with Utils.match and builds an adapter from the matching sublist through
     * adapterFactory. It then emits that adapter once, paired with the feature's name. A null item
     * list emits nothing. An empty match still emits a pair, which the merge loop skips because
     * the adapter is empty.
     */
    private <I extends SearchableItem> Observable<Pair<String, AbstractCustomViewAdapter>> getAdaptersForFeature(Feature feature,
                                                                                                                 HasItems<I> hasItems,
                                                                                                                 Func1<List<I>, AbstractCustomViewAdapter> adapterFactory,
                                                                                                                 String query,
                                                                                                                 BaseActivity baseActivity) {
        // Captured once so the pair's title is the same name the click handler uses.
        final String fName = feature.name;
        final List<I> items = hasItems.getItems();
        if (items == null) {
            return Observable.empty();
        }

        return Observable.from(items)
                .filter(item -> Utils.match(query, item))
                .toList()
                .map(fItems -> {
                    AbstractCustomViewAdapter adapter = adapterFactory.call(fItems);
                    // Sets the click listener on the adapter the factory returned (the wrapper),
                    // so clicks on the wrapper also report this feature's name.
                    adapter.setOnItemClickListener(selectedObject -> handleObjectClick(feature.name, selectedObject));

                    return Pair.create(fName, adapter);
                });
    }

    /**
     * Every click path in the search results ends here. With no listener set, the click is
     * ignored.
     */
    private void handleObjectClick(String featureName, Object object) {
        if (mOnSearchableObjectClickListener != null) {
            mOnSearchableObjectClickListener.onSearchableObjectClick(featureName, object);
        }
    }

    /**
     * featureName is the section or feature name, or null when it comes from the attendee inner
     * adapter. object is the clicked item, and its runtime type depends on the section.
     */
    public interface OnSearchableObjectClickListener {
        void onSearchableObjectClick(String featureName, Object object);
    }
}
