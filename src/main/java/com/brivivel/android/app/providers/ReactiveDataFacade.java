/*
 * Caches the stage's data, mostly loaded through SocialProvider, in small Dataset holders, each
 * with a loader function that makes its request. Requests are numbered: a request's answer is
 * dropped once a later-started request's answer has already been shown. Loaders reshape responses:
 * badges and notifications into lists, events into event and card pairs, attendees gathered across
 * cursor pages, and hub settings split into a social and a common section. The timeline is a plain
 * subject set from outside, and chat updates go straight to ChatReactiveDataset.
 */
package com.brivivel.android.app.providers;

import android.util.Pair;

import com.brivivel.android.app.dagger.AppStageScope;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.attendee.AttendeeListResponse;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.model.notifications.Notification;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.requestademo.CommonSettings;
import com.brivivel.android.app.model.requestademo.SocialSettings;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.providers.datasets.ChatReactiveDataset;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * The stage's data cache. Each dataset keeps its last value in a BehaviorSubject: get…Updates()
 * replays it and follows later changes (loading it first if nothing was loaded yet), and
 * update…() starts the request at once and returns it, replayed to whoever subscribes.
 */
@AppStageScope
public class ReactiveDataFacade {

    /**
     * An event with its card, as the events list and the menu show it.
     */
    public static class EventCardTuple extends Pair<Event, EventCard> {
        /**
         * The card is taken from the event's own card field by toTuples.
         */
        public EventCardTuple(Event event, EventCard card) {
            super(event, card);
        }
    }

    private final SocialProvider mSocialProvider;
    private final ObjectMapper mObjectMapper;
    private final ChatReactiveDataset mChatDataset;

    /**
     * Each dataset's loader runs again on every update() and on each lazy load.
     */
    private final Dataset<Profile> mProfile;
    private final Dataset<Attendee> mMyAttendee;
    private final Dataset<List<Badge>> mMyBadges;
    private final Dataset<List<EventCardTuple>> mEventTuples;
    private final Dataset<List<Attendee>> mAttendeeAll;
    private final Dataset<SocialSettings> mSocialSettings;
    private final Dataset<CommonSettings> mCommonSettings;
    private final Dataset<List<Notification>> mNotifications;

    // Filled by TimeLineAgregator, which pages timeline.fetch.
    private final BehaviorSubject<List<AbstractTimeLineContentItem>> mTimeline = BehaviorSubject.create();

    @Inject
    public ReactiveDataFacade(SocialProvider socialProvider, ObjectMapper objectMapper, ChatReactiveDataset chatDataset) {
        mSocialProvider = socialProvider;
        mObjectMapper = objectMapper;
        mChatDataset = chatDataset;

        mProfile = new Dataset<>("profile", socialProvider::myProfile);
        mMyAttendee = new Dataset<>("my attendee", socialProvider::attendeeMe);
        // A null response or item list becomes an empty list, so getMyBadgeUpdates never maps a
        // null list.
        mMyBadges = new Dataset<>("my badges", () -> socialProvider.badgesList()
                .map(response -> response == null || response.items == null
                        ? Collections.<Badge>emptyList()
                        : response.items));
        mEventTuples = new Dataset<>("events", () -> socialProvider.eventList().map(ReactiveDataFacade::toTuples));
        // A new list for each load, so pages from an earlier load never pile into a later one.
        mAttendeeAll = new Dataset<>("attendees", () -> attendeePages(null, new ArrayList<>()));
        // Social and common settings each call hubSettings, so they are two requests. A missing
        // social section gives a default SocialSettings; a missing common section gives null.
        mSocialSettings = new Dataset<>("social settings", () -> socialProvider.hubSettings()
                .map(settings -> readSetting(settings, "social", SocialSettings.class, new SocialSettings())));
        mCommonSettings = new Dataset<>("common settings", () -> socialProvider.hubSettings()
                .map(settings -> readSetting(settings, "common", CommonSettings.class, null)));
        // Only a missing item list is mapped to an empty one; the response itself is used as is.
        mNotifications = new Dataset<>("notifications", () -> socialProvider.notifyFetch(null)
                .map(response -> response.items == null ? Collections.<Notification>emptyList() : response.items));
    }

