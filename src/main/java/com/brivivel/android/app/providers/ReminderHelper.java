/*
 * Each call takes the first config the HoustonProvider stream gives, starting its load if needed,
 * and indexes every schedule feature's bookmarkable sessions by id. It then walks the schedule
 * briefcases from BriefcaseHelper that belong to this stage's briefcase event. Each one either
 * gets an alarm set through ReminderReceiver, with its session's title, start time and reminder
 * value, or has its session id cancelled.
 */
package com.brivivel.android.app.providers;

import android.content.Context;

import com.brivivel.android.app.dagger.AppStageScope;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId;
import com.brivivel.android.app.model.briefcase.ScheduleBriefcase;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.receivers.ReminderReceiver;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Keeps one reminder alarm for each session of this event in my schedule that has a reminder,
 * and none for the others.
 */
@AppStageScope
public class ReminderHelper {

    private final Context mContext;
    private final BriefcaseHelper mBriefcaseHelper;
    private final HoustonProvider mHoustonProvider;
    private final String mAppId;
    private final String mBriefcaseEventId;

    @Inject
    public ReminderHelper(Context context, BriefcaseHelper briefcaseHelper, HoustonProvider houstonProvider,
                          @AppId String appId, @BriefcaseEventId String briefcaseEventId) {
        mContext = context;
        mBriefcaseHelper = briefcaseHelper;
        mHoustonProvider = houstonProvider;
        mAppId = appId;
        mBriefcaseEventId = briefcaseEventId;
    }

    /**
     * first() takes the current config, or waits for the first one published; published configs
     * arrive on the main thread.
     */
    public void updateReminderNotifications() {
        mHoustonProvider.getApplicationConfig()
                .first()
                .subscribe(this::updateAlarms, e -> Timber.e(e, "reminders not updated"));
    }

    private void updateAlarms(AppStageConfig config) {
        Map<String, Session> sessions = new HashMap<>();
        // A session id found in several features keeps the session seen last.
        for (ScheduleFeature feature : config.data.getFeaturesByClass(ScheduleFeature.class)) {
            for (Session session : feature.getBookmarkableItems()) {
                sessions.put(session.id, session);
            }
        }

        for (ScheduleBriefcase briefcase : mBriefcaseHelper.getBriefcasesByType(ScheduleBriefcase.class)) {
            // Briefcases of other events are neither set nor cancelled.
            if (!equal(mBriefcaseEventId, briefcase.getEvent())) {
                continue;
            }
            String sessionId = briefcase.getItemId();
            Session session = sessions.get(sessionId);
            // Cancelled when hidden, with no positive reminder, with a session missing from the
            // config, or with no start time.
            if (briefcase.isBriefcaseHidden() || briefcase.attrs.reminder <= 0 || session == null
                    || session.startTime == null) {
                ReminderReceiver.cancel(mContext, sessionId);
            } else {
                // The start time is placed in the session's own zone; the reminder value is passed
                // on unchanged.
                ReminderReceiver.setAlarm(mContext, mAppId, mBriefcaseEventId, sessionId, session.title,
                        session.startTime.atZone(session.zoneId), briefcase.attrs.reminder);
            }
        }
    }

    private static boolean equal(String a, String b) {
        // Null-safe equality; two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }
}
