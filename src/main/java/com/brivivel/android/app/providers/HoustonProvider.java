/*
 * Loads this stage's config over HTTP and keeps the raw JSON of the last good answer in a
 * per-stage file in the app's files directory. getApplicationConfig starts one background load per
 * instance: the saved file's config is published first, then a fresh pull. Every config, saved or
 * pulled, goes through publish onto the main thread into a BehaviorSubject that all subscribers
 * share. pullAndCache and refresh share one path that fetches, parses, and then saves by writing a
 * temp file and renaming it. Pull failures are also pushed to errors(). requestADemo is a separate
 * POST whose outcome, including any failure, becomes a boolean.
 */
package com.brivivel.android.app.providers;

import android.content.Context;
import android.support.annotation.Nullable;

import com.brivivel.android.app.dagger.AppStageScope;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.rpc.RpcApiClient;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * The config of this app stage, from the config service: the app's config at app level, the
 * event's for an event stage. The last pulled config is kept on disk, so a stage shows its saved
 * config at once and the fresh one when it arrives.
 */
@AppStageScope
public class HoustonProvider {

    /**
     * Content type of the demo request body, which is the mapper's JSON bytes.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient mHttpClient;
    private final ObjectMapper mMapper;
    private final String mConfigUrl;
    private final String mDemoRequestsUrl;
    private final File mConfigFile;

    // The current config, replayed to each subscriber; new configs are pushed on the main thread.
    private final BehaviorSubject<AppStageConfig> mConfig = BehaviorSubject.create();
    /**
     * A PublishSubject replays nothing, so a subscriber to errors() sees only failures that happen
     * after it subscribed.
     */
    private final PublishSubject<Throwable> mErrors = PublishSubject.create();
    /**
     * Flipped once by the first getApplicationConfig call. Later calls never start another load;
     * only refresh or pullAndCache pull again.
     */
    private final AtomicBoolean mLoadStarted = new AtomicBoolean();

    @Inject
    public HoustonProvider(Context context,
                           OkHttpClient httpClient,
                           ObjectMapper mapper,
                           @AppId String appId,
                           @Nullable @EventId String eventId) {
        mHttpClient = httpClient;
        mMapper = mapper;
        final String serverUrl = RpcApiClient.serverUrl();
        // With no event id the URL is serverUrl + "config/" + appId. With one, "/events/" +
        // eventId is appended.
        mConfigUrl = eventId == null
                ? serverUrl + "config/" + appId
                : serverUrl + "config/" + appId + "/events/" + eventId;
        mDemoRequestsUrl = serverUrl + "demo-requests";
        // String concatenation turns a null event id into "null", so the app-level file is
        // "config_<appId>_null.json" and each event gets its own file.
        mConfigFile = new File(context.getFilesDir(), "config_" + appId + "_" + eventId + ".json");
    }

    /**
     * The config saved by the last pull; completes empty when there is none.
     */
    public Observable<AppStageConfig> getSavedConfigObservable() {
        // Deferred so the file is read when subscribed, on the subscriber's scheduler (io in
        // getApplicationConfig), not when the Observable is built.
        return Observable.defer(() -> {
            AppStageConfig saved = readSavedConfig();
            return saved == null ? Observable.<AppStageConfig>empty() : Observable.just(saved);
        });
    }

    /**
     * Pulls the config, saves it and hands it to the config stream. Failures also go to errors().
     */
    public Observable<AppStageConfig> pullAndCache() {
        // Deferred so each subscription builds a new call and makes its own request. Since publish
        // follows the parse and save in map, a config is published only after it parsed and was
        // written to disk.
        return Observable.defer(() -> RxUtils.fromOkCall(mHttpClient.newCall(
                        new Request.Builder().url(mConfigUrl).build())))
                .map(this::parseAndSave)
                .doOnNext(this::publish)
                .doOnError(mErrors::onNext);
    }

    /**
     * The stage's config as it changes: the saved one first, then each pulled one. The first
     * call starts the loading.
     */
    public Observable<AppStageConfig> getApplicationConfig() {
        // compareAndSet lets exactly one caller start the load, even when several threads call at
        // once.
        if (mLoadStarted.compareAndSet(false, true)) {
            // concat waits for the saved read to finish before pulling, so the saved config is
            // published before the fresh one. With no file, or an unreadable one, the pull runs
            // alone.
            Observable.concat(getSavedConfigObservable().doOnNext(this::publish),
                            pullAndCache())
                    .subscribeOn(Schedulers.io())
                    .subscribe(config -> Timber.d("config loaded from %s", mConfigUrl),
                            error -> Timber.e(error, "config load failed"));
        }
        // Returns at once; a subscriber gets the latest published config, if any, and every later
        // one.
        return mConfig.asObservable();
    }

