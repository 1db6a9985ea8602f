/*
 * Keeps optimistic local copies of the timeline posts and photos the user creates, plus pending
 * edits, and merges them into the server timeline until the server content reflects them. Creating
 * content adds a fake item marked SENDING, signals the updates subject, and starts a request whose
 * result marks the item SENT (with the server id and rev) or FAILED. timeline() re-merges the
 * fakes whenever the server timeline, the attendee badge map or the updates subject emits. Fakes
 * and edits that the server already shows are removed while badges are replaced, before the merge.
 * getFakeUpdates() turns failed items and edits into messages with retry and cancel actions, and
 * every request subscription goes into one composite so destroy() can stop them.
 */
package com.brivivel.android.app.providers.timeline;

import amazon.AmazonS3Tool;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.drasanex.lib.SocialNetwork;
import com.brivivel.android.app.dagger.AppStageScope;
import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimeLineDisplayGroup;
import com.brivivel.android.app.model.timeline.TimeLinePhoto;
import com.brivivel.android.app.model.timeline.TimeLinePhotoContentEntry;
import com.brivivel.android.app.model.timeline.TimeLinePost;
import com.brivivel.android.app.model.timeline.TimeLinePostContentEntry;
import com.brivivel.android.app.model.timeline.UserTimelineContent;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.confj9jxmu.R;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;
import javax.inject.Inject;

/**
 * One instance per app-stage scope, so the fake list and the edit map are shared by every caller
 * that the scope injects.
 */
@AppStageScope
public class LocalTimelineManager {

    @Inject Context context;
    @Inject ReactiveDataFacade reactiveDataFacade;
    @Inject OkHttpClient httpClient;
    @Inject SocialProvider socialProvider;

    @Inject public LocalTimelineManager() { }

    /**
     * Posts and photo groups created locally and not yet matched by server content. Adding,
     * removing and the snapshot used for merging all take mContentMonitor.
     */
    private List<AbstractTimeLineContentItem> mFakeContentList = new ArrayList<>();
    /**
     * Pending edits keyed by content id; a second edit of the same content replaces the first. An
     * entry stays after a successful send until the server timeline shows a rev that sorts after
     * it.
     */
    private Map<String, ContentEditAction> mEditsMap = new HashMap<>();
    private Object mContentMonitor = new Object();
    private CompositeSubscription mGlobalSubscription = new CompositeSubscription();

    /**
     * Carries no data: each onNext only signals that the fakes or edits changed. The null initial
     * value gives subscribers of getFakeUpdates and timeline a first emission at once, without
     * waiting for a change.
     */
    private BehaviorSubject<Void> updates = BehaviorSubject.create((Void) null);


    /**
     * Each signal rebuilds the failed list; switchMap drops any build left over from an earlier
     * signal.
     */
    public Observable<List<FailedAction>> getFakeUpdates() {
        return updates.switchMap(v -> buildFakeUpdates(v));
    }

    private Observable<List<FailedAction>> buildFakeUpdates(Void none) {
        Observable<List<FailedAction>> contentEvents;

        // Iterates copies, so changes made while the list is built don't disturb the walk. Failed
        // items come before failed edits in the result.
        Observable<FailedAction> content = Observable.from(new ArrayList<>(mFakeContentList))
            .filter(LocalTimelineManager::isFailedItem)
            .map(item -> failedItemAction((AbstractTimeLineContentItem) item));

        Observable<FailedAction> edits = Observable.from(new ArrayList<>(mEditsMap.values()))
            .filter(LocalTimelineManager::isFailedEdit)
            .map(edit -> failedEditAction((ContentEditAction) edit));

        contentEvents = Observable.concat(content, edits).toList();

        return contentEvents;
    }

    private static Boolean isFailedItem(AbstractTimeLineContentItem item) {
        return item.status == SendingStatus.FAILED;
    }

    private FailedAction failedItemAction(AbstractTimeLineContentItem failed) {
        String msg;
        // Photo groups report as photo failures; every other fake item reports as a message.
        if (failed instanceof TimeLineDisplayGroup) {
            msg = context.getString(R.string.your_smth_couldnt_be_sent, context.getString(R.string.photo).toLowerCase());
        } else {
            msg = context.getString(R.string.your_smth_couldnt_be_sent, context.getString(R.string.message).toLowerCase());
        }

        final AbstractTimeLineContentItem itemToRetry = failed;
        // Both actions are bound to this very item, so the same list entry is resent or removed.
        Action0 retry = () -> retryItem(itemToRetry);
        Action0 cancel = () -> cancelItem(itemToRetry);

        return new FailedAction(msg, retry, cancel);
    }

