/*
 * Wraps the device's RPC API calls behind Rx observables, each tagged with the same device id and
 * signature key. Every request first resolves a device id through deviceIDObservable. That id
 * comes from an in-memory reference, then shared preferences, then a "device.register" call, and
 * concurrent callers share a single pending lookup. Each public method then builds an RpcRequest
 * and hands it to RpcApiClient.call with the API key, an event key and the expected result class.
 * Ticket-verification replies are reshaped from a raw JSON array. Two inTransaction helpers wrap a
 * group of calls in the client's beginBatch/commitBatch pair.
 */
package com.brivivel.android.app.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.brivivel.android.app.dagger.AppStageScope;
import com.brivivel.android.app.dagger.annotations.ApiKey;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.dagger.annotations.IsSingle;
import com.brivivel.android.app.model.PollsListResponse;
import com.brivivel.android.app.model.Rating;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.ads.AdsListResponse;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.attendee.AttendeeActivityItemsResponse;
import com.brivivel.android.app.model.attendee.AttendeeListResponse;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.briefcase.BriefcaseListResponse;
import com.brivivel.android.app.model.chat.ChatMessagesResponse;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.model.eventbrite.EventbriteVerifyResponse;
import com.brivivel.android.app.model.events.EventResponse;
import com.brivivel.android.app.model.notifications.NotificationListResponse;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.profile.BadgeListResponse;
import com.brivivel.android.app.model.profile.LoginResponse;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.profile.tags.BadgeTagsListResponse;
import com.brivivel.android.app.model.timeline.TimeLineResponse;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.rpc.RpcApiClient;
import com.brivivel.android.app.rpc.RpcRequest;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.conference.R;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.android.gms.iid.InstanceID;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;

import timber.log.Timber;
import javax.inject.Inject;

/**
 * One instance per app-stage scope; the device-id cache lives in this instance's constructor
 * closures, so a new scope starts without an in-memory id and falls back to preferences.
 */
@AppStageScope
public class SocialProvider {

    /**
     * Preference key under which the registered device id is persisted across launches.
     */
    public static final String DEVICE_ID = "deviceId";

    @Inject Context context;
    /**
     * Used only to convert the attendee element of a ticket-verification reply into
     * EventbriteAttendee.
     */
    @Inject ObjectMapper objectMapper;

    /**
     * Package-visible rather than private, so same-package code can reach the client directly.
     */
    final RpcApiClient mRpcClient;
    private final String mApiKey;
    /**
     * Sent with every call, including device registration, as the signing key name.
     */
    private final String signatureKey;
    /**
     * Default event key for registeredRequest; methods that need another event go through
     * registeredEventRequest with an explicit id.
     */
    private final String mEventKey;

    private final SharedPreferences mSharedPreferences;

    /**
     * Deferred source of the device id; each subscription runs resolveDeviceId again, so the
     * lookup happens at request time, not at construction.
     */
    private final Observable<String> deviceIDObservable;

    /**
     * Fields injected on members (context, objectMapper) are not yet set while this constructor
     * runs, which is fine because they are only read later, inside subscriptions.
     */
    @Inject public SocialProvider(@AppId String appId,
                          @ApiKey String apiKey,
                          @EventId String eventKey,
                          RpcApiClient rpcApiClient,
                          @IsSingle boolean single,
                          @ForApplication SharedPreferences sharedPreferences ) {
        mApiKey = apiKey;
        mSharedPreferences = sharedPreferences;
        mRpcClient = rpcApiClient;
        // For example, appId "42" gives the signature key "app.42".
        signatureKey = "app." + appId;
        // In single mode the event key is derived from the API key, so apiKey "abc" becomes
        // "s_abc"; otherwise the injected event id is used unchanged.
        mEventKey = single ? "s_"+apiKey : eventKey;

        // The lock and the two references are captured only by the lambda below and by the helpers
        // it calls, so this provider's device-id state is private to it.
        final Object lock = new Object();
        final AtomicReference<String> deviceIdRef = new AtomicReference<>();
        final AtomicReference<Observable<String>> deviceIdObservable = new AtomicReference<>();

        // deviceIdRef holds the resolved id, and deviceIdObservable holds the lookup still in
        // flight; both start null, which forces the first subscriber down the slow path.
        deviceIDObservable = Observable.create(subscriber -> resolveDeviceId(lock, deviceIdRef, deviceIdObservable, subscriber));
    }