    /**
     * Pulls the config again at once. The result tells whether the refresh is still running:
     * true, then false when it ends.
     */
    public Observable<Boolean> refresh() {
        // A ReplaySubject, so a caller subscribing after the pull already ended still sees true
        // and then false.
        final ReplaySubject<Boolean> refreshing = ReplaySubject.create();
        refreshing.onNext(true);
        // The new config is ignored here because pullAndCache already publishes it. Success and
        // failure both end the refresh, and a failure also reaches errors().
        pullAndCache()
                .subscribeOn(Schedulers.io())
                .subscribe(config -> { },
                        error -> endRefresh(refreshing),
                        () -> endRefresh(refreshing));
        return refreshing.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Throwable> errors() {
        return mErrors.asObservable();
    }

    /**
     * Sends a demo request to the vendor; emits whether it was accepted, never an error.
     */
    public Observable<Boolean> requestADemo(String name, String email, String company, String phone) {
        return Observable.defer(() -> {
                    final Map<String, String> demoRequest = new LinkedHashMap<>();
                    demoRequest.put("name", name);
                    demoRequest.put("email", email);
                    demoRequest.put("company", company);
                    demoRequest.put("phone", phone);
                    try {
                        final Request request = new Request.Builder()
                                .url(mDemoRequestsUrl)
                                .post(RequestBody.create(JSON, mMapper.writeValueAsBytes(demoRequest)))
                                .build();
                        return RxUtils.fromOkCall(mHttpClient.newCall(request));
                    } catch (JsonProcessingException e) {
                        return Observable.error(e);
                    }
                })
                .map(HoustonProvider::isAccepted)
                .onErrorReturn(error -> {
                    // Reached for serialization failures, network errors and exceptions thrown in
                    // isAccepted; the caller sees only false.
                    Timber.e(error, "demo request failed");
                    return false;
                });
    }

    /**
     * Only the status matters, so the body is closed unread. isSuccessful is true for 2xx codes.
     */
    static Boolean isAccepted(Response response) {
        try {
            response.body().close();
        } catch (IOException e) {
            Timber.e(e, "can not close the demo request response");
        }
        return response.isSuccessful();
    }

    /**
     * false is emitted before completion, so a subscriber always gets the final state.
     */
    static void endRefresh(ReplaySubject<Boolean> refreshing) {
        refreshing.onNext(false);
        refreshing.onCompleted();
    }

    /**
     * Hops to the main thread, so mConfig emits there. The hop is asynchronous, so the value may
     * arrive after this method returns.
     */
    final void publish(AppStageConfig config) {
        Observable.just(config)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mConfig::onNext);
    }

    /**
     * Returns null when the file is missing or can't be read or parsed. The source is closed in
     * finally, even when parsing throws.
     */
    final AppStageConfig readSavedConfig() {
        if (!mConfigFile.exists()) {
            return null;
        }
        try {
            final BufferedSource source = Okio.buffer(Okio.source(mConfigFile));
            try {
                return parse(source.readUtf8());
            } finally {
                source.close();
            }
        } catch (IOException e) {
            Timber.e(e, "saved config unreadable: %s", mConfigFile);
            return null;
        }
    }

    /**
     * Only a config that parses is saved, as the text that came.
     */
    final AppStageConfig parseAndSave(Response response) {
        try {
            // The body is read before the status check, so it is consumed in both cases.
            final String json = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("config request failed: HTTP " + response.code() + " " + mConfigUrl);
            }
            // Parsed before anything is written, so an answer that fails parse never replaces the
            // saved file.
            final AppStageConfig config = parse(json);
            // Locked on the shared file object so concurrent pulls (the first load and a refresh,
            // say) don't write the same temp file at once.
            synchronized (mConfigFile) {
                final File tmp = new File(mConfigFile.getPath() + ".tmp");
                final BufferedSink sink = Okio.buffer(Okio.sink(tmp));
                try {
                    sink.writeUtf8(json);
                } finally {
                    sink.close();
                }
                // The rename publishes the whole file at once; readers never see a half-written
                // file. A failed rename becomes an error.
                if (!tmp.renameTo(mConfigFile)) {
                    throw new IOException("can not save the config to " + mConfigFile);
                }
            }
            return config;
        } catch (IOException e) {
            // map can't throw checked exceptions, so IOException is wrapped into an unchecked one
            // and becomes the Observable's error.
            throw Exceptions.propagate(e);
        }
    }

    final AppStageConfig parse(String json) throws IOException {
        // A JSON null document gives a null config; a config or its data missing makes the whole
        // answer rejected. Anything postParseValidate throws also leaves this method.
        final AppStageConfig config = mMapper.readValue(json, AppStageConfig.class);
        if (config == null || config.data == null) {
            throw new IOException("config without data: " + mConfigUrl);
        }
        if (config.data.features != null) {
            for (Feature feature : config.data.features) {
                feature.postParseValidate();
            }
        }
        return config;
    }
}