    private void retryItem(AbstractTimeLineContentItem toRetry) {
        retry(toRetry);
    }

    private void cancelItem(AbstractTimeLineContentItem toCancel) {
        cancel(toCancel);
    }

    private static Boolean isFailedEdit(ContentEditAction event) {
        return event.status == SendingStatus.FAILED;
    }

    private FailedAction failedEditAction(ContentEditAction event) {
        String msg;


        // Edits choose their wording from the photo flag stored when the edit was made.
        if (event.photo) {
            msg = context.getString(R.string.your_smth_couldnt_be_edited, context.getString(R.string.photo).toLowerCase());
        } else {
            msg = context.getString(R.string.your_smth_couldnt_be_edited, context.getString(R.string.message).toLowerCase());
        }

        final ContentEditAction eventToRetry = event;
        Action0 retry = () -> retryEdit(eventToRetry);
        Action0 cancel = () -> cancelEdit(eventToRetry);

        return new FailedAction(msg, retry, cancel);
    }

    private void retryEdit(ContentEditAction toRetry) {
        retry(toRetry);
    }

    private void cancelEdit(ContentEditAction toCancel) {
        cancel(toCancel);
    }

    /**
     * Returns null when no edit is pending for that id. The entry remains after a successful send
     * until timeline content with a newer rev arrives.
     */
    public ContentEditAction getContentEdit(String contentId) {
        return mEditsMap.get(contentId);
    }

    public Subscription createPost(String text, List<Attachment> attachments, List<SocialNetwork> networks) {
        // Blocks the calling thread until the attendee stream emits its first value, so the fake
        // can carry the user as its owner.
        Attendee my = (Attendee) reactiveDataFacade.getMyAttendeeUpdates().toBlocking().first();

        final TimeLinePost fakePost = new TimeLinePost();
        fakePost.entry = new TimeLinePostContentEntry();
        fakePost.entry.createdAt = fakePost.entry.updatedAt = new Date();
        fakePost.entry.attrs = new TimeLinePostContentEntry.PostAttrs();
        fakePost.entry.attrs.text = text;
        fakePost.entry.attachments = attachments;
        fakePost.entry.owner = my;
        fakePost.entry.hidden = Hidden.shown();
        // SENDING keeps the item out of the failed list while mergeFakeContent still shows it.
        fakePost.fake = true;
        fakePost.status = SendingStatus.SENDING;

        // Added and signalled before the request starts, so the item is in the list before any
        // result callback can change its status.
        addFake(fakePost);

        Subscription subscription = sendPost(fakePost, networks);
        // Tracked so destroy() stops it; the caller gets the same handle to stop just this send.
        mGlobalSubscription.add(subscription);

        return subscription;
    }

    public Subscription createPhoto(String text, Uri localImageUri, List<Attachment> attachments, List<SocialNetwork> networks) {
        Attendee my = (Attendee) reactiveDataFacade.getMyAttendeeUpdates().toBlocking().first();

        final TimeLinePhoto fakePhoto = new TimeLinePhoto();
        fakePhoto.entry = new TimeLinePhotoContentEntry();
        fakePhoto.entry.createdAt = fakePhoto.entry.updatedAt = new Date();
        fakePhoto.entry.attrs = new TimeLinePhotoContentEntry.PhotoAttrs();
        fakePhoto.entry.attrs.title = text;
        fakePhoto.entry.attrs.localImageUri = localImageUri;
        fakePhoto.entry.attachments = attachments;
        fakePhoto.entry.owner = my;
        fakePhoto.entry.hidden = Hidden.shown();
        fakePhoto.fake = true;
        fakePhoto.status = SendingStatus.SENDING;

        // The photo is wrapped in a one-photo display group; the group, not the photo, sits in the
        // fake list and is what retry and cancel receive.
        final TimeLineDisplayGroup group = new TimeLineDisplayGroup();
        group.status = SendingStatus.SENDING;
        group.entry = Arrays.asList(fakePhoto);

        addFake(group);

        Subscription subscription = sendPhoto(group, networks);
        mGlobalSubscription.add(subscription);

        return subscription;
    }