    public Observable<Profile> getProfileUpdates() {
        return mProfile.updates();
    }

    public Observable<Profile> updateProfile() {
        return mProfile.update();
    }

    public Observable<Attendee> getMyAttendeeUpdates() {
        return mMyAttendee.updates();
    }

    public Observable<Attendee> updateMyAttendee() {
        return mMyAttendee.update();
    }

    /** My first badge, or null when I have none. */
    public Observable<Badge> getMyBadgeUpdates() {
        // The first badge of the list stands for my badge.
        return mMyBadges.updates().map(badges -> badges.isEmpty() ? null : badges.get(0));
    }

    public Observable<List<Badge>> updateMyBadges() {
        return mMyBadges.update();
    }

    public Observable<List<EventCardTuple>> getEventTuplesListUpdates() {
        return mEventTuples.updates();
    }

    public Observable<List<EventCardTuple>> updateEventTuplesList() {
        return mEventTuples.update();
    }

    public Observable<List<Attendee>> getAttendeeAllUpdates() {
        return mAttendeeAll.updates();
    }

    public Observable<List<Attendee>> updateAttendeeAll() {
        return mAttendeeAll.update();
    }

    /**
     * Follows one attendee in the all-attendees list; completes once the list no longer holds it.
     */
    public Observable<Attendee> getAttendeeUpdates(String attendeeId) {
        // Each new list is scanned again. takeWhile ends the stream at the first list without the
        // attendee, and does not wait for it to come back.
        return getAttendeeAllUpdates()
                .map(attendees -> findAttendee(attendees, attendeeId))
                .takeWhile(attendee -> attendee != null);
    }

    /**
     * The attendee from the all-attendees list, or fetched by id when the list lacks it.
     */
    public Observable<Attendee> getAttendee(String attendeeId) {
        // first() takes one list, loading it if none is cached. A failure of that load fails this
        // call instead of falling back to attendeeFetch.
        return getAttendeeAllUpdates()
                .first()
                .flatMap(attendees -> {
                    Attendee attendee = findAttendee(attendees, attendeeId);
                    return attendee != null ? Observable.just(attendee) : mSocialProvider.attendeeFetch(attendeeId);
                });
    }

    public Observable<SocialSettings> getSocialSettings() {
        return mSocialSettings.updates();
    }

    public Observable<SocialSettings> updateSocialSettings() {
        return mSocialSettings.update();
    }

    /**
     * Emits null when the hub settings carry no common section.
     */
    public Observable<CommonSettings> getCommonSettings() {
        return mCommonSettings.updates();
    }

    public Observable<CommonSettings> updateCommonSettings() {
        return mCommonSettings.update();
    }

    public Observable<List<Notification>> getNotificationsUpdates() {
        return mNotifications.updates();
    }

    public Observable<List<Notification>> updateNotifications() {
        return mNotifications.update();
    }

    public Observable<List<AbstractTimeLineContentItem>> getTimelineUpdates() {
        // Not loaded lazily; it emits nothing until setTimeline is called.
        return mTimeline;
    }

    public void setTimeline(List<AbstractTimeLineContentItem> items) {
        mTimeline.onNext(items);
    }

    public Observable<List<Message>> updateChat(String fromId, String toId, int count) {
        return mChatDataset.update(fromId, toId, count);
    }

    private Observable<List<Attendee>> attendeePages(String cursor, List<Attendee> collected) {
        // Pages are fetched one after another, each flatMap asking for the next cursor, all adding
        // to the same collected list. With cursors null, "a", "b" and then "b" again, the third
        // answer ends the paging.
        return mSocialProvider.attendeeAll(cursor).flatMap(response -> {
            if (response.items != null) {
                collected.addAll(response.items);
            }
            // An empty or repeated cursor ends the paging as well as a missing one.
            return response.cursor == null || response.cursor.isEmpty() || response.cursor.equals(cursor)
                    || response.items == null || response.items.isEmpty()
                    ? Observable.just(collected)
                    : attendeePages(response.cursor, collected);
        });
    }

