/*
 * Sends analytics events to the Keen service. The static initializeKeen builds the client, sets
 * the project from string resources and adds platform and build properties to every event, then
 * sets a static flag; until that succeeds, every report is dropped. Each public report method
 * turns its arguments into key/value pairs and passes them to sendReport. sendReport posts the
 * work to a background handler thread, where the pairs are laid over per-event defaults read from
 * preferences and added to the collection named by appId. Ad view and poll view reports are sent
 * once per id for the life of an instance.
 */
package com.brivivel.android.app.keen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.brivivel.android.app.dagger.AppStageScope;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollEntry;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import io.keen.client.android.AndroidKeenClientBuilder;
import io.keen.client.java.KeenClient;
import io.keen.client.java.KeenProject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;
import javax.inject.Inject;

@AppStageScope
public class KeenHelper {

    public static final String SRC_FEATURE = "feature";
    public static final String SRC_OBJECT = "object";
    public static final String SRC_NOTES = "notes";
    public static final String SRC_BOOKMARKS = "bookmarks";
    public static final String SRC_ADVERTISEMENT = "ad";
    public static final String SRC_SEARCH = "search";

    public static final String DEVICE = "device";
    public static final String ATTENDEE = "attendee";

    private static final String ACTION = "action";
    private static final String OBJECT_ID = "objectId";
    private static final String OBJECT_TYPE = "objectType";
    private static final String TARGET = "target";
    private static final String OWNER = "owner";

    @Inject @AppId String appId;
    @Inject @EventId String eventId;

    @Inject @ForApplication SharedPreferences appPreferences;
    @Inject SharedPreferences attendeePreferences;

    /**
     * Static, so it is shared by every instance; it is set only after initializeKeen gets through
     * without an exception.
     */
    private static boolean isActive = false;

    /**
     * Bound to the looper of the thread started in the constructor, so reports are built and added
     * one at a time off the caller's thread.
     */
    private final Handler reportHandler;

    /**
     * Ids already reported; kept in memory only, so a new instance reports the same ad or poll
     * again.
     */
    private Set<String> mSentImpressions = new HashSet<>();
    private Set<String> mSentPollView = new HashSet<>();

    @Inject public KeenHelper() {
        final HandlerThread handlerThread = new HandlerThread("KeenReportHandlerThread");
        // The thread must be started before getLooper is called, or there is no looper to bind the
        // handler to.
        handlerThread.start();
        reportHandler = new Handler(handlerThread.getLooper());
    }

    public static void initializeKeen(Context context) {
        try {
            final KeenClient client = new AndroidKeenClientBuilder(context).f();
            KeenClient.initialize(client);
            client.setDefaultProject(new KeenProject(context.getString(R.string.keen_project_id),
                    context.getString(R.string.keen_write_key),
                    context.getString(R.string.keen_read_key)));

            KeenClient.client().setGlobalProperties(new HashMap<String, Object>() {{
                put("platform", "Android");
                put("build", "v2.6.6.5");
            }});

            isActive = true;
        } catch (Exception e) {
            Timber.e(e, "Keen initialization error");
        }
    }

    private String getMyAttendeeId() {
        return attendeePreferences.getString("myAttendeeId", "");
    }

    /**
     * A fresh map is built for each report, so changes to the stored profile, device or attendee
     * ids show up in the next event.
     */
    private Map<String, Object> getDynamicDefaults() {
        final Map<String, Object> dynamicDefaults = new HashMap<>(8);

        // A missing event id is sent as an empty string rather than being left out.
        dynamicDefaults.put("event", (eventId != null ? eventId : ""));
        dynamicDefaults.put("profile", appPreferences.getString("profileId", ""));
        dynamicDefaults.put("device", appPreferences.getString("deviceId",""));
        dynamicDefaults.put(ATTENDEE, getMyAttendeeId());

        return dynamicDefaults;
    }

    // params are key/value pairs; pairs with a null key or value are skipped
    private void sendReport(final String... params) {
        if (isActive) {
            // The defaults are read when the task runs on the handler thread, not when the report
            // is posted.
            reportHandler.post(() -> {
                final Map<String, Object> dynamicDefaults = getDynamicDefaults();

                // Expects an even number of params, and every caller here passes pairs. A later
                // pair replaces a default with the same key. For example, reportCheckin passes
                // "event", objectId, which replaces the event id from the defaults.
                for(int i = 0; i < params.length; i += 2) {
                    final String key = params[i];
                    final String value = params[i + 1];

                    if (key != null && value != null) {
                        dynamicDefaults.put(key, value);
                    }
                }

                // appId names the collection, so every report from this helper lands in the same
                // collection.
                KeenClient.client().addEvent(appId, dynamicDefaults);
            });
        }
    }

    public void reportInstall() {
        sendReport(ACTION, "install");
    }

    public void reportSession() {
        sendReport(ACTION, "session");
    }

