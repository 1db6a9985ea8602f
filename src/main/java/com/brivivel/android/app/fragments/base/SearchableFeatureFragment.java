/*
 * Binds the current feature's items to the list, filtered by the current search query, and binds
 * again whenever either changes. onFeatureLoaded pushes each loaded feature into a
 * BehaviorSubject. The subscription made in onViewCreated joins that subject with searchObs
 * through combineLatest. Each pair takes the feature's items if it is a HasItems, keeps the items
 * whose searchBy texts contain the query regardless of case, and calls bindList on the main
 * thread. Nothing is bound until the subject and searchObs have each emitted once, and a new query
 * reuses the last feature.
 */
package com.brivivel.android.app.fragments.base;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.SearchableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

/**
 * A feature list with search: the items of the feature (a HasItems) are handed to bindList, and
 * while a query is typed only the items whose searchBy texts contain it.
 *
 * @param <T> item type
 * @param <F> feature type
 */
public abstract class SearchableFeatureFragment<T, F extends Feature> extends AbstractFeatureFragment<F> {

    /**
     * A BehaviorSubject replays the last feature to each new subscriber, so a view recreated after
     * the feature loaded is still bound without waiting for another load.
     */
    private final BehaviorSubject<F> mFeatures = BehaviorSubject.create();

    /**
     * The subclasses name their list layout through getLayoutResource.
     */
    @Override
    protected int getLayoutId() {
        // Goes straight to getLayoutResource, so an override of getLayoutResId is bypassed here,
        // while an override of getLayout still takes effect through BaseFragment's default
        // getLayoutResource.
        return getLayoutResource();
    }

    /**
     * Receives null when the feature is not a HasItems, the full list when the query is empty, and
     * otherwise a new filtered list; it always runs on the main thread.
     */
    public abstract void bindList(List<T> items, F feature);

    @Override
    protected void onFeatureLoaded(F feature, AppStageConfig config) {
        mFeatures.onNext(feature);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subscription is registered through addViewSubscription, and errors in loading or
        // filtering go to logFeatureError.
        addViewSubscription(Observable.combineLatest(mFeatures, searchObs, Pair::create)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> bindList(filter(getItems(pair.first), pair.second), pair.first),
                        AbstractFeatureFragment::logFeatureError));
    }

    @SuppressWarnings("unchecked")
    private List<T> getItems(F feature) {
        return feature instanceof HasItems ? ((HasItems<T>) feature).getItems() : null;
    }

    private List<T> filter(List<T> items, String query) {
        // Null items pass through as null, and a null or empty query returns the same list
        // instance rather than a copy.
        if (items == null || TextUtils.isEmpty(query)) {
            return items;
        }
        // Both the query and each text are lowercased with the default locale, so the query "Hall"
        // matches the text "Main HALL B".
        String needle = query.toLowerCase(Locale.getDefault());
        List<T> result = new ArrayList<>();
        for (T item : items) {
            // Whenever a query is set, items that are not a SearchableItem are dropped.
            if (item instanceof SearchableItem && matches((SearchableItem) item, needle)) {
                result.add(item);
            }
        }
        return result;
    }

    private static boolean matches(SearchableItem item, String needle) {
        for (String text : item.searchBy()) {
            // Null texts are skipped, and the first text that matches ends the search for that
            // item.
            if (text != null && text.toLowerCase(Locale.getDefault()).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    // The empty-text observer of AbstractFeatureFragment, under the names the lists use.

    protected RecyclerView.AdapterDataObserver createAdapterDataObserver(RecyclerView.Adapter adapter) {
        return observeAdapter(adapter);
    }

    protected RecyclerView.AdapterDataObserver createAdapterObserver(RecyclerView.Adapter adapter) {
        return observeAdapter(adapter);
    }

    protected RecyclerView.AdapterDataObserver createDataObserver(RecyclerView.Adapter adapter) {
        return observeAdapter(adapter);
    }
}
