/*
 * Shows the non-banned attendees who liked one timeline post or photo, and lets the user like or
 * unlike that item from the menu. onCreate builds one shared stream of liker ids. It starts with
 * the ids passed as arguments and fetches the item's thread again each time the updates subject
 * fires. That stream feeds the sorted attendee list, the isLiked flag and the count shown in the
 * title. onViewCreated binds the list to the adapter and makes pull-to-refresh push into updates.
 * A successful like or unlike also pushes into updates and sends a local broadcast carrying the
 * item id.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.brivivel.android.app.adapters.AttendeeAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.decorators.TwoWayDividerDecoration;
import com.brivivel.confj9jxmu.R;
import com.hannesdorfmann.fragmentargs.annotation.Arg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import butterknife.Bind;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class LikesListFragment extends BaseAppFragment implements AppStageInjectable {

    @Inject ReactiveDataFacade dataFacade;
    @Inject BookmarkController bookmarkController;
    @Inject SocialProvider socialProvider;
    @Inject FlowUtils flowUtils;

    @Bind(R.id.swipe_layout) SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recycler_view) RecyclerView recyclerView;

    private Observable<List<Attendee>> mLikedAttendeeObservable;
    private AttendeeAdapter mAttendeeAdapter;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Each emission, from pull-to-refresh or a finished like or unlike, triggers a new fetch of
     * the item's likes.
     */
    private PublishSubject<Void> updates = PublishSubject.create();

    /**
     * Starts as the size of the argument list and is replaced by the size of each fetched set;
     * getTitle formats it.
     */
    private int mCount;

    @Arg String itemId;
    @Arg ArrayList<String> likedAttendeeIds;
    @Arg boolean isPhotoItem;

    /**
     * Chooses between unlike and like in the menu action, and is kept current by the isLiked
     * subscription below.
     */
    private boolean isLiked = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_likes_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        mAttendeeAdapter = new AttendeeAdapter(getActivity(), bookmarkController);
        // Starts a refresh of all attendees and ignores its result; the list is built from
        // getAttendeeAllUpdates instead.
        unsubscribeOnDestroy(dataFacade.updateAttendeeAll().subscribe(RxUtils.nop()));

        mAttendeeAdapter.setOnItemClickListener(attendee ->
            getBaseActivity().switchContent(new AttendeeProfileFragmentBuilder(attendee.id).build()));


        // The set gives the first value of the liker-id stream and is what the attendee filter
        // below checks ids against.
        Set<String> existingAttendeeIds = new HashSet<>(likedAttendeeIds);
        mCount = likedAttendeeIds.size();

        getBaseActivity().setupTitle(this);

        // Starts with the ids passed in, then reloads the visible likes of the item on every refresh
        Observable<Set<String>> likedAttendeeIdsFromApi = Observable.just(existingAttendeeIds)
                .concatWith(updates.switchMap((Void p) -> {
                    // This runs inside switchMap, so a refresh that arrives while a fetch is still
                    // pending drops that fetch and only the newest response is emitted.
                    Observable<TimelineDetails> details;
                    if(isPhotoItem) {
                        details = socialProvider.fetchTimelinePhotoThread(itemId);
                    } else {
                        details = socialProvider.fetchTimelinePostThread(itemId);
                    }
                    // Turns a response into the set of owner ids of likes that are not hidden; for
                    // example, a visible like by a and a hidden like by b give {a}.
                    return details.flatMap( (TimelineDetails d) -> {
                                return Observable.from(d.likes)
                                        .filter(l -> !l.hidden.status)
                                        .map(l -> l.ownerId)
                                        .toList()
                                        .map(HashSet::new);
                            })
                            .onErrorResumeNext(e -> {
                                // A failed fetch is logged and emits nothing, so the outer stream
                                // stays alive and the last set of ids, and with it the list, stays
                                // as it was.
                                Timber.e(e, "error fetching likes");
                                return Observable.empty();
                            });
                }))
                    .replay(1)
                    .refCount();

        // currentAttendeeObservable feeds the ordering of the list here and the isLiked check
        // below.
        Observable<Attendee> currentAttendeeObservable = dataFacade.getMyAttendeeUpdates();

        // combineLatest waits until each of the three sources has emitted once, then builds a new
        // sorted list whenever any of them changes. The inner Observable of each build is
        // flattened by the identity flatMap.
        mLikedAttendeeObservable = Observable.combineLatest(
                currentAttendeeObservable,
                dataFacade.getAttendeeAllUpdates(),
                likedAttendeeIdsFromApi,
                (Attendee currentAttendee, List<Attendee> allAttendees, Set<String> likes) -> {

                    return Observable.from(allAttendees)
                            .filter(attendee -> !attendee.isBanned() && likes.contains(attendee.id))
                            // the current attendee goes first, the rest by badge name
                            .toSortedList((Attendee one, Attendee another) -> {
                                // The current attendee always sorts first, and everyone else is
                                // ordered by badge name. For example, if the current user is "Zoe"
                                // and the others are "Bob" and "Ann", the order is Zoe, Ann, Bob.
                                // With no current attendee, only names decide the order.
                                if (currentAttendee != null
                                        && one.id.equals(currentAttendee.id)) {
                                    return -1;
                                } else if (currentAttendee != null
                                        && another.id.equals(currentAttendee.id)) {
                                    return 1;
                                }
                                return one.badge.attrs.name.compareTo(another.badge.attrs.name);
                            });
                })
                .flatMap(UtilityFunctions.identity());

        Observable<Boolean> isLikedObservable = Observable.combineLatest(
                likedAttendeeIdsFromApi,
                currentAttendeeObservable,
                (Set<String> likedIds, Attendee a) -> {
                    // With no current attendee the item counts as not liked.
                    if (a == null) {
                        return false;
                    }
                    return likedIds.contains(a.id);
                });

        // The id stream is shared through replay(1).refCount(), so this subscriber, the list and
        // the isLiked check share one fetch per refresh. A later subscriber gets the latest set at
        // once.
        unsubscribeOnDestroy(likedAttendeeIdsFromApi.subscribe(likes -> {

            // getTitle reads the new count when the isLiked subscriber below calls setupTitle.
            mCount = likes.size();
            }, e -> Timber.e(e, "error settings likes count")));

        unsubscribeOnDestroy(
                isLikedObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(isLikedNow -> {
                            isLiked = isLikedNow;
                            // Rebuilds the options menu and the title so that they match the
                            // current like state and count.
                            getBaseActivity().supportInvalidateOptionsMenu();
                            getBaseActivity().setupTitle(this);
                        }, e -> Timber.e(e, "error checking isLiked")));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        TwoWayDividerDecoration dividerDecoration =
                new TwoWayDividerDecoration(
                        getResources().getDrawable(R.drawable.divider_guide_section_header),
                        getResources().getDrawable(R.drawable.divider_guide_list),
                        1
                );
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapter(mAttendeeAdapter);

        // Each new list first stops the refresh spinner on the main thread and then replaces the
        // adapter's items.
        Observable<List<Attendee>> listChanges = mLikedAttendeeObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(list -> {
                        swipeRefreshLayout.setRefreshing(false);
                    });

        // This subscription ends with the view, because it touches views that are unbound when the
        // view is destroyed.
        unsubscribeOnDestroyView(listChanges.subscribe(mAttendeeAdapter::setItems));

        // Pull-to-refresh only pushes into updates; the switchMap in onCreate does the fetching.
        swipeRefreshLayout.setOnRefreshListener(() ->updates.onNext(null));
        swipeRefreshLayout.setColorSchemeResources(R.color.appearance_light_blue, R.color.appearance_green,
                R.color.appearance_yellow, R.color.appearance_red);
    }

    @Override
    public String getTitle(Context context) {
        // The plural form is chosen from mCount and mCount is also the format argument, so 1 gives
        // the singular text and 3 the plural text with the number 3.
        return context.getResources()
                    .getQuantityString(R.plurals.likes, mCount, mCount);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.likes_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // loginedAction receives the lambda and the activity; the lambda gets an Attendee whose id
        // is sent with a like.
        if (item.getItemId() == R.id.like) {
            unsubscribeOnDestroyView(
                    flowUtils.loginedAction(
                            (Attendee a)  -> {
                                // isLiked is read when the action runs, so it decides between
                                // unlike and like at that moment.
                                Observable<String> likeObservable = isLiked ?
                                        socialProvider.unlike(itemId) :
                                        socialProvider.like(itemId, a.id);
                                // The spinner is shown while the request runs; finallyDo hides it
                                // after either success or error.
                                swipeRefreshLayout.setRefreshing(true);
                                    unsubscribeOnDestroyView(likeObservable
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .finallyDo(() -> swipeRefreshLayout.setRefreshing(false))
                                        .subscribe(
                                            (String aVoid) -> {
                                                // Other screens listening for this action learn
                                                // which item changed, and updates.onNext then
                                                // fetches the likes again, which also refreshes
                                                // isLiked, the count and the title.
                                                Intent likeUpdate = new Intent("COM.BRIVIVEL.LIKE_REPLY_UPDATE");
                                                likeUpdate.putExtra("itemId", itemId);
                                                mLocalBroadcastManager.sendBroadcast(likeUpdate);
                                                updates.onNext(null);
                                            }, e -> {
                                                // The verb in the error message comes from isLiked
                                                // when the failure is handled.
                                                Utils.userError(getActivity(),
                                                        e, "like unlike failed", "Can not %s", isLiked ? "dislike" : "like");
                                            }));

                                    },
                            getBaseActivity()));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void injectMembers(AppStageComponent appComponent) {
        // Fills the @Inject fields, which onCreate reads to build its streams and the adapter.
        appComponent.inject(this);
    }
}