    /** Get deviceId value.
      *
      * 1). try get deviceId if is cached, do not ask backend.
      * 2). Give access for multithreading except one concurrent operation with preferences/network
      *   to avoid multiple backend calls
      */
    final void resolveDeviceId(Object lock,
                                 AtomicReference<String> deviceId,
                                 AtomicReference<Observable<String>> deviceIdObservable,
                                 Subscriber<? super String> subscriber) {

        // All reads and writes of both references happen under this lock, so a thread either sees
        // a finished id or joins the single pending lookup, never starting a second one.
        synchronized (lock) {
            // Try to load from cache
            final String uuid = deviceId.get();
            // Fast path: once an earlier lookup has stored the id, it is emitted at once with no
            // preference or network access.
            if (uuid != null) {
                subscriber.onNext(uuid);
                subscriber.onCompleted();
            } else {
                // Try to load from preferences
                // or fetch from server in case not found
                // Join with other threads if pending

                // Get or create observable, that will load deviceId
                Observable<String> deviceIdObs = deviceIdObservable.get();
                // Null means no lookup is pending, either because none has run yet or because the
                // last one ended and finallyDo cleared it.
                if (deviceIdObs == null) {

                    // cache() makes every subscriber share one upstream run, so parallel callers
                    // get one preference read and at most one registration. On success the id is
                    // saved to deviceIdRef for the fast path. finallyDo clears the pending
                    // observable after success or error, so a failed registration is retried by
                    // the next subscriber instead of replaying the error forever.
                    deviceIdObs =
                            RxUtils.async(this::loadStoredDeviceId)
                            .flatMap(this::requestDeviceId)
                            .doOnNext(uuid1 -> setReference(lock, deviceId, uuid1))
                            .finallyDo(() -> clearReference(lock, deviceIdObservable))
                            .cache();

                    // Published before subscribing, so a caller that arrives while this lookup
                    // runs finds it here and joins it.
                    deviceIdObservable.set(deviceIdObs);
                }

                // The wrapper forwards every signal to the outer subscriber. Passing it to the
                // constructor with false links the two for request handling, but the wrapper keeps
                // its own subscription list.
                deviceIdObs.subscribe(new Subscriber<String>(subscriber, false) {
                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onNext(String o) {
                        subscriber.onNext(o);
                    }
                });
            }
        }
    }

    /**
     * Returns null when no id has been stored yet, and requestDeviceId treats null as the cue to
     * register.
     */
    final String loadStoredDeviceId() {
        return mSharedPreferences.getString(DEVICE_ID, null);
    }

    /**
     * Chooses the source of the id: a stored value is emitted as-is, while null triggers a server
     * registration whose result is also persisted.
     */
    final Observable<String> requestDeviceId(String stored) {
        Observable<String> result;
        if (stored != null) {
            Log.d("social provider", "device id readed from prefs = " + stored);
            result = Observable.just(stored);
        } else {
            Log.d("social provider", "registering device");
            // Persisting happens in doOnNext, so the id is saved only after the server returns
            // one; a failed registration leaves preferences untouched.
            result = registerDevice().doOnNext(this::storeDeviceId);
        }
        return result;
    }

    /**
     * Runs only after a fresh registration; an id read back from preferences does not pass through
     * here.
     */
    final void storeDeviceId(String id) {
        Log.d("social provider", "device id registered = " + id);
        // commit() writes synchronously, so the id is on disk before the lookup emits it to
        // waiting requests.
        mSharedPreferences.edit()
                .putString(DEVICE_ID, id)
                .commit();

        // attach id to all crashlytics reports
        Crashlytics.setUserIdentifier(id);
    }

    /**
     * Takes the same lock as resolveDeviceId, so setting the id cannot interleave with another
     * thread's null check.
     */
    static void setReference(Object lock, AtomicReference<String> ref, String val) {
        synchronized (lock) {
            ref.set(val);
        }
    }

    /**
     * Clearing under the lock lets the next resolveDeviceId call build a fresh lookup if the id is
     * still unset.
     */
    static void clearReference(Object lock, AtomicReference ref) {
        synchronized (lock) {
            ref.set(null);
        }
    }