    private Subscription sendPost(final TimeLinePost fakePost, final List<SocialNetwork> networks) {

        // Network posts are requested before and independently of the server call. retry passes
        // null, so the networks are asked only once.
        if (networks != null) {
            for (SocialNetwork network : networks) {
                network.requestPostMessage(fakePost.entry.attrs.text);
            }
        }

        return socialProvider.timelineCreatePost(fakePost.entry.attrs.text, fakePost.entry.attachments)
                .subscribe(newPostResult -> applySentPost(fakePost, newPostResult), t -> onPostFailed(fakePost, t));
    }

    /**
     * Expects the server result as [id, rev]. No timeline signal is sent here; the fake keeps
     * showing until server content with this id arrives and removePendingFor drops it.
     */
    private static void applySentPost(TimeLinePost fakePost, String[] postCreated) {
        fakePost.status = SendingStatus.SENT;
        fakePost.id = postCreated[0];
        fakePost.rev = postCreated[1];
    }

    /**
     * FAILED hides the fake from the merged timeline and puts it in getFakeUpdates; the signal
     * makes both refresh.
     */
    private void onPostFailed(TimeLinePost fakePost, Throwable t) {
        fakePost.status = SendingStatus.FAILED;
        updateTimeline();
    }

    private Subscription sendPhoto(final TimeLineDisplayGroup fakeGroup, final List<SocialNetwork> networks) {

        // Only the first photo is sent; createPhoto builds groups that hold exactly one.
        final TimeLinePhoto fakePhoto = fakeGroup.entry.get(0);

        final Uri localUri = fakePhoto.entry.attrs.localImageUri;
        final String remoteUrl = fakePhoto.entry.attrs.url;

        final Observable<String> url;
        Observable<byte[]> b;
        if (remoteUrl != null) {
            // already uploaded on a previous attempt
            url = Observable.just(remoteUrl);
            b = null;
        } else {
            // cache() makes the source be read once, even though the bytes feed both the upload
            // and, after success, the temp file for social networks.
            b = readBytes(localUri).cache();
            Observable<byte[]> sharedBytes = b;
            // The uploaded URL is stored on the photo, so a retry after the server call fails
            // reuses it and skips the upload.
            url = sharedBytes.flatMap(this::uploadPhotoBytes)
                    .map(Object::toString)
                    .doOnNext(f -> setPhotoUrl(fakePhoto, f));
        }

        // Null when the upload was skipped. onPhotoSent reads it only when networks is non-null,
        // and retry always passes null networks.
        Observable<byte[]> sharedBytes = b;
        return url
                .flatMap(s -> createPhotoOnServer(fakePhoto, s))
                .subscribe(
                        id -> onPhotoSent(fakeGroup, fakePhoto, networks, sharedBytes, id),
                        t -> onPhotoFailed(fakePhoto, fakeGroup, t)
                );
    }

    private Observable<?> uploadPhotoBytes(final byte[] bytes) {
        return AmazonS3Tool.upload(bytes, httpClient);
    }

    private static void setPhotoUrl(TimeLinePhoto fakePhoto, String f) {
        fakePhoto.entry.attrs.url = f;
    }

    private Observable<String[]> createPhotoOnServer(final TimeLinePhoto fakePhoto, final String imgUrl) {
        return socialProvider.timelineCreatePhoto(fakePhoto.entry.attrs.title, imgUrl, fakePhoto.entry.attachments);
    }

    /**
     * Expects [id, rev] like a sent post. The statuses change without a timeline signal; the fake
     * stays until server content holds the same photo id.
     */
    private void onPhotoSent(final TimeLineDisplayGroup fakeGroup, final TimeLinePhoto fakePhoto, final List<SocialNetwork> networks, final Observable<byte[]> sharedBytes, final String[] id) {
        fakeGroup.status = SendingStatus.SENT;
        fakePhoto.status = SendingStatus.SENT;
        fakePhoto.id = id[0];
        fakePhoto.rev = id[1];
        // the group takes its photo's id, as a sent post does, so it stays apart from other fakes
        fakeGroup.id = id[0];

        if (networks != null) {
            // cache() makes the temp file be written once and shared by every network.
            Observable<File> bytes = sharedBytes.flatMap(this::saveTempFile).cache();

            for (SocialNetwork sn : networks) {
                Observable<Integer> photoSendObservable = bytes
                        .flatMap(bitmap -> sendPhotoToNetwork(sn, fakePhoto, bitmap));

                // Each network's share is tracked separately, and a failure there is only logged;
                // it leaves the photo's SENT status as it is.
                mGlobalSubscription.add(
                        photoSendObservable.subscribe(
                                integer -> logPhotoSent(sn, integer),
                                t -> logPhotoFailed(sn, t)
                        )
                );
            }
        }
    }

