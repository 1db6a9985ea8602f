/*
 * Base Android application that builds one process-wide system component at start-up and hands out
 * per-account, per-stage dependency components, cached through weak references so unused ones can
 * be garbage-collected. onCreate sets up the system component first, then leak detection, the
 * date-time library, Picasso, logging, crash reporting, an RxJava error handler and Keen
 * analytics. Picasso's downloader reports image progress into a shared subject through
 * publishImageProgress, and getImageLoadingProgress filters that stream per URI. Stage components
 * are built from systemComponent, so getOrCreateAppStageComponent must be called after onCreate.
 */
package com.brivivel.android.app;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.brivivel.android.app.dagger.AppStageModule;
import com.brivivel.android.app.dagger.SystemModule;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.dagger.components.DaggerAppStageComponent;
import com.brivivel.android.app.dagger.components.DaggerSystemComponent;
import com.brivivel.android.app.dagger.components.SystemComponent;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.utils.HackyDownloader;
import com.brivivel.android.app.utils.ProgressDownloader;
import com.brivivel.confj9jxmu.R;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crittercism.app.Crittercism;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public abstract class BaseBrivivelApplication extends Application {

    public static final String APP_IDENTIFIER = "com.brivivel.android.app";

    /**
     * Null until onCreate runs LeakCanary.install.
     */
    private RefWatcher mRefWatcher;

    // TODO maybe it can be better with a simple Map<String, Dagger##Component>
    private Map<String, WeakReference<AppStageComponent>> componentCache = new HashMap<>();

    /**
     * Parent of every stage component built below; null before onCreate.
     */
    protected SystemComponent systemComponent;

    /**
     * The cast throws ClassCastException if the application context is not a subclass of this
     * class.
     */
    public static BaseBrivivelApplication getApp(Context context) {
        return ((BaseBrivivelApplication) context.getApplicationContext());
    }

    public RefWatcher getRefWatcher() {
        return mRefWatcher;
    }

    /**
     * Synchronized because the HashMap cache is not thread-safe. Example: account "42" with stage
     * "s_42" maps to a null stage and key "42_null", while stage "st7" gives key "42_st7".
     */
    public synchronized AppStageComponent getOrCreateAppStageComponent(
            String accountId,
            String appStageId
    ) {
        // a stage id of "s_" + accountId stands for no separate stage
        String newAppStageId =
                ("s_" + accountId).equals(appStageId)
                        ? null : appStageId;

        // Concatenation turns a null stage into the literal text "null", so every no-stage request
        // for one account shares a key.
        String cacheKey = accountId + "_" + newAppStageId;
        WeakReference<AppStageComponent> fromCache = componentCache.get(cacheKey);

        if (fromCache != null) {
            final AppStageComponent component = fromCache.get();
            if (component != null) {
                Timber.d("AppStageComponent cache hit!");
                return component;
            } else {
                // The referent was collected, so the code falls through and rebuilds it,
                // overwriting this stale entry.
                Timber.d("AppStageComponent cache ref is dereferenced");
            }
        }

        final AppStageComponent created = DaggerAppStageComponent.builder()
                .systemComponent(systemComponent)
                .appStageModule(new AppStageModule(accountId, newAppStageId))
                .build();

        // Only a weak reference is kept, so the component survives only while a caller holds it
        // strongly.
        componentCache.put(cacheKey, new WeakReference<>(created));
        return created;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Built first because stage components depend on it.
        systemComponent = DaggerSystemComponent.builder()
                .systemModule(new SystemModule(this))
                .build();

        mRefWatcher = LeakCanary.install(this);

        AndroidThreeTen.init(this);

        initPicasso();
        initLogging();
        initCrashReporting();
        initRxJavaErrorHandler();
        KeenHelper.initializeKeen(this);
    }

    protected void initRxJavaErrorHandler() {
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                // Errors are only printed to standard error; the handler does not rethrow them.
                e.printStackTrace();
            }
        });
    }

    /**
     * Crashlytics is disabled only for non-debug studio builds; the custom keys are still set
     * afterwards.
     */
    protected void initCrashReporting() {
        // Crittercism init
        Crittercism.initialize(getApplicationContext(), getString(R.string.crittercism_key));

        // Crashlytics
        Fabric.with(new Fabric.Builder(this)
                .a("com.brivivel.android.app")
                .b("com.brivivel.android.app")
                .kits(new Crashlytics.Builder()
                        .core(new CrashlyticsCore.Builder()
                                .disabled(!BuildConfig.DEBUG && BuildConfig.IS_STUDIO)
                                .build())
                        .build())
                .build());

        // set additional parameters
        Crashlytics.getInstance().core
                .setBool("isStudio", BuildConfig.IS_STUDIO);
        Crashlytics.getInstance().core
                .setString("appId", getString(R.string.builder_app_id));
    }

    protected void initLogging() {
        // Tags each log line with the full stack frame (class, method, file and line) instead of
        // the class name.
        Timber.plant(new Timber.DebugTree() {
            @Override
            protected String createStackElementTag(StackTraceElement element) {
                return element.toString();
            }
        });
    }

    private static Boolean matchesUri(Uri uri, Pair<Uri, Integer> progress) {
        return uri.equals(progress.first);
    }

    private static Integer extractProgress(Pair<Uri, Integer> progre) {
        return progre.second;
    }

    private static Boolean isFullProgress(Integer progress) {
        // Unboxes the Integer, so a null progress would throw NullPointerException.
        return progress == 100;
    }

    /**
     * A PublishSubject, so subscribers receive only the progress values sent after they subscribe.
     */
    private PublishSubject<Pair<Uri,Integer>> mImageLoadingSubject = PublishSubject.create();

    /**
     * Returns an observable of the loading progress published for the given image uri.
     */
    public Observable<Integer> getImageLoadingProgress(final Uri imageUri) {
        // Values the subscriber cannot keep up with are dropped. takeUntil emits the value 100 and
        // then completes, so a stream that never reaches 100 stays open.
        return mImageLoadingSubject
                .filter(progress -> matchesUri(imageUri, progress))
                .onBackpressureDrop()
                .map(BaseBrivivelApplication::extractProgress)
                .takeUntil(BaseBrivivelApplication::isFullProgress);
    }

    protected void initPicasso() {
        final HackyDownloader hackyDownloader = new HackyDownloader(this, 50 * 1024 * 1024);
        final ProgressDownloader progressDownloader =
                new ProgressDownloader(hackyDownloader, this::publishImageProgress);
        final Picasso picasso = new Picasso.Builder(this)
                .downloader(progressDownloader).build();
        // Picasso throws IllegalStateException if a singleton already exists, so this must run
        // once and before any other Picasso use.
        Picasso.setSingletonInstance(picasso);
    }

    final void publishImageProgress(Uri imageUri, int progress) {
         // Skips building a Pair when no one is subscribed; the emission would be lost anyway.
         if (mImageLoadingSubject.hasObservers())
             mImageLoadingSubject.onNext(Pair.create(imageUri, progress));
    }

    public synchronized void resetGraphs() {
        // Later requests build fresh components, while components already held by callers stay
        // alive.
        componentCache.clear();
    }

}
