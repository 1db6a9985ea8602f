/*
 * Shows the user's bookmarks grouped by event, or in single mode only the feature groups of the
 * first event. Briefcases from BriefcaseHelper are filtered to visible bookmarkable ones and
 * turned into a map of event id to bookmarked item ids. Each event is then resolved through its
 * own stage component into feature groups that count bookmarked items, and is given a name and
 * icon from its config. The events are sorted so the app's own event comes first, then handed to
 * the adapter on the main thread. A swipe emits into a subject that starts a briefcase sync, and
 * the swipe is only enabled once a non-null profile has arrived.
 */
package com.brivivel.android.app.fragments.bookmarks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.adapters.bookmarks.BookmarksAdapter;
import com.brivivel.android.app.adapters.bookmarks.BookmarksEvent;
import com.brivivel.android.app.adapters.bookmarks.BookmarksItemGroup;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.IsSingle;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.briefcase.BookmarkableBriefcase;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.config.ConfigDetails;
import com.brivivel.android.app.model.config.EventConfigDetails;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.fake.FakeAttnedeeFeature;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.list.AboutFeature;
import com.brivivel.android.app.model.features.guide.list.CompaniesFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.guide.list.StaffFeature;
import com.brivivel.android.app.model.features.guide.page.NewsFeature;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.OperatorToObservableSet;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.decorators.DividerItemDecoration;
import com.brivivel.conference.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Notification;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.observables.GroupedObservable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;
import javax.inject.Inject;

