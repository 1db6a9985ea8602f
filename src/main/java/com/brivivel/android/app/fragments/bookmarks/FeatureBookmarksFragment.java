/*
 * Shows the bookmarked items of one feature as a list, with swipe-to-refresh that syncs the user's
 * briefcases. onCreate turns featureClassName into a class and injects dependencies. onViewCreated
 * then combines a feature stream with the set of visible bookmarked ids. Each combined value goes
 * to fillContent, which builds an adapter through getAdapterFor and switches between the list and
 * the empty view. A refresh gesture pushes a value into the updates subject, which starts a sync
 * and stops the spinner when that sync reports back.
 */
package com.brivivel.android.app.fragments.bookmarks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;

import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.adapters.AttendeeAdapter;
import com.brivivel.android.app.adapters.guide.ExhibitorsAdapter;
import com.brivivel.android.app.adapters.guide.PlacesAdapter;
import com.brivivel.android.app.adapters.guide.SpeakersAdapter;
import com.brivivel.android.app.adapters.guide.SponsorsAdapter;
import com.brivivel.android.app.adapters.guide.schedule.PersonalScheduleAdapter;
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId;
import com.brivivel.android.app.data.GuideItem;
import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.briefcase.BookmarkableBriefcase;
import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.fake.FakeAttnedeeFeature;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.brivivel.android.app.widget.decorators.BottomItemDividerDecoration;
import com.brivivel.confj9jxmu.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

@SuppressWarnings("PMD.TooManyMethods")
public class FeatureBookmarksFragment extends BaseAppFragment {

    /**
     * appId and eventId select the injection component in onCreate and are passed on when a
     * details screen opens.
     */
    String appId;
    String eventId;
    String featureId;
    /**
     * Resolved by Class.forName in onCreate, so it must hold a fully qualified class name before
     * onCreate runs.
     */
    String featureClassName;
    Class<? extends Feature> featureClass;

    RecyclerView recyclerView;
    View emptyView;
    SwipeRefreshLayout swipeRefreshLayout;

    @Inject @BriefcaseEventId String briefcaseEventId;
    @Inject KeenHelper keenHelper;

    @Inject HoustonProvider houstonProvider;
    @Inject ReactiveDataFacade dataFacade;
    @Inject AppMetadataHelper appMetadataHelper;
    @Inject BriefcaseHelper briefcaseHelper;

    @Inject BookmarkController bookmarkController;
    @Inject SessionReminderController reminderController;

    /**
     * Each pull-to-refresh emits one null here; the subscription at the end of onViewCreated turns
     * each emission into a briefcase sync.
     */
    private final PublishSubject<Void> updates = PublishSubject.create();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookmarks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An unknown class name is rethrown unchecked, so the fragment fails in onCreate rather
        // than later with a null featureClass.
        try {
            featureClass = (Class<? extends Feature>) Class.forName(featureClassName);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

        // Until this call every @Inject field is null; onViewCreated depends on onCreate having
        // run first, as the fragment lifecycle ensures.
        BrivivelApplication.getApp(getActivity())
                .getOrCreateAppStageComponent(appId, eventId)
                .inject(this);
    }

    @SuppressWarnings("PMD.AvoidInstantiatingObjectsInLoops")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Recycler view initialisation
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Drawable itemDivider = getResources().getDrawable(R.drawable.divider_light);
        recyclerView.addItemDecoration(new BottomItemDividerDecoration(itemDivider));

