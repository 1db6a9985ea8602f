/*
 * Keeps the server content as a newest-first list and, on every change of any source, combines it
 * with local sends and edits, polls, ads, recent attendees, briefcases and the profile into one
 * list. agregate triggers the first load. loadNewer and updateItems refetch the newest span
 * through fetchNewer and applyNewer, and updateItems also pages older content through applyOlder
 * with the stored cursor. Content, cursor and the loading flag are shared state guarded by the
 * instance monitor, and every change of content is handed to ReactiveDataFacade.setTimeline as a
 * copy.
 */
package com.brivivel.android.app.providers.timeline;

import com.brivivel.android.app.adapters.timeline.PollThanksTimeLineViewHolder;
import com.brivivel.android.app.dagger.AppStageScope;
import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.briefcase.AdsHideBriefcase;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentEntry;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLineResponse;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollEntry;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.model.timeline.recent.RecentAttendeeItem;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * Builds the timeline: the server content (paged with timeline.fetch, newest first) with the
 * local sends and edits of LocalTimelineManager, quick polls, ads and the recent attendees
 * carousel, and a login card for a user without a profile.
 */
@AppStageScope
public class TimeLineAgregator {

    /**
     * The card that invites a user without a profile to sign up or log in.
     */
    public static class LoginCardItem implements TimeLineItem {

        @Override
        public String getId() {
            // A fixed id, so every rebuild produces a login card with the same id.
            return "timeline:login";
        }

        @Override
        public Date getTimeStamp() {
            // Undated; the item is placed first by merge, not by the timestamp sort.
            return null;
        }

        @Override
        public EntryType getTimeLineType() {
            return EntryType.OTHER;
        }
    }

    private final SocialProvider mSocialProvider;
    private final ReactiveDataFacade mDataFacade;
    private final LocalTimelineManager mLocalTimelineManager;
    private final BriefcaseHelper mBriefcaseHelper;

    /**
     * Starts as an empty map so filterHidden can query it before setCustomStore is called; it is
     * only read here, with containsKey.
     */
    private Map<?, ?> mCustomStore = new HashMap<>();

    // server content, newest first
    private List<AbstractTimeLineContentItem> mContent;
    /**
     * Cursor of the page after the oldest loaded item; applyOlder always replaces it, applyNewer
     * only when the fetched span did not overlap loaded content.
     */
    private String mOlderCursor;
    /**
     * False until a load reports a cursor, so updateItems does not page older before that.
     */
    private boolean mHasOlder;
    /**
     * Stops updateItems from starting a second older-page request while one is running; cleared in
     * applyOlder and on failure.
     */
    private boolean mLoadingOlder;

    /**
     * Seeded with empty lists, as are the ads and recent attendees, so combineLatest in agregate
     * can emit before these extras arrive.
     */
    private final BehaviorSubject<List<QuickPollTimeLineItem>> mPolls = BehaviorSubject.create(Collections.<QuickPollTimeLineItem>emptyList());
    private final BehaviorSubject<List<Advertisement>> mAds = BehaviorSubject.create(Collections.<Advertisement>emptyList());
    private final BehaviorSubject<List<Attendee>> mRecent = BehaviorSubject.create(Collections.<Attendee>emptyList());

    @Inject
    public TimeLineAgregator(SocialProvider socialProvider, ReactiveDataFacade dataFacade,
                             LocalTimelineManager localTimelineManager, BriefcaseHelper briefcaseHelper) {
        mSocialProvider = socialProvider;
        mDataFacade = dataFacade;
        mLocalTimelineManager = localTimelineManager;
        mBriefcaseHelper = briefcaseHelper;
    }

    /**
     * The adapter's store: poll votes shown as a thanks card are kept there.
     */
    public void setCustomStore(Map<?, ?> customStore) {
        mCustomStore = customStore;
    }

