package com.brivivel.android.app.utils.rx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.utils.Utils;
import com.drasanex.lib.SocialPerson;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.Okio;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

/**
 * Small Rx building blocks shared by the screens and providers.
 */
public final class RxUtils {

    /**
     * How long a list has to rest before its visible items count as seen.
     */
    private static final long VISIBLE_ITEMS_DELAY_MS = 500;

    public static final Func1<Boolean, Boolean> not = value -> !value;

    public static final Func1<Object, Boolean> notNull = value -> value != null;

    private RxUtils() {
    }

    /**
     * Runs the function on the io scheduler when subscribed and emits its result.
     */
    public static <T> Observable<T> async(Func0<T> function) {
        return async(function, Schedulers.io());
    }

    public static <T> Observable<T> async(Func0<T> function, Scheduler scheduler) {
        return Observable.defer(() -> Observable.just(function.call())).subscribeOn(scheduler);
    }

    /**
     * A subscriber that ignores the values; errors are only logged.
     */
    public static <T> Subscriber<T> nop() {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.d(e, "ignored error");
            }

            @Override
            public void onNext(T t) {
            }
        };
    }

    /**
     * Arguments are pairs of a server message part and the text to show instead, optionally
     * followed by one text for any other error. An RPC error whose message contains a part becomes
     * an ExplainedException with that text, caused by the RPC error.
     */
    public static <T> Observable.Transformer<T, T> explainRpcErrors(String... explanations) {
        return mapError(error -> {
            if (error instanceof JsonRpcException) {
                final String message = ((JsonRpcException) error).mRpcError.message;
                for (int i = 0; i + 1 < explanations.length; i += 2) {
                    if (message != null && message.contains(explanations[i])) {
                        return new ExplainedException(explanations[i + 1], error);
                    }
                }
            }
            if (explanations.length % 2 == 1) {
                return new ExplainedException(explanations[explanations.length - 1], error);
            }
            return error;
        });
    }

    public static <T> Observable.Transformer<T, T> mapError(Func1<Throwable, Throwable> mapper) {
        return observable -> observable.onErrorResumeNext(error -> Observable.error(mapper.call(error)));
    }

    /**
     * Executes the call on the io scheduler; unsubscribing cancels it. The response is emitted
     * whatever its status, and its body is left to the subscriber.
     */
    public static Observable<Response> fromOkCall(Call call) {
        return Observable.<Response>create(subscriber -> {
            subscriber.add(Subscriptions.create(call::cancel));
            try {
                final Response response = call.execute();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                }
            } catch (IOException e) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The intents sent through the local broadcast manager that match the filter, while
     * subscribed.
     */
    public static Observable<Intent> fromLocalBroadcast(Context context, IntentFilter filter) {
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        return Observable.create(subscriber -> {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    subscriber.onNext(intent);
                }
            };
            manager.registerReceiver(receiver, filter);
            subscriber.add(Subscriptions.create(() -> manager.unregisterReceiver(receiver)));
        });
    }

    /**
     * The keys changed in the preferences, while subscribed. A clear (a null key from Android 11 on)
     * is not passed on, as before Android 11.
     */
    public static Observable<String> fromSharedPreferencesChanges(SharedPreferences preferences) {
        return Observable.create(subscriber -> {
            // the subscription holds the listener: the preferences keep only a weak reference
            final SharedPreferences.OnSharedPreferenceChangeListener listener = (changed, key) -> {
                if (key != null) {
                    subscriber.onNext(key);
                }
            };
            preferences.registerOnSharedPreferenceChangeListener(listener);
            subscriber.add(Subscriptions.create(
                    () -> preferences.unregisterOnSharedPreferenceChangeListener(listener)));
        });
    }

    /**
     * Stores what the network says about the person as the profile setting
     * "&lt;network&gt;_metadata", a JSON map of strings.
     */
    public static Observable<String> saveSocialMetadata(SocialPerson socialPerson, int networkId,
                                                        SocialProvider socialProvider,
                                                        ObjectMapper objectMapper) {
        final SocialNetwork socialNetwork = Utils.getBrivivelSocialNetworkById(networkId);
        final Map<String, String> metadata = new HashMap<>();
        metadata.put("id", socialPerson.id);
        metadata.put("name", socialPerson.name);
        metadata.put("avatarURL", socialPerson.avatarURL);
        try {
            return socialProvider.profileSettings(socialNetwork.name() + "_metadata",
                    objectMapper.writeValueAsString(metadata));
        } catch (JsonProcessingException e) {
            return Observable.error(e);
        }
    }

    /**
     * Writes the bytes to a new file in the cache directory, on the io scheduler.
     */
    public static Observable<File> saveTempFile(byte[] bytes, Context context) {
        return async(() -> {
            try {
                final File file = File.createTempFile("brivivel", ".tmp", context.getCacheDir());
                final BufferedSink sink = Okio.buffer(Okio.sink(file));
                try {
                    sink.write(bytes);
                } finally {
                    sink.close();
                }
                return file;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * For each query and each item set, the items that match the query (see Utils.match).
     */
    public static <T> Observable<Observable<T>> search(BehaviorSubject<String> query,
                                                       Observable<Observable<T>> items) {
        return Observable.combineLatest(query, items.map(Observable::cache),
                (text, itemsObservable) -> itemsObservable.filter(item -> Utils.match(text, item)));
    }

    /**
     * Runs the list through an Rx pipeline and collects the result.
     */
    public static <T, R> List<R> traverse(List<T> items, Func1<Observable<T>, Observable<R>> pipeline) {
        return pipeline.call(Observable.from(items)).toList().toBlocking().single();
    }

    /**
     * Each time the list comes to rest after scrolling, the items it then shows. The items are
     * read on the main thread, where the list lives.
     */
    public static <T> Observable<T> visibleScrollableItems(Observable<Void> scrolls,
                                                           Func0<Observable<T>> visibleItems) {
        return scrolls
                .debounce(VISIBLE_ITEMS_DELAY_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(scroll -> visibleItems.call());
    }
}