    private Observable<File> saveTempFile(byte[] bytes) {
        return RxUtils.saveTempFile(bytes, context);
    }

    private static Observable sendPhotoToNetwork(SocialNetwork sn, TimeLinePhoto fakePhoto, File bitmap) {
        return SocialManagerUtils.sendPhotoObservable(sn, fakePhoto.entry.attrs.title, bitmap);
    }

    private static void logPhotoSent(SocialNetwork sn, Integer integer) {
        Timber.d("Photo send to SN %s", sn.toString());
    }

    private static void logPhotoFailed(SocialNetwork sn, Throwable t) {
        Timber.e(t, "Photo NOT send to SN %s", sn.toString());
    }

    /**
     * Both the photo and the group are marked, since getFakeUpdates and the merge look at the
     * group while isSameGroupSent looks at the photo.
     */
    private void onPhotoFailed(TimeLinePhoto fakePhoto, TimeLineDisplayGroup group, Throwable t) {
        fakePhoto.status = SendingStatus.FAILED;
        group.status = SendingStatus.FAILED;
        updateTimeline();
    }

    public Subscription edit(String contentId, String contentRev, String newText, List<Attachment> attachments, boolean photo) {
        // Stored and signalled before the request, so getContentEdit sees the pending edit at
        // once; put replaces any earlier edit for the same id.
        ContentEditAction event = new ContentEditAction(contentId, contentRev, SendingStatus.SENDING, newText, attachments, photo);

        mEditsMap.put(contentId, event);
        updateTimeline();


        Subscription subscription = editPostRequest(event);
        mGlobalSubscription.add(subscription);

        return subscription;
    }

    private Subscription editPostRequest(ContentEditAction event) {
        final Observable<String[]> request;
        // The photo flag picks the endpoint; both results are read as [id, rev].
        if (event.photo) {
            request = socialProvider.timelineEditPhoto(event.id, event.rev, event.text, event.attachments);
        } else {
            request = socialProvider.timelineEditPost(event.id, event.rev, event.text, event.attachments);
        }

        return request.subscribe(
                result -> applyEditSuccess(event, result),
                t -> onEditFailed(event, t)
        );
    }

    /**
     * Only the rev, at index 1, is kept; removePendingFor compares server revs against it.
     */
    private static void applyEditSuccess(ContentEditAction event, String[] updateResult) {
        event.status = SendingStatus.SENT;
        event.rev = updateResult[1];
    }

    private void onEditFailed(ContentEditAction event, Throwable t) {
        event.status = SendingStatus.FAILED;
        updateTimeline();
    }

    private Observable<byte[]> readBytes(final Uri localUri) {
        return RxUtils.async(() -> readBytesFromUri(localUri), Schedulers.io());
    }