        // observe changes and sync user's briefcases only if we're logged in
        swipeRefreshLayout.setEnabled(false);
        // Refresh stays disabled until the profile stream emits a non-null profile; it is then
        // enabled on the main thread.
        addSubscription(dataFacade.getProfileUpdates()
                .filter(RxUtils.notNull)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> swipeRefreshLayout.setEnabled(true))
        );
        // Only social apps get a refresh listener and spinner colours; all other apps disable the
        // layout here.
        if (appMetadataHelper.isSocial()) {
            swipeRefreshLayout.setOnRefreshListener(() -> updates.onNext((Void) null));
            swipeRefreshLayout.setColorSchemeResources(R.color.appearance_light_blue,
                    R.color.appearance_green,
                    R.color.appearance_yellow,
                    R.color.appearance_red);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

        // Each emitted briefcase list becomes a set of object ids. For example, briefcases with
        // hidden.status false and id "s1", with hidden null, and with hidden.status true give
        // {"s1"}. A null hidden excludes a briefcase just as a set status does.
        Observable<Set<String>> bookmarksObservable = briefcaseHelper.getBriefcaseObservable()
                .flatMap(briefcases -> {
                    return Observable.from(briefcases)
                            // get bookmark briefcases
                            .ofType(BookmarkableBriefcase.class)
                            // that have a hidden state which is not set
                            .filter(briefcase -> briefcase.hidden != null && !briefcase.hidden.status)
                            // convert to their bookmarked object ids
                            .map(BookmarkableBriefcase::getObjectId)
                            // combine them all
                            .toList()
                            // into a set
                            .map(HashSet::new);
                });

        Observable<? extends Feature> featureObservable;

        // Attendees are built from the attendee update stream; every other feature is looked up by
        // featureId in the application config.
        if (featureClass.equals(FakeAttnedeeFeature.class)) {
            featureObservable = dataFacade.getAttendeeAllUpdates()
                    .map(attendees -> new FakeAttnedeeFeature(attendees, getActivity()));
        } else {
            featureObservable = houstonProvider.getApplicationConfig()
                    .map(applicationConfig -> applicationConfig.data.getFeatureById(featureId));
        }

        // combineLatest emits only after both streams have produced a value, then again whenever
        // either changes, rebuilding the whole adapter each time.
        addSubscription(Observable.combineLatest(featureObservable, bookmarksObservable, Pair::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> fillContent(pair.first, pair.second))
        );

        // sync briefcases on every refresh request
        addSubscription(updates.switchMap(v -> {
            return briefcaseHelper.sync().materialize();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(notification -> {
                    // The spinner stops for every notification, including completion, so it cannot
                    // stay stuck after a sync ends.
                    swipeRefreshLayout.setRefreshing(false);
                    if (notification.isOnNext()) {
                        Timber.d("breifcases synced");
                    } else if (notification.isOnError()) {
                        Utils.userError(getActivity(),
                                notification.getThrowable(),
                                getString(R.string.can_not_update_bookmarks),
                                "Briefcases sync error"
                        );
                    }
                })
        );
    }

    /**
     * The cast is unchecked; a feature that does not implement BookmarkableFeature fails with a
     * ClassCastException when getAdapterFor reads it as one.
     */
    private <T extends Feature & BookmarkableFeature>
    void fillContent(Feature feature, Set<String> bookmarks) {
        RecyclerView.Adapter adapter = getAdapterFor((T) feature, bookmarks);
        recyclerView.setAdapter(adapter);

        // A null adapter (unrecognised feature type) and an adapter with zero items both show the
        // empty view.
        boolean hasBookmarks = adapter != null && adapter.getItemCount() != 0;
        emptyView.setVisibility(hasBookmarks ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(hasBookmarks ? View.VISIBLE : View.GONE);
    }

    /**
     * When no details fragment exists for the object, the click does nothing and nothing is
     * reported. Only GuideItem and Place objects are reported with the "bookmarks" source; other
     * types open without a report.
     */
    private void handleItemClick(String featureName, Object object) {
        final BaseAppFragment details = Utils.getItemDetailsFragment(featureName, object);
        if (details != null) {
            if (object instanceof GuideItem) {
                final GuideItem item = (GuideItem) object;
                keenHelper.reportObjectDetails(item.getFeatureId(), item.getType(), item.getId(),
                        null, "bookmarks");
            } else if (object instanceof Place) {
                final Place place = (Place) object;
                keenHelper.reportObjectDetails(place.featureId, place.type, place.id,
                        null, "bookmarks");
            }
            startActivity(ModalEventActivity.intent(getActivity(), appId, eventId, details));
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Feature & BookmarkableFeature>
    RecyclerView.Adapter getAdapterFor(T feature, Set<String> bookmarks) {
        final BookmarkableFeature bookmarkableFeature = feature;
        // Keeps only items whose id is in the bookmark set, casting each item to Identifiable.
        // With bookmarks {"s1"} and items with ids "s1" and "s2", only "s1" remains.
        List items = RxUtils.traverse(bookmarkableFeature.getBookmarkableItems(),
                // filter out not bookmarked items
                observable -> observable.filter(item -> bookmarks.contains(((Identifiable) item).getId())));

        final RecyclerView.Adapter adapter;
        // The instanceof checks run in order, and the first match picks the adapter; each click
        // listener routes through handleItemClick with the feature's name.
        if (feature instanceof SponsorsFeature) {
            SponsorsAdapter sponsorsAdapter = new SponsorsAdapter(getBaseActivity(), bookmarkController, items);
            adapter = sponsorsAdapter;

            sponsorsAdapter.setOnItemClickListener(sponsor -> {
                handleItemClick(feature.name, sponsor);
            });

        } else if (feature instanceof SpeakersFeature) {
            SpeakersAdapter speakersAdapter = new SpeakersAdapter(getBaseActivity(), bookmarkController, items);
            adapter = speakersAdapter;

            speakersAdapter.setOnItemClickListener(speaker -> {
                handleItemClick(feature.name, speaker);
            });

        } else if (feature instanceof ExhibitorsFeature) {
            ExhibitorsAdapter exhibitorsAdapter = new ExhibitorsAdapter(getBaseActivity(), bookmarkController, items);
            adapter = exhibitorsAdapter;

            exhibitorsAdapter.setOnItemClickListener(exhibitor -> {
                handleItemClick(feature.name, exhibitor);
            });

        } else if (feature instanceof ScheduleFeature) {
            // Sorts the filtered list in place by session time before the adapter receives it.
            Collections.sort(items, ScheduleFeature.SESSION_TIME_SORT_COMPARATOR);
            // Unlike the sponsor, speaker, exhibitor and place adapters, this adapter and the
            // attendee adapter receive their items through setItems rather than the constructor.
            PersonalScheduleAdapter scheduleAdapter =
                    new PersonalScheduleAdapter(getActivity(), reminderController);
            adapter = scheduleAdapter;
            scheduleAdapter.setSessionClickListener((session, position) -> {
                handleItemClick(feature.name, session);
            });
            scheduleAdapter.setItems(items);
        } else if (feature instanceof MapFeature) {
            PlacesAdapter placesAdapter = new PlacesAdapter(getActivity(), bookmarkController, items);
            adapter = placesAdapter;
            placesAdapter.setOnItemClickListener(place -> {
                handleItemClick(feature.name, place);
            });
        } else if (feature instanceof FakeAttnedeeFeature) {

            AttendeeAdapter attendeeAdapter = new AttendeeAdapter(getActivity(), bookmarkController);
            adapter = attendeeAdapter;
            attendeeAdapter.setItems(items);
            attendeeAdapter.setOnItemClickListener(attendee -> {
                handleItemClick(feature.name, attendee);
            });

        } else {
            // Feature types not matched above produce no adapter, and fillContent then shows the
            // empty view.
            adapter = null;
        }

        return adapter;
    }

    @Override
    public String getTitle(Context context) {
        // The title comes from the passed context rather than the fragment's activity, so it works
        // before the fragment is attached.
        return context.getString(R.string.bookmarks);
    }
}