    /**
     * The result is the device id string returned by "device.register", called with the API key
     * and signature key but no event id or device id, since none exists yet.
     */
    private Observable<String> registerDevice() {
        final InstanceID instanceID = InstanceID.getInstance(context);
        final String token = instanceID.getId();
        Timber.d("instance id = %s", token);
        // register without the instance id when it is not available
        if (TextUtils.isEmpty(token)) {
            // Empty or null instance id: the registration is sent with three parameters and no
            // token.
            return mRpcClient.call(new RpcRequest("device.register", Arrays.asList(new Object[]{"android", "v2.6.6.5", "1"})),
                                   mApiKey,
                                   null,
                                   null,
                                   String.class,
                                   signatureKey);
        } else {
            // Otherwise the instance id goes as a fourth parameter.
            return mRpcClient.call(new RpcRequest("device.register", Arrays.asList(new Object[]{"android", "v2.6.6.5", "1", token})),
                                   mApiKey,
                                   null,
                                   null,
                                   String.class,
                                   signatureKey);
        }
    }

    /**
     * The lowest layer shared by all registered calls. It passes the resolved device id and event
     * id to the client together with the API key and signature key.
     */
    final <T> Observable<T> callRegisteredRequest(final RpcRequest request, final String evId, final Class<T> clazz, final String deviceId) {
        return mRpcClient.call(request, mApiKey, normalizeEventId(evId), deviceId, clazz, signatureKey);
    }

    /**
     * Every call waits for the device id first, so the first request on a new install also pays
     * for registration.
     */
    private <T> Observable<T> registeredEventRequest(final RpcRequest request, final String evId, final Class<T> clazz) {
        return deviceIDObservable.flatMap(dId -> callRegisteredRequest(request, evId, clazz, dId));
    }

    /**
     * Same as registeredEventRequest but fixed to the default event key chosen in the constructor.
     */
    private <T> Observable<T> registeredRequest(final RpcRequest request, final Class<T> clazz) {
        return registeredEventRequest(request, mEventKey, clazz);
    }

    /**
     * Registers a push token with the "gcm" channel name for this device.
     */
    public Observable<String> deviceSubscribe(String deviceToken) {
        return registeredRequest(new RpcRequest("device.subscribe", "gcm", deviceToken), String.class);
    }

    public Observable<EventResponse> eventList() {
        return registeredRequest(new RpcRequest("event.list"), EventResponse.class);
    }

    public Observable<LoginResponse> login(SocialNetwork socialNetwork, String token) {
        return registeredRequest(new RpcRequest("device.loginIntoProfile", socialNetwork, token), LoginResponse.class);
    }

    /**
     * Email-and-password login sends the literal provider name in place of a SocialNetwork value.
     */
    public Observable<LoginResponse> login(String email, String password) {
        return registeredRequest(new RpcRequest("device.loginIntoProfile", "brivivel", email, password), LoginResponse.class);
    }

    public Observable<LoginResponse> register(String email, String password) {
        return registeredRequest(new RpcRequest("device.createOrAcceptProfile", "brivivel", email, password), LoginResponse.class);
    }

    public Observable<String> profileConnect(SocialNetwork socialNetwork, String token) {
        return registeredRequest(new RpcRequest("profile.connect", socialNetwork.toString(), token), String.class);
    }

    public Observable<String> profileConnect(String email, String token) {
        return registeredRequest(new RpcRequest("profile.connect", "brivivel", email, token), String.class);
    }

    public Observable<String> profileDisconnect(SocialNetwork socialNetwork, String token) {
        return registeredRequest(new RpcRequest("profile.disconnect", socialNetwork.toString(), token), String.class);
    }

    public Observable<String> profileSettings(String section, boolean value) {
        return registeredRequest(new RpcRequest("profile.settings", section, value), String.class);
    }

    public Observable<String> profileSettings(String topic, String key) {
        return registeredRequest(new RpcRequest("profile.settings", topic, key), String.class);
    }

    public Observable<String> badgeSettings(String topic, String key, boolean value) {
        return registeredRequest(new RpcRequest("badge.settings", topic, key, value), String.class);
    }

    public Observable<String> logout() {
        return registeredRequest(new RpcRequest("device.logout"), String.class);
    }

    public Observable<Profile> myProfile() {
        return registeredRequest(new RpcRequest("profile.me"), Profile.class);
    }

    public Observable<BadgeListResponse> badgesList() {
        return registeredRequest(new RpcRequest("badge.list"), BadgeListResponse.class);
    }

    public Observable<String[]> badgeCreate(BadgeAttributes attributes) {
        return registeredRequest(new RpcRequest("badge.new", attributes), String[].class);
    }

    public Observable<String[]> badgeSave(String badgeId, String badgeRev, BadgeAttributes attributes) {
        return registeredRequest(new RpcRequest("badge.save", badgeId, badgeRev, attributes), String[].class);
    }

