package com.brivivel.android.app.persistance;

import android.content.SharedPreferences;

import com.brivivel.android.app.dagger.AppStageScope;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.briefcase.BriefcaseListResponse;
import com.brivivel.android.app.model.briefcase.NotificationClearBriefcase;
import com.brivivel.android.app.model.notifications.Notification;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * The user's briefcases (bookmarks, schedule, notes, ratings, read and clear marks, hidden ads).
 * They are kept in the stage preferences as JSON, keyed by id, so a saved state replaces the
 * earlier one of the same id. A save is stored first and sent with briefcase.save when a profile
 * is logged in; what could not be sent yet stays pending until sync(), which sends it and then
 * pages briefcase.sync into the store.
 */
@AppStageScope
public class BriefcaseHelper {

    private static final String KEY_BRIEFCASES = "briefcases";
    private static final String KEY_PENDING = "briefcases_pending";
    private static final TypeReference<List<Briefcase>> LIST_TYPE = new TypeReference<List<Briefcase>>() { };

    private final SharedPreferences mPreferences;
    private final ObjectMapper mObjectMapper;
    private final SocialProvider mSocialProvider;
    private final ReactiveDataFacade mDataFacade;

    private final Map<String, Briefcase> mBriefcases = new LinkedHashMap<>();
    private final Set<String> mPending = new HashSet<>();
    private final BehaviorSubject<List<Briefcase>> mUpdates;

    @Inject
    public BriefcaseHelper(SharedPreferences preferences, ObjectMapper objectMapper,
                           SocialProvider socialProvider, ReactiveDataFacade dataFacade) {
        mPreferences = preferences;
        mObjectMapper = objectMapper;
        mSocialProvider = socialProvider;
        mDataFacade = dataFacade;

        for (Briefcase briefcase : loadFromStorage()) {
            mBriefcases.put(briefcase.id, briefcase);
        }
        mPending.addAll(mPreferences.getStringSet(KEY_PENDING, Collections.<String>emptySet()));
        mUpdates = BehaviorSubject.create(snapshot());

        // synced once a profile is there, and again after each log in: what was saved while
        // logged out goes then
        mDataFacade.getProfileUpdates()
                .map(profile -> profile != null)
                .distinctUntilChanged()
                .filter(logged -> logged)
                .subscribe(logged -> sync().subscribe(briefcases -> { }, e -> Timber.e(e, "briefcases sync failed")));
    }

    /**
     * Every briefcase, again after each change.
     */
    public Observable<List<Briefcase>> getBriefcaseObservable() {
        return mUpdates;
    }

    public synchronized <T extends Briefcase> List<T> getBriefcasesByType(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Briefcase briefcase : mBriefcases.values()) {
            if (type.isInstance(briefcase)) {
                result.add(type.cast(briefcase));
            }
        }
        return result;
    }

    public <T extends Briefcase> void forEach(Class<T> type, Action1<T> action) {
        for (T briefcase : getBriefcasesByType(type)) {
            action.call(briefcase);
        }
    }

    /**
     * The briefcases as stored, read back from the preferences.
     */
    public List<Briefcase> loadFromStorage() {
        String json = mPreferences.getString(KEY_BRIEFCASES, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            return mObjectMapper.readValue(json, LIST_TYPE);
        } catch (Exception e) {
            Timber.e(e, "stored briefcases can not be read");
            return new ArrayList<>();
        }
    }

    public void saveLocal(Briefcase briefcase) {
        synchronized (this) {
            mBriefcases.put(briefcase.id, briefcase);
            mPending.add(briefcase.id);
            store();
        }
        mUpdates.onNext(snapshot());

        loggedIn()
                .filter(logged -> logged)
                .flatMap(logged -> send(briefcase))
                .subscribe(result -> { }, e -> Timber.e(e, "briefcase %s not sent", briefcase.id));
    }

    /**
     * Marks the notifications of the event as cleared up to this one.
     */
    public void clearNotification(Notification notification) {
        saveLocal(new NotificationClearBriefcase(notification.getEvent(), notification.getId()));
    }

    /**
     * Sends the pending briefcases and merges the server's ones, when a profile is logged in.
     * Emits every briefcase once done.
     */
    public Observable<List<Briefcase>> sync() {
        // the profile is asked afresh, so an offline sync fails instead of waiting
        return mDataFacade.updateProfile().map(profile -> profile != null).flatMap(logged -> {
            if (!logged) {
                return Observable.just(snapshot());
            }
            return Observable.from(pendingBriefcases())
                    .concatMap(this::send)
                    .toList()
                    .flatMap(sent -> pull(null));
        });
    }

    private Observable<List<Briefcase>> pull(String cursor) {
        return mSocialProvider.briefcaseSync(cursor).flatMap(response -> {
            merge(response);
            boolean last = response.cursor == null || response.cursor.equals(cursor)
                    || response.items == null || response.items.isEmpty();
            return last ? Observable.just(snapshot()) : pull(response.cursor);
        });
    }

    private void merge(BriefcaseListResponse response) {
        if (response.items == null) {
            return;
        }
        synchronized (this) {
            for (Briefcase briefcase : response.items) {
                // a local change not sent yet is newer than the server's copy
                if (briefcase.id != null && !mPending.contains(briefcase.id)) {
                    mBriefcases.put(briefcase.id, briefcase);
                }
            }
            store();
        }
        mUpdates.onNext(snapshot());
    }

    private Observable<String[]> send(Briefcase briefcase) {
        return mSocialProvider.briefcaseSave(briefcase)
                .doOnNext(result -> sent(briefcase));
    }

    private synchronized void sent(Briefcase briefcase) {
        // a newer save of the same id since then stays pending
        if (mBriefcases.get(briefcase.id) == briefcase) {
            mPending.remove(briefcase.id);
            store();
        }
    }

    private Observable<Boolean> loggedIn() {
        return mDataFacade.getProfileUpdates()
                .first()
                .map(profile -> profile != null);
    }

    private synchronized List<Briefcase> pendingBriefcases() {
        List<Briefcase> pending = new ArrayList<>();
        for (String id : mPending) {
            Briefcase briefcase = mBriefcases.get(id);
            if (briefcase != null) {
                pending.add(briefcase);
            }
        }
        return pending;
    }

    private synchronized List<Briefcase> snapshot() {
        return new ArrayList<>(mBriefcases.values());
    }

    private void store() {
        try {
            mPreferences.edit()
                    .putString(KEY_BRIEFCASES, mObjectMapper.writerFor(LIST_TYPE).writeValueAsString(snapshot()))
                    .putStringSet(KEY_PENDING, new HashSet<>(mPending))
                    .apply();
        } catch (Exception e) {
            Timber.e(e, "briefcases can not be stored");
        }
    }
}