    /**
     * Reads the whole stream into memory. Any exception, including a failed open, is rethrown
     * unchecked so it can leave the lambda; closing the Okio source also closes the stream under
     * it.
     */
    private byte[] readBytesFromUri(Uri localUri) {
        InputStream inputStream;
        ContentResolver cr = context.getContentResolver();
        BufferedSource source;
        try {
            inputStream = cr.openInputStream(localUri);
            source = Okio.buffer(Okio.source(inputStream));
            try {
                return source.readByteArray();
            } finally {
                source.close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Accepts the payloads captured by failedItemAction and failedEditAction. Setting SENDING and
     * signalling first takes the item out of the failed list and, for fakes, puts it back into the
     * merged timeline. Posts and photos are resent with null networks. Any other payload returns
     * an empty subscription and changes nothing.
     */
    public Subscription retry(Object payload) {
        Subscription subscription;
        if (payload instanceof TimeLinePost) {
            TimeLinePost fake = (TimeLinePost) payload;

            fake.status = SendingStatus.SENDING;
            updateTimeline();

            subscription = sendPost(fake, null);
            mGlobalSubscription.add(subscription);
        } else if (payload instanceof TimeLineDisplayGroup) {
            TimeLineDisplayGroup fake = (TimeLineDisplayGroup) payload;

            fake.status = SendingStatus.SENDING;
            updateTimeline();

            subscription = sendPhoto(fake, null);
            mGlobalSubscription.add(subscription);
        } else if (payload instanceof ContentEditAction) {
            ContentEditAction event = (ContentEditAction) payload;
            event.status = SendingStatus.SENDING;
            updateTimeline();

            subscription = editPostRequest(event);
            mGlobalSubscription.add(subscription);
        } else {
            subscription = Subscriptions.empty();
        }

        return subscription;
    }

    /**
     * Removal uses list equality; the signal drops the item from both the timeline and the failed
     * list.
     */
    public void cancel(AbstractTimeLineContentItem fakeContent) {
        synchronized (mContentMonitor) {
            mFakeContentList.remove(fakeContent);
        }

        updateTimeline();
    }

    /**
     * Removes whatever edit is pending under that id, even if it is a newer edit than the one
     * passed.
     */
    public void cancel(ContentEditAction fakeEdit) {
        mEditsMap.remove(fakeEdit.id);

        updateTimeline();
    }

    private void addFake(AbstractTimeLineContentItem fakeContent) {
        synchronized (mContentMonitor) {
            mFakeContentList.add(fakeContent);
        }

        updateTimeline();
    }

    private void updateTimeline() {
        updates.onNext((Void) null);
    }

    /**
     * Emits the server timeline with badges resolved and fakes merged in. The empty badge map goes
     * first so content shows before attendees load; each later badge map restarts the server
     * timeline through switchMap. combineLatest keeps only the content, and updates is included so
     * any change to the fakes or edits re-runs the merge with the latest content.
     */
    public Observable<List<AbstractTimeLineContentItem>> timeline() {
        return Observable.combineLatest(
            Observable.concat(
                Observable.just(
                    new HashMap<String, Badge>()
                ), reactiveDataFacade.getAttendeeAllUpdates()
                        .doOnNext(LocalTimelineManager::logAttendeesLoaded)
                        .flatMap(LocalTimelineManager::attendeeBadges)
            )
            .switchMap(this::withBadges),
            updates,
            (contentEvents, none) -> contentEvents
        )
        .flatMap(this::mergeFakeContent);
    }

    private static void logAttendeesLoaded(List attendees) {
        Timber.d("Attendee all loaded, ", attendees);
    }

    /**
     * Maps attendee id to badge; for a duplicate id, toMap keeps the badge of the last attendee
     * seen.
     */
    private static Observable<Map<String, Badge>> attendeeBadges(List<Attendee> attendees) {
        return Observable.from(attendees).toMap(LocalTimelineManager::attendeeId, LocalTimelineManager::attendeeBadge);
    }

    private static String attendeeId(Attendee at) {
        return at.id;
    }

    private static Badge attendeeBadge(Attendee at) {
        return at.badge;
    }

    private Observable<List<AbstractTimeLineContentItem>> withBadges(final Map<String, Badge> badges) {
        Timber.d("badges map loaded, map size = ", badges.size());

        // Looks the badge up in the latest map and falls back to the attendee's own badge when the
        // id is missing, as it is for every attendee while the initial empty map is in use.
        Func1<Attendee, Badge> resolver = attendee -> {
            Badge b = badges.get(attendee.id);
            if (b == null) {
                b = attendee.badge;
            }
            return b;
        };

        final Func1<Attendee, Badge> badgeResolver = resolver;

        return reactiveDataFacade.getTimelineUpdates()
                .flatMap(events -> replaceBadgesInContent(badgeResolver, events));
    }

    private Observable<List<AbstractTimeLineContentItem>> replaceBadgesInContent(Func1<Attendee, Badge> badgeResolver, List<AbstractTimeLineContentItem> events) {
        // Items are filtered, given badges and checked against pending fakes and edits, in that
        // order. The removal runs here, before mergeFakeContent, so a fake the server already
        // holds is not merged again.
        return Observable.from(events)
            .filter(LocalTimelineManager::hasContentOrText)
            .doOnNext(ev -> replaceBadgeIn(badgeResolver, ev))
            .doOnNext(this::removePendingFor)
            .toList();

    }

    /**
     * Posts are kept only with non-blank text: "  " trims to empty and is dropped, and false is
     * the fallback handed to Utils.nullSafe. Other items are kept when non-null.
     */
    private static Boolean hasContentOrText(AbstractTimeLineContentItem event) {
        return event instanceof TimeLinePost ?
            Utils.nullSafe(() -> hasText(event), Boolean.valueOf(false))
            : Boolean.valueOf(event != null);
    }

    private static Boolean hasText(AbstractTimeLineContentItem event) {
        return ! TextUtils.isEmpty(((TimeLinePost) event).entry.attrs.text.trim());
    }

    private static void replaceBadgeIn(Func1<Attendee, Badge> badgeResolver, AbstractTimeLineContentItem event) {
        if (event instanceof UserTimelineContent) {
            ((UserTimelineContent) event).replaceBadge(badgeResolver);
        }
    }

    // drops local fakes and pending edits that the server content already reflects
    private void removePendingFor(final AbstractTimeLineContentItem event) {

        if (event instanceof TimeLineDisplayGroup) {
            TimeLineDisplayGroup group = (TimeLineDisplayGroup) event;

            // Iterates a copy because removeFakeGroup changes the list during the walk.
            Observable.from(new ArrayList<>(mFakeContentList))
                    .ofType(TimeLineDisplayGroup.class)
                    .filter(fakeGroup -> isSameGroupSent(fakeGroup, group))
                    .subscribe(this::removeFakeGroup);

            // Each server photo whose rev sorts after the rev of its pending edit clears that
            // edit. String.compareTo orders revs character by character, so "3" sorts after "2".
            Observable.from(group.entry)
                    .filter(this::isEditNewer)
                    .subscribe(this::removeEdit);

        } else if (event instanceof TimeLinePost) {
            TimeLinePost post = (TimeLinePost) event;

            Observable.from(new ArrayList<>(mFakeContentList))
                    .ofType(TimeLinePost.class)
                    .filter(fakePost -> isSameSentPost(post, fakePost))
                    .subscribe(this::removeFakePost);

            // For posts, an edit with no rev is dropped as soon as the post appears; otherwise the
            // post's rev must sort after the edit's.
            ContentEditAction edit = mEditsMap.get(post.id);
            if (edit != null &&
                            (edit.rev == null || post.rev.compareTo(edit.rev) > 0)) {
                mEditsMap.remove(post.id);
                Timber.d("removed pending edit for %s", post.id);
            }
        }
    }

    /**
     * Matches when any server photo has the fake's photo id and that fake photo is SENT.
     */
    private static Boolean isSameGroupSent(TimeLineDisplayGroup fakeGroup, TimeLineDisplayGroup group) {
        for (TimeLinePhoto photo : group.entry) {
            if (photo.id.equals(fakeGroup.entry.get(0).id)) {
                if (fakeGroup.entry.get(0).status == SendingStatus.SENT) {
                    return Boolean.valueOf(true);
                }
            }
        }

        return Boolean.valueOf(false);
    }

    private void removeFakeGroup(TimeLineDisplayGroup group) {
        synchronized (mContentMonitor) {
            mFakeContentList.remove(group);
        }
    }

    private Boolean isEditNewer(TimeLinePhoto photo) {
        ContentEditAction edit = mEditsMap.get(photo.id);
        return edit != null && photo.rev.compareTo(edit.rev) > 0;
    }

    private void removeEdit(TimeLinePhoto photo) {
        ContentEditAction edit = mEditsMap.remove(photo.id);
    }

    private static Boolean isSameSentPost(TimeLinePost post, TimeLinePost fakePost) {
        return post.id.equals(fakePost.id) && fakePost.status == SendingStatus.SENT;
    }

    private void removeFakePost(TimeLinePost post) {
        synchronized (mContentMonitor) {
            mFakeContentList.remove(post);
        }
        Timber.d("removed pending new post for %s", post.id);
    }

    /**
     * Fakes go first, without the failed ones, then server items. distinct keys on id, so when an
     * id is in both, the fake wins: a fake p1 and a server item p1 leave one entry, the fake.
     * Items with no id are keyed by themselves, so fakes that have no id yet are all kept.
     */
    private Observable mergeFakeContent(List<AbstractTimeLineContentItem> content) {
        return Observable.concat(
            Observable.from(fakeSnapshot())
                .filter(LocalTimelineManager::isNotFailed),
            Observable.from(content)
        )
        .distinct(e -> contentId(e) != null ? (Object) contentId(e) : e)
        .toList();
    }

    /**
     * Copied under the lock, since addFake, cancel and the removal helpers change the list under
     * the same monitor.
     */
    private List<AbstractTimeLineContentItem> fakeSnapshot() {
        synchronized (mContentMonitor) {
            return new ArrayList<>(mFakeContentList);
        }
    }

    private static Boolean isNotFailed(AbstractTimeLineContentItem e) {
        return e.status != SendingStatus.FAILED;
    }

    private static String contentId(AbstractTimeLineContentItem e) {
        return e.id;
    }

    /**
     * After unsubscribe the composite also unsubscribes anything added later, so sends started
     * after destroy() are stopped at once.
     */
    public void destroy() {
        mGlobalSubscription.unsubscribe();
    }

}