    /**
     * Sends a null event id, so this call is not tied to the default or any explicit event.
     */
    public Observable<BadgeTagsListResponse> badgeTagsList() {
        return registeredEventRequest(new RpcRequest("badge.listTags"), null, BadgeTagsListResponse.class);
    }

    /**
     * Uses the caller's event id instead of the default, so a device can check in to an event
     * other than mEventKey.
     */
    public Observable<String[]> checkin(String eventId, String secret) {
        return registeredEventRequest(new RpcRequest("event.checkin", secret), eventId, String[].class);
    }

    /**
     * Currently returns its input unchanged, so callRegisteredRequest forwards the event id
     * exactly as given, null included.
     */
    private String normalizeEventId(String evId) {
        return evId;
    }

    public Observable<String> checkout(String eventId) {
        return registeredEventRequest(new RpcRequest("event.checkout"), eventId, String.class);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as "first page" and leaves out the cursor
     * parameter.
     */
    public Observable<AttendeeListResponse> attendeeAll(String cursor) {
        return TextUtils.isEmpty(cursor) ?
                registeredRequest(new RpcRequest("attendee.all"), AttendeeListResponse.class) :
                registeredRequest(new RpcRequest("attendee.all", cursor), AttendeeListResponse.class);
    }

    public Observable<Attendee> attendeeMe() {
        return registeredRequest(new RpcRequest("attendee.me"), Attendee.class);
    }

    public Observable<String[]> chatSend(String chatId, String userId, String message) {
        return registeredRequest(new RpcRequest("chat.send", chatId, userId, message), String[].class);
    }

    public Observable<ChatMessagesResponse> chatFetch() {
        return registeredRequest(new RpcRequest("chat.fetch"), ChatMessagesResponse.class);
    }

    /**
     * Only null leaves out the cursor here; an empty string would be sent as a cursor, unlike
     * attendeeAll and adsAll.
     */
    public Observable<ChatMessagesResponse> chatFetch(String cursor) {
        return cursor == null ?
                chatFetch() :
                registeredRequest(new RpcRequest("chat.fetch", cursor), ChatMessagesResponse.class);
    }

    /**
     * A null or empty attachment list drops the third parameter entirely instead of sending an
     * empty list.
     */
    public Observable<String[]> timelineCreatePost(String message, List<? extends Attachment> attachment) {
        return registeredRequest(attachment != null && !attachment.isEmpty() ?
                new RpcRequest("content.post.create", message, attachment) :
                new RpcRequest("content.post.create", message),
                String[].class
        );
    }

    public Observable<String[]> timelineCreatePhoto(String url, String thumbUrl, List<Attachment> attachment) {
        return registeredRequest(new RpcRequest("content.photo.create", url, thumbUrl, attachment), String[].class);
    }

    public Observable<String[]> timelineEditPost(String id, String rev, String text, List<? extends Attachment> attachments) {
        return registeredRequest(new RpcRequest("content.post.edit", id, rev, text, attachments), String[].class);
    }

    public Observable<String[]> timelineEditPhoto(String id, String rev, String text, List<Attachment> attachments) {
        return registeredRequest(new RpcRequest("content.photo.edit", id, rev, text, attachments), String[].class);
    }

    /**
     * Null cursor asks for the first page; any other value, "" included, is sent as the paging
     * cursor.
     */
    public Observable<TimeLineResponse> timelineFetch(String cursor) {
        return cursor == null ?
                registeredRequest(new RpcRequest("timeline.fetch"), TimeLineResponse.class) :
                registeredRequest(new RpcRequest("timeline.fetch", cursor), TimeLineResponse.class);
    }

    public Observable<AttendeeListResponse> recentAttendees() {
        return registeredRequest(new RpcRequest("recent.attendees"), AttendeeListResponse.class);
    }

    public Observable<String> like(String postId, String attendeeId) {
        return registeredRequest(new RpcRequest("content.like", postId), String.class);
    }

    public Observable<String> unlike(String postId) {
        return registeredRequest(new RpcRequest("content.unlike", postId), String.class);
    }

    public Observable<TimelineDetails> fetchTimelinePostThread(String id) {
        return registeredRequest(new RpcRequest("content.post.fetchThread", id), TimelineDetails.class );
    }

    public Observable<TimelineDetails> fetchTimelinePhotoThread(String id) {
        return registeredRequest(new RpcRequest("content.photo.fetchThread", id), TimelineDetails.class );
    }

    public Observable<String[]> replyTo(String objId, String text, String attendeeId) {
        return registeredRequest(new RpcRequest("content.replyTo", objId, text), String[].class );
    }

    public Observable<String[]> editReply(String replyId, String replyRev, String text) {
        return registeredRequest(new RpcRequest("content.editReply", replyId, replyRev, text), String[].class );
    }

    public Observable<String> contentHide(String contentId) {
        return registeredRequest(new RpcRequest("content.hide", contentId), String.class);
    }

    public Observable<String> contentUnhide(String contentId) {
        return registeredRequest(new RpcRequest("content.unhide", contentId), String.class);
    }

    public Observable<String> contentMarkInappropriate(String contentId) {
        return registeredRequest(new RpcRequest("content.markAsInappropriate", contentId), String.class);
    }

    /**
     * The profile id is always the first parameter, and the cursor is appended only when it is
     * non-null.
     */
    public Observable<AttendeeActivityItemsResponse> activityFetch(String cursor, String profileId) {
        return cursor == null ?
                registeredRequest(new RpcRequest("activity.fetch", profileId), AttendeeActivityItemsResponse.class) :
                registeredRequest(new RpcRequest("activity.fetch", profileId, cursor), AttendeeActivityItemsResponse.class);
    }

    public Observable<Attendee> attendeeFetch(String profileId) {
        return registeredRequest(new RpcRequest("attendee.fetch", profileId), Attendee.class);
    }

    public Observable<NotificationListResponse> notifyFetch(String cursor) {
        return cursor == null ?
                registeredRequest(new RpcRequest("notify.fetch"), NotificationListResponse.class) :
                registeredRequest(new RpcRequest("notify.fetch", cursor), NotificationListResponse.class);
    }

    public Observable<String[]> briefcaseSave(Briefcase briefcase) {
        return registeredRequest(new RpcRequest("briefcase.save", briefcase), String[].class);
    }

    /**
     * Same null-only cursor rule as the other fetch methods; a non-null cursor continues the sync
     * from that point.
     */
    public Observable<BriefcaseListResponse> briefcaseSync(String cursor) {
        return cursor == null ?
                registeredRequest(new RpcRequest("briefcase.sync"), BriefcaseListResponse.class) :
                registeredRequest(new RpcRequest("briefcase.sync", cursor), BriefcaseListResponse.class);
    }

    /** Vote multiple choice poll at answerId value.
     * @param answerId - zero-based index of answer to vote
     * @return observable that emits IllegalArgumentException if answerId<0
     */
    public Observable<String[]> vote(String pollId, int answerId) {
        // The check runs before any network or device-id work, and the error is delivered through
        // the observable rather than thrown.
        if (answerId < 0) {
            // The server expects one-based positions, so answerId 0 is sent as 1 and answerId 2 as
            // 3.
            return Observable.error(new IllegalArgumentException("position should >= 0"));
        } else {
            // we must send one-based index to server
            return registeredRequest(new RpcRequest("poll.vote", pollId, answerId + 1), String[].class);
        }
    }

    public Observable<PollsListResponse> pollsForSession(String sessionId) {
        return registeredRequest(new RpcRequest("poll.linkedTo", sessionId), PollsListResponse.class);
    }

    public Observable<PollsListResponse> pollsForTimeline() {
        return registeredRequest(new RpcRequest("poll.linkedToTimeline"), PollsListResponse.class);
    }

    /**
     * The reply is read as a raw JSON array and turned into EventbriteVerifyResponse by
     * eventbriteMapTransformer; an unaccepted status becomes onError.
     */
    public Observable<EventbriteVerifyResponse> eventbriteVerifyBarcode(String barcode, String evId) {
        return registeredEventRequest(new RpcRequest("eventbrite.verifyBarcode", barcode), evId, ArrayNode.class)
                .map(this::eventbriteMapTransformer);
    }

    public Observable<EventbriteVerifyResponse> eventbriteVerifyOrder(String email, String orderId, String evId) {
        return registeredEventRequest(new RpcRequest("eventbrite.verifyOrder", email, orderId), evId, ArrayNode.class)
                .map(this::eventbriteMapTransformer);
    }

    /**
     * The context is used only to load the user-facing error strings. RxUtils.explainRpcErrors
     * receives two pairs of error text and message, plus a final fallback message.
     */
    public Observable<String[]> eventbriteCheckin(Context context, String badgeId, String email, String orderId, String barcode, String evId) {
        return registeredEventRequest(new RpcRequest("eventbrite.checkin", badgeId, email, orderId, barcode), evId, String[].class)
                .compose(RxUtils.explainRpcErrors(
                        "already used", context.getString(R.string.ticket_allready_used_eventbrite_message),
                        "not found", context.getString(R.string.ticket_is_already_used),
                        context.getString(R.string.could_not_proceed_at_the_moment_error)));
    }

    public Observable<String> profileForgotPassword(String email) {
        return registeredRequest(new RpcRequest("account.forgotPassword", email), String.class);
    }

    public Observable<String> profileResetPassword(String email, String resetCode, String newPassword) {
        return registeredRequest(new RpcRequest("account.resetPassword", email, resetCode, newPassword), String.class);
    }

    public Observable<String> accountChangePassword(String currentPassword, String newPassword) {
        return registeredRequest(new RpcRequest("account.changePassword", currentPassword, newPassword), String.class);
    }

    public Observable<String> accountChangeCredentials(String newEmail, String currentPassword) {
        return registeredRequest(new RpcRequest("account.changeCredentials", newEmail, currentPassword), String.class);
    }

    public Observable<AdsListResponse> adsAll(String cursor) {
        return TextUtils.isEmpty(cursor) ?
                registeredRequest(new RpcRequest("ads.all"), AdsListResponse.class) :
                registeredRequest(new RpcRequest("ads.all", cursor), AdsListResponse.class);
    }

    public Observable<Rating> rating(String sessionId) {
        return registeredRequest(new RpcRequest("rating.fetch", sessionId), Rating.class);
    }

    public Observable<JsonNode> hubSettings() {
        return registeredRequest(new RpcRequest("hub.settings"), JsonNode.class);
    }

    /**
     * Expects an array whose first element is a status and whose second is the attendee object,
     * for example ["verified", {...}].
     */
    final EventbriteVerifyResponse eventbriteMapTransformer(ArrayNode node) {
        // path() never returns null, so a missing first element gives "" and ends in the exception
        // branch.
        String status = node.path(0).asText();
        EventbriteVerifyResponse response = null;
        // Only these three statuses count as a usable reply; "used" is accepted here and left for
        // the caller to tell apart.
        if ("verified".equals(status) || "exists".equals(status) || "used".equals(status)) {
            try {
                // If the attendee object cannot be converted, the error is logged and an empty
                // attendee is returned with the same status, so the status still reaches the
                // caller.
                EventbriteAttendee attendee = objectMapper.treeToValue(node.get(1), EventbriteAttendee.class);
                response = new EventbriteVerifyResponse(status, attendee);
            } catch (Exception e) {
                Timber.e(e, "eventbrite parse error");
                response = new EventbriteVerifyResponse(status, new EventbriteAttendee());
            }
        } else {
            // Any other status, for example "invalid", is thrown with that status as its message;
            // inside map() this reaches subscribers as onError.
            throw new RuntimeException(status);
        }
        return response;
    }

    /**
     * Wrap possible multiple calls to server in single transaction.
     * @param worker do calls inside worker
     */
    public <T> T inTransaction(Func0<T> worker) {
        // Calls the worker makes between begin and commit are batched by the client. Because
        // worker.call() runs synchronously, only calls issued before it returns fall inside the
        // batch.
        try {
            mRpcClient.beginBatch();
            return worker.call();
        } finally {
            // In finally, so the batch is committed even when the worker throws, and the exception
            // still reaches the caller.
            mRpcClient.commitBatch();
        }
    }

    /**
     * Wrap possible multiple calls to server nested in observable as one transaction.
     * The transaction is committed when the inner observable completes or fails.
     */
    public <T> Observable<T> inTransaction(Observable<T> worker) {
        // Nothing is batched until someone subscribes; each subscription opens its own batch and
        // subscribes the worker inside it.
        return Observable.create(subscriber -> {
            // Begin runs before the worker is subscribed, so requests the worker sends while
            // subscribing are gathered into the batch.
            mRpcClient.beginBatch();
            worker.subscribe(new Subscriber<T>() {

                @Override
                public void onCompleted() {
                    // The terminal event reaches the downstream subscriber before the batch is
                    // committed.
                    subscriber.onCompleted();
                    mRpcClient.commitBatch();
                }

                @Override
                public void onError(Throwable e) {
                    // An error ends the batch the same way as completion, so a failed worker does
                    // not leave a batch open.
                    subscriber.onError(e);
                    mRpcClient.commitBatch();
                }

                @Override
                public void onNext(T t) {
                    subscriber.onNext(t);
                }
            });

        });

    }

}