    /**
     * The whole timeline, again on every change. The first subscriber loads the newest page.
     */
    public Observable<List<TimeLineItem>> agregate() {
        // defer runs the check at subscription time: a subscription that finds mContent still null
        // starts loadNewer.
        return Observable.defer(() -> {
            synchronized (this) {
                if (mContent == null) {
                    loadNewer(null).subscribe(content -> { }, e -> Timber.e(e, "timeline loading failed"));
                }
            }
            // combineLatest emits only after every source has emitted once; the my-attendee stream
            // starts with null so a user without an attendee record still gets a timeline, and
            // merge rebuilds the whole list on each emission.
            return Observable.combineLatest(
                    mLocalTimelineManager.timeline(),
                    mPolls,
                    mAds,
                    mRecent,
                    mBriefcaseHelper.getBriefcaseObservable(),
                    mDataFacade.getAttendeeAllUpdates(),
                    mDataFacade.getMyAttendeeUpdates().startWith((Attendee) null),
                    mDataFacade.getProfileUpdates(),
                    this::merge);
        });
    }

    /**
     * Reloads from the newest item down to newerItemId (the newest one shown; null reloads the
     * first page only), and the polls, ads and recent attendees with it.
     */
    public Observable<List<AbstractTimeLineContentItem>> loadNewer(String newerItemId) {
        // fetchNewer starts at the first page and walks pages until newerItemId shows up;
        // applyNewer splices the result into the loaded content.
        Observable<List<AbstractTimeLineContentItem>> content = fetchNewer(null, newerItemId, new ArrayList<>())
                .map(this::applyNewer);
        // Each extra publishes into its own subject; the first failure among them is logged and
        // ends the extras without an error, so the content result still comes through.
        Observable<Object> others = Observable.<Object>merge(
                mSocialProvider.pollsForTimeline()
                        .doOnNext(response -> mPolls.onNext(itemsOrEmpty(response.items))),
                mSocialProvider.adsAll(null)
                        .doOnNext(response -> mAds.onNext(itemsOrEmpty(response.items))),
                mSocialProvider.recentAttendees()
                        .doOnNext(response -> mRecent.onNext(itemsOrEmpty(response.items))))
                .onErrorResumeNext(e -> {
                    Timber.e(e, "timeline extras not loaded");
                    return Observable.empty();
                });
        // zip waits for the content and for the extras to finish, then emits only the content; the
        // extras' values reach the timeline through their subjects.
        return Observable.zip(content, others.toList(), (items, ignored) -> items);
    }

    /**
     * Called with the ids of the newest and the oldest item in view (the newest is null at the
     * top); fetches the items in view again, and loads the next older page once the view nears
     * the end of what is loaded.
     */
    public void updateItems(String newestVisibleId, String oldestVisibleId) {
        // Nothing happens before the first load has set mContent.
        synchronized (this) {
            if (mContent == null) {
                return;
            }
        }
        // the items in view are fetched again, so what changed on the server (a hide, a report) shows
        fetchNewer(null, oldestVisibleId, new ArrayList<>()).map(this::applyNewer)
                .subscribe(content -> { }, e -> Timber.e(e, "timeline items in view not updated"));
        // Checking the flags and setting mLoadingOlder in one synchronized block keeps two calls
        // from both starting an older-page request.
        synchronized (this) {
            if (!mHasOlder || mLoadingOlder) {
                return;
            }
            // Example with 20 loaded items: an oldest visible index of 0 to 17 returns here, 18 or
            // 19 goes on to load; a null id always goes on, an unknown non-null id (-1) returns.
            int index = indexOf(mContent, oldestVisibleId);
            if (index < mContent.size() - 2 && oldestVisibleId != null) {
                return;
            }
            mLoadingOlder = true;
        }
        // Uses the cursor left by the last applyNewer or applyOlder; applyOlder appends the page
        // and clears the flag.
        mSocialProvider.timelineFetch(mOlderCursor)
                .subscribe(this::applyOlder, e -> {
                    Timber.e(e, "older timeline items not loaded");
                    synchronized (this) {
                        mLoadingOlder = false;
                    }
                });
    }