    /**
     * A null response or item list gives an empty list.
     */
    private static List<EventCardTuple> toTuples(com.brivivel.android.app.model.events.EventResponse response) {
        List<EventCardTuple> tuples = new ArrayList<>();
        if (response != null && response.items != null) {
            for (Event event : response.items) {
                tuples.add(new EventCardTuple(event, event.card));
            }
        }
        return tuples;
    }

    /**
     * A missing section or a JSON null one returns the fallback. A conversion failure is wrapped
     * unchecked, so it becomes the loading request's error.
     */
    private <T> T readSetting(JsonNode settings, String section, Class<T> type, T fallback) {
        JsonNode node = settings == null ? null : settings.get(section);
        if (node == null || node.isNull()) {
            return fallback;
        }
        try {
            return mObjectMapper.treeToValue(node, type);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Attendees with a null id never match, and a null attendeeId never matches; null means not
     * found.
     */
    private static Attendee findAttendee(List<Attendee> attendees, String attendeeId) {
        if (attendees != null) {
            for (Attendee attendee : attendees) {
                if (attendee.id != null && attendee.id.equals(attendeeId)) {
                    return attendee;
                }
            }
        }
        return null;
    }

    /**
     * One cached value and the request that refreshes it.
     */
    private static final class Dataset<T> {
        final String name;
        final Func0<Observable<T>> loader;
        final BehaviorSubject<T> subject = BehaviorSubject.create();
        /**
         * The in-flight shared request, or null when none runs; updates() uses it to avoid
         * starting a second load.
         */
        Observable<T> running;
        /**
         * Counts update() calls; each request takes the next number.
         */
        int started;
        /**
         * Number of the request whose answer was shown last.
         */
        int shown;

        Dataset(String name, Func0<Observable<T>> loader) {
            this.name = name;
            this.loader = loader;
        }

        /**
         * Synchronized so numbering a request and storing it in running happen together.
         */
        synchronized Observable<T> update() {
            final int number = ++started;
            // cache() makes the loader's request run once, shared by the subscription below and by
            // the caller's.
            Observable<T> request = loader.call()
                    .doOnNext(value -> show(number, value))
                    .doOnTerminate(this::finished)
                    .cache();
            // Set before subscribing. A loader that finishes during subscribe calls finished()
            // then, and running ends null instead of holding a finished request.
            running = request;
            // Started here, so a caller that ignores the result still refreshes the dataset.
            request.subscribe(value -> { }, e -> Timber.e(e, "%s update failed", name));
            return request;
        }

        /** An answer to an older request that lands after a newer one's (sent before a log in, say) is dropped. */
        void show(int number, T value) {
            synchronized (this) {
                // Equal numbers pass, so several values from one request are all shown. Example:
                // requests 1 and 2 start; 2 answers, so shown becomes 2; when 1 answers later, 1 <
                // 2 drops it.
                if (number < shown) {
                    return;
                }
                shown = number;
            }
            // Emitted outside the lock, so subscriber code doesn't run while the dataset is
            // locked.
            subject.onNext(value);
        }

        synchronized void finished() {
            // Runs on completion and on error, so a failed first load leaves no value and no
            // running request, and the next updates() subscriber loads again.
            running = null;
        }

        Observable<T> updates() {
            return Observable.defer(() -> {
                synchronized (this) {
                    // Checked under the lock so two subscribers arriving together start only one
                    // load. Loader errors only reach the log, never this subject, so its
                    // subscribers never get an error.
                    if (!subject.hasValue() && running == null) {
                        update();
                    }
                }
                return subject;
            });
        }
    }
}