public class BookmarkByEventFragment extends BaseAppFragment
    implements AppStageInjectable {

    /**
     * Set by the generated view binder on bind and nulled on unbind, so these three views are only
     * usable between those calls.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    RecyclerView recyclerView;

    View emptyView;

    @AppId
    @Inject String appId;

    @IsSingle
    @Inject boolean isSingle;

    @Inject AppMetadataHelper appMetadataHelper;

    @Inject Context context;

    @Inject ReactiveDataFacade reactiveDataFacade;

    BookmarksAdapter mBookmarksAdapter;
    /**
     * Each emission starts a new briefcase sync; switchMap drops a running sync's result when
     * another refresh arrives.
     */
    private PublishSubject<Object> updates = PublishSubject.create();
    /**
     * Display order of feature groups: a class's position in this list is its sort key, so
     * reordering these entries reorders the groups on screen.
     */
    final List<Class<? extends Feature>> featureClasses = Arrays.asList(
            FakeAttnedeeFeature.class,
            ScheduleFeature.class,
            SpeakersFeature.class,
            SponsorsFeature.class,
            StaffFeature.class,
            CompaniesFeature.class,
            ExhibitorsFeature.class,
            AboutFeature.class,
            MapFeature.class,
            NewsFeature.class);
    Func2<BookmarksItemGroup, BookmarksItemGroup, Integer> itemGroupComparator = Utils.compareFuncBy(this::indexOfFeatureClass);
    /**
     * Matching is by exact class, so a subclass of a listed feature counts as unlisted; unlisted
     * classes get Integer.MAX_VALUE and sort after every listed one, e.g. SpeakersFeature ranks 2.
     */
    final Integer indexOfFeatureClass(BookmarksItemGroup i) {
        int index = featureClasses.indexOf(i.featureClazz);
        return index == -1 ? Integer.MAX_VALUE : index;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_briefcase_events;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built once per fragment instance, not per view, so its data can outlive a
        // recreated view; onViewCreated only attaches it.
        mBookmarksAdapter = new BookmarksAdapter(context, appMetadataHelper.getApplicationIcon());
        mBookmarksAdapter.setBookmarksClickListener(this::openFeatureBookmarks);
    }

    /**
     * Builds the per-feature bookmark screen from the clicked group's event, feature class name
     * and feature id, and asks the activity to show it in place of the current content.
     */
    final void openFeatureBookmarks(BookmarksItemGroup i) {
        String eventId = i.eventId;
        // the app's own event id (plain or single-prefixed) is passed on as null
        String appEventId = (appId.equals(eventId) || ("s_" + appId).equals(eventId)) ? null : eventId;

        getBaseActivity().switchContent(FeatureBookmarksFragmentBuilder.newFeatureBookmarksFragment(
                appId,
                appEventId,
                i.featureClazz.getName(),
                i.featureId));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stays disabled until a non-null profile arrives through the subscription below, which
        // calls enableRefresh.
        swipeRefreshLayout.setEnabled(false);

        addSubscription(
            reactiveDataFacade.getProfileUpdates()
                .filter(RxUtils.notNull)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::enableRefresh));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if(recyclerView.getAdapter() != mBookmarksAdapter) {
            recyclerView.setAdapter(mBookmarksAdapter);
        }
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // Swaps the list for the empty view on full change notifications; only onChanged is
        // overridden, so item-range notifications leave visibility as it is.
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (mBookmarksAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        };
        mBookmarksAdapter.registerAdapterDataObserver(observer);

        // Unregisters the observer when the subscriptions added here are unsubscribed, so the
        // adapter, which lives longer than this view, stops calling into its views.
        addSubscription(
            Subscriptions.create(
                () -> unregisterObserver(observer)));

        // A swipe calls triggerUpdate, which feeds the updates subject; onSyncComplete later stops
        // the spinner.
        swipeRefreshLayout.setOnRefreshListener(this::triggerUpdate);
        swipeRefreshLayout.setColorSchemeResources(R.color.appearance_light_blue,
                R.color.appearance_green,
                R.color.appearance_yellow,
                R.color.appearance_red);

        BriefcaseHelper briefcaseHelper = getBaseActivity().getBriefcaseHelper();
        // Briefcase list becomes an event-to-ids map, then a BookmarksEvent list. switchMap drops
        // an unfinished event build when the briefcases change again, and sorting happens before
        // the hop to the main thread.
        addSubscription(
            splitBookmarksByEvent(briefcaseHelper, appId, isSingle)
                    .switchMap(this::buildEventList)
                    .doOnNext(this::sortEvents)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showEvents));

        // Because syncBriefcases materializes the sync, a failed sync arrives here as a value
        // rather than an error, so this subscription survives and later swipes still work.
        addSubscription(
            updates
                    .switchMap(not -> syncBriefcases(briefcaseHelper, not))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSyncComplete));
    }

    final void enableRefresh(Profile profile) {
        swipeRefreshLayout.setEnabled(true);
    }

    final void unregisterObserver(RecyclerView.AdapterDataObserver observer) {
        mBookmarksAdapter.unregisterAdapterDataObserver(observer);
    }

    final void triggerUpdate() {
        // The emitted value is ignored downstream; only the emission itself matters.
        updates.onNext((Object) null);
    }

    /**
     * The map comes from splitByEvent, so its keys are event ids and its values sets of item ids.
     */
    final Observable<List<BookmarksEvent>> buildEventList(Map m) {
        return buildBookmarksEventList((Map<String, Set<String>>)m);
    }

    /**
     * Collections.sort is stable, so sorting by name and then by eventOrder leaves the app's own
     * event first and each rank ordered by name. For example, names [B, Z (app's event), A] become
     * [Z, A, B].
     */
    final void sortEvents(List eventList) {
        Collections.sort(eventList, Utils.compareBy(BookmarkByEventFragment::eventNameOf));
        Collections.sort(eventList, Utils.compareBy(this::eventOrder));
    }

    static String eventNameOf(BookmarksEvent e) {
        return e.name;
    }

    /**
     * The app's own event ranks 0, whether its id is appId or, in single mode, "s_" + appId.
     * Other events rank 1.
     */
    final Integer eventOrder(BookmarksEvent e) {
        return (e.eventId.equals(appId) || e.eventId.equals("s_" + appId)) ? 0 : 1;
    }

    /**
     * In single mode only the first event's groups are shown, as a flat list; after sortEvents
     * that is the app's own event whenever it has bookmarks, and an empty list clears the adapter.
     */
    final void showEvents(List<BookmarksEvent> e) {
        if(isSingle) {
            if(e.size() > 0) {
                mBookmarksAdapter.setItemGroups(e.get(0).items);
            } else {
                mBookmarksAdapter.setItemGroups(Collections.emptyList());
            }

        } else {
            mBookmarksAdapter.setBookmarkEvents(e);
        }
        Timber.d("events are %s", e.toString());
    }

    /**
     * materialize wraps the sync's items, its error and its completion as Notifications; the
     * trigger value is not used.
     */
    static Observable<? extends Notification<?>> syncBriefcases(BriefcaseHelper briefcaseHelper, Object not) {
        return briefcaseHelper.sync().materialize();
    }

    /**
     * Runs for each notification, completion included, so the spinner stops whatever the outcome;
     * only an error is reported to the user.
     */
    final void onSyncComplete(Notification not) {
        swipeRefreshLayout.setRefreshing(false);

        if (not.isOnNext()) {
            Timber.d("breifcases synced");
        } else if (not.isOnError()) {
            Utils.userError(getActivity(), not.getThrowable(), getString(R.string.can_not_update_bookmarks), "Briefcases sync error");
        }
    }





    /**
     * Re-splits on each new briefcase list; switchMap drops a split still in progress when a newer
     * list arrives.
     */
    private static Observable<Map<String, Set<String>>> splitBookmarksByEvent(
            BriefcaseHelper briefcaseHelper,
            String appId,
            boolean isSingle) {

        return briefcaseHelper
                .getBriefcaseObservable()
                .switchMap(list -> splitByEvent(isSingle, appId, list));
    }

    /**
     * Keeps non-hidden BookmarkableBriefcase entries, groups them by event id, collects each
     * group's item ids into a set and merges the groups into one map when the list ends. For
     * example, (e1,a), (e1,b), (e2,a) give {e1:[a,b], e2:[a]}, and an empty list gives an empty
     * map.
     */
    static Observable<Map<String, Set<String>>> splitByEvent(boolean isSingle, String appId, List<?> list) {
        return Observable.from(list)
                .ofType(BookmarkableBriefcase.class)
                .filter(BookmarkByEventFragment::isVisible)
                .groupBy(b -> eventIdFor(isSingle, appId, b))
                .flatMap(BookmarkByEventFragment::collectEventSet)
                .toMap(BookmarkByEventFragment::pairFirst, BookmarkByEventFragment::pairSecond);
    }

    static Boolean isVisible(BookmarkableBriefcase briefcase) {
        return !briefcase.isBriefcaseHidden();
    }

    /**
     * Only in single mode is the app's own event id rewritten to "s_" + appId.
     * getComponentForEvent and openFeatureBookmarks map both forms back to null.
     */
    static String eventIdFor(boolean isSingle, String appId, BookmarkableBriefcase briefcase) {
        String eventId = briefcase.getEvent();
        if(isSingle && appId.equals(eventId)) {
            return "s_" + appId;
        } else {
            return eventId;
        }
    }

    /**
     * Reduces one event group to a single (eventId, item-id set) pair; the key is read first so
     * the mapping lambda needs only the string.
     */
    static Observable<Pair> collectEventSet(GroupedObservable<String, BookmarkableBriefcase> obs) {
        String eventId = (String)obs.getKey();

        Observable<Set<String>> set = obs
                .map(BookmarkableBriefcase::getItemId)
                .lift(OperatorToObservableSet.instance());

        Timber.d("set bookmarks id collected");
        return set.map(tuple -> toPair(eventId, tuple));
    }

    static Pair toPair(String eventId, Set tuple) {
        return Pair.create(eventId, tuple);
    }

    static String pairFirst(Pair p) {
        return (String)p.first;
    }
    static Set<String> pairSecond(Pair p) {
        return (Set<String>)p.second;
    }

    /**
     * toList emits only after every per-event stream completes; flatMap merges them in completion
     * order, which is why sortEvents runs afterwards.
     */
    private Observable<List<BookmarksEvent>> buildBookmarksEventList(Map<String, Set<String>> listMap) {
        return Observable.from(listMap.keySet())
                .flatMap(eventId -> buildEventEntry(listMap, eventId))
                .toList();
    }

    /**
     * Takes the provider and data facade from the event's own stage component, so features and
     * config come from that event rather than from the injected ones.
     */
    final Observable<BookmarksEvent> buildEventEntry(Map<String, Set<String>> listMap, String eventId) {
        AppStageComponent eventStageComponent = getComponentForEvent(eventId);

        HoustonProvider houstonProvider = eventStageComponent.getHoustonProvider();
        ReactiveDataFacade reactiveDataFacade = eventStageComponent.getReactiveDataFacade();

        Set<String> currentBookmarkIds = listMap.get(eventId);
        Observable<Observable<BookmarkableFeature>> featuresObservable = getEventFeatures(houstonProvider, reactiveDataFacade);

        Observable<List<BookmarksItemGroup>> obs = featuresObservable
                .switchMap(features -> applyFeatureFilter(currentBookmarkIds, eventId, features));

        Timber.d("returning obs");
        return obs
                .doOnNext(BookmarkByEventFragment::logGroup)
                .flatMap(g -> fetchBookmarksEvent(eventId, houstonProvider, g));
    }

    final Observable<List<BookmarksItemGroup>> applyFeatureFilter(Set<String> currentBookmarkIds, String eventId, Observable<BookmarkableFeature> f) {
        // map to meet target list - BookmarksItemGroup
        // filter out features with no bookmarks
        // sort target features
        return f.flatMap(feature -> bookmarkedItemsOf(currentBookmarkIds, eventId, feature))
                .filter(RxUtils.notNull)
                // apply custom comparator to comply the sequence of features on bookmarks screen
                .toSortedList(itemGroupComparator);
    }

    /**
     * Counts how many of the feature's bookmarkable items are in this event's bookmark set. For
     * example, items [a,b,c] with bookmarks {a,c} give count 2, and a count of 0 becomes a null
     * group.
     */
    static Observable<BookmarksItemGroup> bookmarkedItemsOf(Set<String> currentBookmarkIds, String eventId, BookmarkableFeature<?> feature) {
        return Observable.from(Utils.emptyIfNull(feature.getBookmarkableItems()))
                .filter(item -> containsId(currentBookmarkIds, item))
                .count()
                .map(count -> toItemGroup((Feature)feature, feature, eventId, count));
    }

    static Boolean containsId(Set<String> currentBookmarkIds, Identifiable i) {
        return currentBookmarkIds.contains(i.getId());
    }

    /**
     * Zero yields null, which applyFeatureFilter drops. The feature's runtime class is stored for
     * indexOfFeatureClass ordering and for openFeatureBookmarks.
     */
    static BookmarksItemGroup toItemGroup(Feature f, BookmarkableFeature feature, String eventId, Integer count) {
        return count == 0 ? null :  new BookmarksItemGroup(count, f.id, f.name, feature.getClass(), eventId);
    }

    static void logGroup(List b) { Timber.d("group emited"); }

    final Observable<BookmarksEvent> fetchBookmarksEvent(String eventId, HoustonProvider houstonProvider, List<BookmarksItemGroup> bookmarkItems) {
        return getBookmarksEvent(eventId, houstonProvider, bookmarkItems);
    }

    /**
     * Reads the saved config on the io scheduler and pulls a fresh one when none is saved. Any
     * error, including a failed cast in toBookmarksEvent, resumes with an empty stream, so that
     * event is left out instead of failing the whole list.
     */
    private Observable<BookmarksEvent> getBookmarksEvent(String eventId, HoustonProvider houstonProvider, List<BookmarksItemGroup> bookmarkItems) {
        Timber.d("before checking houston");
        return houstonProvider.getSavedConfigObservable()
                .subscribeOn(Schedulers.io())
                .doOnNext(BookmarkByEventFragment::logConfig)
                .flatMap(config -> configOrPull(houstonProvider, config))
                .doOnNext(BookmarkByEventFragment::logGroup2)
                .map(config -> toBookmarksEvent(eventId, bookmarkItems, config))
                .onErrorResumeNext(BookmarkByEventFragment::onBookmarkError);
    }

    static void logConfig(AppStageConfig c) { Timber.d("config emited"); }

    static Observable<AppStageConfig> configOrPull(HoustonProvider houstonProvider, AppStageConfig config) {
        // A null saved config triggers pullAndCache; otherwise the saved config is used as is.
        return (config == null) ? houstonProvider.pullAndCache() : Observable.just(config);
    }
    static void logGroup2(AppStageConfig c) { Timber.d("group emited2"); }

    /**
     * App-level details use the appearance label, or the application name when the label is null
     * or empty, with the literal APP_ICON marker as icon. Any other details are cast to
     * EventConfigDetails and use the card's name and icon URL.
     */
    final BookmarksEvent toBookmarksEvent(String eventId, List bookmarkItems, AppStageConfig config) {
        ConfigDetails cd = config.data;
        BookmarksEvent e;
        if(cd instanceof AppConfigDetails) {
            AppConfigDetails acd = (AppConfigDetails)cd;
            String eventName = acd.appearance.label;
            if(TextUtils.isEmpty(eventName)) {
                eventName = appMetadataHelper.getApplicationName();
            }
            e = new BookmarksEvent(eventName, eventId, "APP_ICON", bookmarkItems);
        } else {
            EventCard card = ((EventConfigDetails)cd).card;
            Timber.d("returning bookmark event");
            e = new BookmarksEvent(card.name, eventId, (String) Utils.nullSafe(() -> cardIcon(card)), bookmarkItems);
        }
        return e;
    }

    static String cardIcon(EventCard card) {
        return card.icon.getURL();
    }

    static Observable onBookmarkError(Throwable error) {
        Timber.e(error, "error while loading event data");
        return Observable.empty();
    }

    /**
     * combineLatest pairs the attendee pseudo-feature, taken from the first attendee update, with
     * the bookmarkable features of whichever config source emits first (amb). A failure is
     * replaced by one empty feature stream, so the event gets an empty group list instead of an
     * error.
     */
    private Observable<Observable<BookmarkableFeature>> getEventFeatures(HoustonProvider houstonProvider, ReactiveDataFacade reactiveDataFacade) {
        return Observable
                .combineLatest(reactiveDataFacade.getAttendeeAllUpdates()
                    .first()
                    .map(this::toFakeFeature),
                        Observable.amb(houstonProvider.getSavedConfigObservable(), houstonProvider.pullAndCache())
                                .map(BookmarkByEventFragment::featuresOf),
                BookmarkByEventFragment::combineFeatures)
                .onErrorReturn(BookmarkByEventFragment::onFeatureError);
    }

    final FakeAttnedeeFeature toFakeFeature(List s) { return new FakeAttnedeeFeature(s, context); }

    static Observable<BookmarkableFeature> featuresOf(AppStageConfig appConf) {
        // Features that do not implement BookmarkableFeature are skipped.
        return Observable.from(appConf.data.features).ofType(BookmarkableFeature.class);
    }

    static Observable<BookmarkableFeature> combineFeatures(FakeAttnedeeFeature attendeeFeature,
                                             Observable<BookmarkableFeature> features) {
        Observable<FakeAttnedeeFeature> attendeeObservable = Observable.just(attendeeFeature);
        // The attendee feature always leads this stream; the final group order comes later from
        // itemGroupComparator.
        Observable<BookmarkableFeature> result = Observable.concat(attendeeObservable, features);
        return result;
    }

    static Observable onFeatureError(Throwable e) {
        Timber.e(e, "error, while combining bookmarked features");
        return Observable.empty();
    }

    private AppStageComponent getComponentForEvent(String eventId) {
        // Both forms of the app's own event id map to a null event id when the stage component is
        // requested; any other id is passed through.
        String appEventId = (appId.equals(eventId) || ("s_" + appId).equals(eventId)) ? null : eventId;
        return BaseBrivivelApplication.getApp(getActivity())
                .getOrCreateAppStageComponent(appId, appEventId);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.bookmarks);
    }

    public static BookmarkByEventFragment newInstance() {
        return new BookmarkByEventFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The home button is turned off only when this fragment is the root.
        if (isRootFragment()) {
            getBaseActivity().getSupportActionBar().setHomeButtonEnabled(false);
        }
    }

    @Override
    public boolean isNotificationMenuVisible() {
        return true;
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }
}