    /**
     * Drops hidden content, except what its owner hid from the owner's own view, and polls that
     * are not to be answered or shown any more: drafts, hidden ones, and non-public ones already
     * voted unless the store still shows their thanks card.
     */
    public static <T extends TimeLineItem> List<T> filterHidden(List<? extends T> items, String myAttendeeId,
                                                                Map<?, ?> customStore) {
        // Keeps the input order and only removes items; items of other types pass unchanged.
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (item instanceof AbstractTimeLineContentItem) {
                AbstractTimeLineContentEntry entry = ((AbstractTimeLineContentItem) item).getContent();
                Hidden hidden = entry == null ? null : entry.hidden;
                // Hidden content stays only when the viewer owns it and hidden.by is "owner"; with
                // a null myAttendeeId all hidden content goes.
                if (hidden != null && hidden.status) {
                    boolean mine = myAttendeeId != null && entry.owner != null && myAttendeeId.equals(entry.owner.id);
                    if (!mine || !"owner".equals(hidden.by)) {
                        continue;
                    }
                }
            } else if (item instanceof QuickPollTimeLineItem) {
                QuickPollEntry poll = ((QuickPollTimeLineItem) item).entry;
                if (poll == null || "draft".equals(poll.status) || (poll.hidden != null && poll.hidden.status)) {
                    continue;
                }
                // A voted poll that is not public stays only while the store holds the key PREFIX
                // plus poll id; voted public polls stay.
                if (poll.voted > 0 && !poll.isPublic
                        && !customStore.containsKey(PollThanksTimeLineViewHolder.PREFIX + poll.id)) {
                    continue;
                }
            }
            result.add(item);
        }
        return result;
    }

    private List<TimeLineItem> merge(List<AbstractTimeLineContentItem> content, List<QuickPollTimeLineItem> polls,
                                     List<Advertisement> ads, List<Attendee> recent, List<Briefcase> briefcases,
                                     List<Attendee> allAttendees, Attendee myAttendee, Profile profile) {
        // Ads whose id appears in an AdsHideBriefcase that is not itself marked hidden are left
        // out.
        Set<String> hiddenAds = new HashSet<>();
        for (Briefcase briefcase : briefcases) {
            if (briefcase instanceof AdsHideBriefcase && !briefcase.isBriefcaseHidden()) {
                hiddenAds.add(briefcase.getItemId());
            }
        }

        // Content, polls and visible ads are ordered together by timestamp; the login card and
        // carousel go ahead of them afterwards.
        List<TimeLineItem> dated = new ArrayList<>(content);
        dated.addAll(polls);
        for (Advertisement ad : ads) {
            if (!hiddenAds.contains(ad.id)) {
                dated.add(ad);
            }
        }
        // newest first; the sort is stable, so content keeps the server's order
        Collections.sort(dated, (a, b) -> {
            // Undated items sort before dated ones and equal to each other; dated ones compare
            // reversed, so a later date comes first.
            Date first = a.getTimeStamp();
            Date second = b.getTimeStamp();
            if (first == null || second == null) {
                return first == second ? 0 : (first == null ? -1 : 1);
            }
            return second.compareTo(first);
        });

        // Result order: login card (only when profile is null), the recent attendees carousel
        // (only when non-empty), then the filtered dated items.
        List<TimeLineItem> items = new ArrayList<>();
        if (profile == null) {
            items.add(new LoginCardItem());
        }
        if (!recent.isEmpty()) {
            items.add(new RecentAttendeeItem(recent, allAttendees));
        }
        items.addAll(filterHidden(dated, myAttendee != null ? myAttendee.id : null, mCustomStore));
        return items;
    }

    /**
     * Fetches page after page with the previous response's cursor, adding to collected, until
     * newerItemId is in a page, no next page exists, or newerItemId is null (one page only); the
     * Page cursor is the one after the last page fetched, null when there is none.
     */
    private Observable<Page> fetchNewer(String cursor, String newerItemId, List<AbstractTimeLineContentItem> collected) {
        return mSocialProvider.timelineFetch(cursor).flatMap(response -> {
            List<AbstractTimeLineContentItem> items = itemsOrEmpty(response.items);
            collected.addAll(items);
            // An empty page counts as the last one even when the server sent a cursor.
            boolean last = response.cursor == null || items.isEmpty();
            if (newerItemId == null || last || indexOf(items, newerItemId) >= 0) {
                return Observable.just(new Page(collected, last ? null : response.cursor));
            }
            return fetchNewer(response.cursor, newerItemId, collected);
        });
    }

    /**
     * The fetched items replace the newest span; loaded items older than it stay.
     */
    private synchronized List<AbstractTimeLineContentItem> applyNewer(Page page) {
        // Walks the fetched items from the oldest upward and takes the first one also loaded;
        // loaded items after that position not already fetched follow the fetched ones. Example:
        // loaded [A,B,C,D,E], fetched [X,A,C]: C is at 2, result [X,A,C,D,E], and B, no longer
        // returned, is dropped.
        List<AbstractTimeLineContentItem> result = new ArrayList<>(page.items);
        int overlap = -1;
        if (mContent != null) {
            for (int i = page.items.size() - 1; i >= 0 && overlap < 0; i--) {
                overlap = indexOf(mContent, page.items.get(i).id);
            }
        }
        if (overlap >= 0) {
            Set<String> ids = idsOf(result);
            for (AbstractTimeLineContentItem item : mContent.subList(overlap + 1, mContent.size())) {
                if (!ids.contains(item.id)) {
                    result.add(item);
                }
            }
        } else {
            // Without an overlap the fetched span replaces everything, so its cursor becomes the
            // paging cursor; with one, the stored cursor below the loaded tail is kept.
            mOlderCursor = page.cursor;
            mHasOlder = page.cursor != null;
        }
        mContent = result;
        // The facade gets its own list object, so later appends to mContent in applyOlder do not
        // change it.
        mDataFacade.setTimeline(new ArrayList<>(result));
        return result;
    }

    /**
     * Appends older items not already loaded, in server order, to mContent; the copy is published
     * to the facade outside the lock.
     */
    private void applyOlder(TimeLineResponse response) {
        List<AbstractTimeLineContentItem> content;
        synchronized (this) {
            List<AbstractTimeLineContentItem> items = itemsOrEmpty(response.items);
            Set<String> ids = idsOf(mContent);
            for (AbstractTimeLineContentItem item : items) {
                if (!ids.contains(item.id)) {
                    mContent.add(item);
                }
            }
            mOlderCursor = response.cursor;
            // An empty older page ends paging even when a cursor came back.
            mHasOlder = response.cursor != null && !items.isEmpty();
            mLoadingOlder = false;
            content = new ArrayList<>(mContent);
        }
        mDataFacade.setTimeline(content);
    }

    private static <T> List<T> itemsOrEmpty(List<T> items) {
        return items == null ? Collections.<T>emptyList() : items;
    }

    /**
     * Linear search by id; -1 for a null id or no match.
     */
    private static int indexOf(List<? extends AbstractTimeLineContentItem> items, String id) {
        if (id != null) {
            for (int i = 0; i < items.size(); i++) {
                if (id.equals(items.get(i).id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static Set<String> idsOf(List<? extends AbstractTimeLineContentItem> items) {
        Set<String> ids = new HashSet<>();
        for (AbstractTimeLineContentItem item : items) {
            ids.add(item.id);
        }
        return ids;
    }

    private static final class Page {
        final List<AbstractTimeLineContentItem> items;
        final String cursor;

        Page(List<AbstractTimeLineContentItem> items, String cursor) {
            this.items = items;
            this.cursor = cursor;
        }
    }
}
