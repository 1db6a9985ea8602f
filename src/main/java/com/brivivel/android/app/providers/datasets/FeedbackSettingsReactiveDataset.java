/*
 * Holds the feedback settings in a BehaviorSubject seeded with a default FeedbackSettings, so
 * get() has a value from the start. update() fetches the hub settings, converts their "feedback"
 * node through read with the injected ObjectMapper, and pushes the result into the subject before
 * it reaches subscribers.
 */
package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.dagger.AppStageScope;
import com.brivivel.android.app.model.requestademo.FeedbackSettings;
import com.brivivel.android.app.providers.SocialProvider;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * What ratings and reviews may hold, from the "feedback" section of the hub settings. Until they
 * are loaded the defaults of FeedbackSettings apply.
 */
@AppStageScope
public class FeedbackSettingsReactiveDataset {

    private final SocialProvider mSocialProvider;
    private final ObjectMapper mObjectMapper;
    private final BehaviorSubject<FeedbackSettings> mSettings = BehaviorSubject.create(new FeedbackSettings());

    @Inject
    public FeedbackSettingsReactiveDataset(SocialProvider socialProvider, ObjectMapper objectMapper) {
        mSocialProvider = socialProvider;
        mObjectMapper = objectMapper;
    }

    public FeedbackSettings get() {
        return mSettings.getValue();
    }

    /**
     * Starts loading at once; the result is replayed to whoever subscribes.
     */
    public Observable<FeedbackSettings> update() {
        // cache lets the subscription below and any caller's subscription share one hubSettings
        // request, so doOnNext publishes once per update.
        Observable<FeedbackSettings> request = mSocialProvider.hubSettings()
                .map(this::read)
                .doOnNext(mSettings::onNext)
                .cache();
        // Subscribing here starts the request even if the caller never subscribes; the error
        // handler logs a failure instead of letting it go unhandled.
        request.subscribe(settings -> { }, e -> Timber.e(e, "feedback settings update failed"));
        return request;
    }

    private FeedbackSettings read(JsonNode settings) {
        // No settings, a missing "feedback" node or a JSON null there all give the defaults rather
        // than an error.
        JsonNode node = settings == null ? null : settings.get("feedback");
        if (node == null || node.isNull()) {
            return new FeedbackSettings();
        }
        try {
            return mObjectMapper.treeToValue(node, FeedbackSettings.class);
        } catch (Exception e) {
            // A conversion failure becomes the request's error; the subject keeps its previous
            // value because doOnNext is not reached.
            throw new RuntimeException(e);
        }
    }
}
