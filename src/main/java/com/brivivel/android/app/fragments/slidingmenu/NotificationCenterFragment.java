/*
 * Feeds notifications and a map of event cards into a NotificationsAdapter and drives the host
 * activity's new-notifications flag. onCreate sets up preferences and the adapter and fires a
 * refresh whose results are discarded here. onViewCreated combines the notification stream with
 * event cards keyed by event id and swaps both into the adapter on the main thread. Each update
 * recomputes the largest notification id and compares it with the id saved in default
 * SharedPreferences. onNotificationCenterOpened saves that id, clears the flag and refreshes
 * again, so mNewestId links the two steps.
 */
package com.brivivel.android.app.fragments.slidingmenu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.adapters.NotificationsAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.PostDetailsFragmentBuilder;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.attendee.AbstractStory;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.model.notifications.Notification;
import com.brivivel.android.app.model.timeline.TimeLinePhotoContentEntry;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.AppStageInjectable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import timber.log.Timber;

/**
 * The END drawer of the main screen: the user's notifications (likes, comments, mentions and
 * announcements) under one header per event. A story opens its post or photo thread; the bell
 * shows a badge while a notification newer than the last one seen here exists.
 */
public class NotificationCenterFragment extends BaseAppFragment implements AppStageInjectable {

    /**
     * Preference key for the largest notification id the user had when the drawer was last opened.
     */
    private static final String KEY_LAST_SEEN_ID = "NotificationCenterFragment.KEY_LAST_SEEN_ID";

    @Inject ReactiveDataFacade dataFacade;
    @Inject BriefcaseHelper briefcaseHelper;
    @Inject AppMetadataHelper appMetadataHelper;

    private NotificationsAdapter mAdapter;
    private SharedPreferences mPreferences;
    /**
     * Largest id of the latest list, compared as strings; null until a non-empty list arrives.
     */
    private String mNewestId;

    /**
     * The thread of the story's post or photo, in the story's event.
     */
    public static Intent handleAbstractStoryClick(Context context, AbstractStory story, String appId) {
        // The builder receives this flag together with the target id, so photo targets and post
        // targets are told apart.
        boolean isPhoto = story.entry.target instanceof TimeLinePhotoContentEntry;
        return ModalEventActivity.intent(context, appId, story.event,
                new PostDetailsFragmentBuilder(isPhoto, story.entry.target.id).build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mAdapter = new NotificationsAdapter(getActivity(), appMetadataHelper, briefcaseHelper);
        mAdapter.setOnItemClickListener(this::onNotificationClick);
        // The refresh only triggers loading; the notifications themselves arrive through
        // getNotificationsUpdates, subscribed in onViewCreated.
        addSubscription(dataFacade.updateNotifications()
                .subscribe(notifications -> { }, e -> Timber.e(e, "can not load notifications")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StickyListHeadersListView listView = new StickyListHeadersListView(inflater.getContext());
        listView.setAdapter(mAdapter);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Observable<Map<String, EventCard>> eventCards = dataFacade.getEventTuplesListUpdates()
                .map(tuples -> {
                    // A later tuple with the same event id overwrites an earlier one.
                    Map<String, EventCard> cards = new HashMap<>();
                    for (ReactiveDataFacade.EventCardTuple tuple : tuples) {
                        cards.put(tuple.first.id, tuple.second);
                    }
                    return cards;
                });
        // combineLatest emits only after every source has emitted once; the empty map from
        // startWith lets notifications show before the first event card list arrives.
        addViewSubscription(Observable.combineLatest(dataFacade.getNotificationsUpdates(),
                eventCards.startWith(new HashMap<String, EventCard>()), Pair::create)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    mAdapter.swap(pair.first, pair.second);
                    updateNewNotificationsBadge(pair.first);
                }, e -> Timber.e(e, "can not show notifications")));
    }

    /**
     * Picks the largest id by String.compareTo, so the badge follows the newest notification only
     * if ids sort that way. Example: ids "a1", "a3", "a2" leave mNewestId at "a3", and the badge
     * shows unless "a3" is the saved last-seen id.
     */
    private void updateNewNotificationsBadge(List<Notification> notifications) {
        // Reset first, so an empty list leaves null and turns the badge off.
        mNewestId = null;
        for (Notification notification : notifications) {
            if (mNewestId == null || notification.getId().compareTo(mNewestId) > 0) {
                mNewestId = notification.getId();
            }
        }
        String lastSeen = mPreferences.getString(KEY_LAST_SEEN_ID, null);
        // Any saved value other than the current largest id, including no saved value at all,
        // lights the badge.
        getBaseActivity().setHasNewNotifications(mNewestId != null && !mNewestId.equals(lastSeen));
    }

    /**
     * Called when the drawer opens: everything listed counts as seen, and the list is refreshed.
     */
    public void onNotificationCenterOpened() {
        // Skipped when no list or only an empty list has arrived, which keeps the previously saved
        // id.
        if (mNewestId != null) {
            mPreferences.edit().putString(KEY_LAST_SEEN_ID, mNewestId).apply();
        }
        getBaseActivity().setHasNewNotifications(false);
        addSubscription(dataFacade.updateNotifications()
                .subscribe(notifications -> { }, e -> Timber.e(e, "can not refresh notifications")));
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }

    /**
     * Only AbstractStory notifications open a screen; clicks on other kinds do nothing.
     */
    final void onNotificationClick(Notification notification) {
        if (notification instanceof AbstractStory) {
            startActivity(handleAbstractStoryClick(getActivity(), (AbstractStory) notification,
                    getBaseActivity().appId));
        }
    }
}