    public void reportFeature(Feature feature) {
        sendReport(ACTION, "root", OBJECT_ID, feature.id, OBJECT_TYPE, feature.type);
    }

    public void reportObjectDetails(String externalId, String objType, String objId) {
        // The null source values are skipped by sendReport, so this event carries no sourceType or
        // sourceId keys.
        reportObjectDetails(externalId, objType, objId, null, null);
    }

    public void reportObjectDetails(String externalId, String objType, String objId, String srcId, String srcType) {
        Timber.d("Details report objId -> %s objType -> %s srcId -> %s srcType -> %s", objId, objType, srcId, srcType);

        sendReport(ACTION, "details", OBJECT_ID, objId, OBJECT_TYPE, objType, "parentId", externalId, "sourceType", srcType, "sourceId", srcId);
    }

    // Same pairs as the details report, for an object shared from a source screen.
    public void reportObjectSocialShare(String externalId, String objType, String objId, String srcId, String srcType) {
        sendReport(ACTION, "share", OBJECT_ID, objId, OBJECT_TYPE, objType, "parentId", externalId, "sourceType", srcType, "sourceId", srcId);
    }

    public void reportFavorite(String targetId, int reminder) {
        // The params are strings, so the reminder is sent as its decimal text; for example, 15 is
        // sent as "15".
        sendReport(ACTION, "favorite", "objectId", targetId, "reminder", Integer.toString(reminder));
    }

    public void reportFileView(String fileId) {
        sendReport(ACTION, "file.view", OBJECT_ID, fileId);
    }

    public void reportCheckin(String objectId, boolean firstTime) {
        // Sends objectId under both objectId and event, which replaces the default event id for
        // this report.
        sendReport(ACTION, "checkin", "objectId", objectId, "event", objectId, "firstTime", Boolean.toString(firstTime));
    }

    public void reportCheckout(String objectId) {
        sendReport(ACTION, "checkout", OBJECT_ID, objectId);
    }

    public void reportViewTimeline() {
        sendReport(ACTION, "view", TARGET, "timeline");
    }

    public void reportViewActivityScreenOf(String deviceId) {
        sendReport(ACTION, "view", TARGET, "activity", OWNER, deviceId);
    }

    public void reportViewContentScreenOf(String deviceId, String profileId) {
        // The profile id goes under the key "content", the same word used as the target value.
        sendReport(ACTION, "view", TARGET, "content", OWNER, deviceId, "content", profileId);
    }

    public void reportAdsView(Advertisement ad, String sessionId) {
        // Only the first view of each ad id is sent, and the id is recorded after posting. Action
        // reports are never filtered this way.
        if(!mSentImpressions.contains(ad.id)) {
            reportAds(ad, sessionId, "ads.view");
            mSentImpressions.add(ad.id);
        }
    }

    public void reportAdsAction(Advertisement ad, String sessionId) {
        reportAds(ad, sessionId, "ads.action");
    }

    private void reportAds(Advertisement ad, String sessionId, String actionName) {
        // With no stored device id, the checksum becomes "a1|null" for an ad with id "a1"; with
        // device id "d9" it is "a1|d9".
        final String deviceId = appPreferences.getString("deviceId", null);
        sendReport(ACTION, actionName, "adId", ad.id, "adType", ad.type, "targetId", ad.targetId,
                "adChecksum", ad.id + "|" + deviceId,
                "targetType", Utils.nullSafe(() -> targetTypeOf(ad)));
    }

    /**
     * Dereferences entities and target without checks; reportAds calls it only through
     * Utils.nullSafe.
     */
    static String targetTypeOf(Advertisement advertisement) {
        return advertisement.entities.target.getType();
    }

    public void reportViewQuickPoll(QuickPollEntry quickPollEntry) {
        // Defaults the source to "timeline"; the null session is dropped from the event.
        reportViewQuickPoll(quickPollEntry, "timeline", null);
    }

    public void reportViewQuickPoll(QuickPollEntry quickPollEntry, String sourceType, String sessionId) {
        // Sent once per poll id, using the same in-memory rule as ad views.
        if(!mSentPollView.contains(quickPollEntry.id)) {
            sendReport(ACTION, "poll.view", "poll", quickPollEntry.id, "sourceType", sourceType, "sessionID", sessionId);
            mSentPollView.add(quickPollEntry.id);
        }
    }

    public void reportFeatureSearch(String query, String featureId) {
        sendReport(ACTION, "search.guide", "query", query, "featureId", featureId);
    }

    public void reportAppSearch(String query) {
        sendReport(ACTION, "search.app", "query", query);
    }

    public void reportAttendeeSearch(String query) {
        // Builds the action name "search.attendees".
        sendReport(ACTION, "search." + ATTENDEE + "s", "query", query);
    }

    public void reportTagSearch(String tagId) {
        sendReport(ACTION, "search.tag", "tagId", tagId);
    }
}
