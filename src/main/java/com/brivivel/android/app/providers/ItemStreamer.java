package com.brivivel.android.app.providers;

import com.brivivel.android.app.model.ListResponse;
import com.brivivel.android.app.model.timeline.TimeLineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * Pages a list whose request takes the id of the last item already loaded (null for the first
 * page) and answers with the items after it, and streams the items loaded so far.
 */
public class ItemStreamer<T extends TimeLineItem, R extends ListResponse<T>> {

    private final Func1<String, Observable<R>> mFetcher;
    private BehaviorSubject<List<T>> mItems = BehaviorSubject.create();
    private Subscription mLoading;

    private ItemStreamer(Func1<String, Observable<R>> fetcher) {
        mFetcher = fetcher;
    }

    public static <T extends TimeLineItem, R extends ListResponse<T>> ItemStreamer<T, R> createStreamer(
            Func1<String, Observable<R>> fetcher) {
        return new ItemStreamer<>(fetcher);
    }

    /**
     * The loaded items; the first subscriber starts loading at least count items.
     */
    public Observable<List<T>> getStream(int count) {
        return Observable.defer(() -> {
            synchronized (this) {
                if (!mItems.hasValue() && (mLoading == null || mLoading.isUnsubscribed())) {
                    updateFromTo(null, null, count);
                }
            }
            return mItems;
        });
    }

    /**
     * Reloads the items after fromId (null: from the start) until toId is reached or count items
     * came, and puts them in place of the loaded ones in that span.
     */
    public synchronized Subscription updateFromTo(String fromId, String toId, int count) {
        if (mLoading != null) {
            mLoading.unsubscribe();
        }
        if (mItems.hasThrowable()) {
            // a failed stream was ended for its subscribers; later ones get a fresh one
            mItems = BehaviorSubject.create();
        }
        final BehaviorSubject<List<T>> items = mItems;
        mLoading = load(fromId, toId, count, new ArrayList<>())
                .subscribe(loaded -> replaceSpan(items, fromId, loaded), e -> {
                    Timber.e(e, "item stream loading failed");
                    items.onError(e);
                });
        return mLoading;
    }

    private Observable<List<T>> load(String lastId, String toId, int count, List<T> collected) {
        return mFetcher.call(lastId).flatMap(response -> {
            List<T> page = response == null || response.items == null
                    ? Collections.<T>emptyList()
                    : response.items;
            collected.addAll(page);
            boolean reached = toId != null && containsId(page, toId);
            if (page.isEmpty() || reached || (toId == null && collected.size() >= count)) {
                return Observable.just(collected);
            }
            return load(page.get(page.size() - 1).getId(), toId, count, collected);
        });
    }

    /**
     * Keeps the loaded items up to fromId and those after the last reloaded one.
     */
    private synchronized void replaceSpan(BehaviorSubject<List<T>> items, String fromId, List<T> loaded) {
        mLoading = null;
        List<T> current = items.hasValue() ? items.getValue() : Collections.<T>emptyList();
        List<T> result = new ArrayList<>();
        int index = 0;
        if (fromId != null) {
            while (index < current.size()) {
                T item = current.get(index++);
                result.add(item);
                if (fromId.equals(item.getId())) {
                    break;
                }
            }
        }
        result.addAll(loaded);
        String lastLoadedId = loaded.isEmpty() ? null : loaded.get(loaded.size() - 1).getId();
        boolean keep = false;
        for (; index < current.size(); index++) {
            T item = current.get(index);
            if (keep) {
                result.add(item);
            } else if (lastLoadedId != null && lastLoadedId.equals(item.getId())) {
                keep = true;
            }
        }
        items.onNext(result);
    }

    private static <T extends TimeLineItem> boolean containsId(List<T> items, String id) {
        for (T item : items) {
            if (id.equals(item.getId())) {
                return true;
            }
        }
        return false;
    }
}
