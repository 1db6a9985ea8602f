/*
 * Shows a searchable, filterable list whose items come from per-feature metadata supplied by a
 * subclass. In onViewCreated the metadata stream is shared and mapped to item streams, which are
 * combined with the search query through RxUtils.search. The latest item stream is then combined
 * with filterSubject, so any change to the query, metadata or filter rebuilds the filtered list
 * and hands it to the adapter. A separate combination of metadata with the full item list enables,
 * dims or hides the toolbar filter action and opens the subclass's filter screen in a modal
 * activity. The chosen filter returns through onActivityResult and is pushed into filterSubject,
 * and clearFilter empties the current filter in place.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.controller.FilterPanelController;
import com.brivivel.confj9jxmu.R;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

abstract public class BaseFilteredListFragment<Filter extends FilterData, Item extends SearchableItem, FeatureMetadata>
        extends BaseAppFragment {

    /**
     * Shared-preferences key that is set once the filter tooltip has been shown, so later visits
     * skip the tooltip.
     */
    public static final String FILTER_TOOLTIP_SHOWED = "filter_tooltip_showed";

    /**
     * These view fields are assigned by the view binder and nulled when it unbinds, so they can be
     * used only while the view exists.
     */
    Toolbar toolbar;
    SearchView searchView;
    RecyclerView recyclerView;
    View filterResultsView;
    TextView emptyText;

    /**
     * Seeded in onCreate. Every new value re-runs the filtering and shows or hides the filter
     * panel.
     */
    protected BehaviorSubject<Filter> filterSubject;
    /**
     * Each emission is a complete item stream for the latest metadata and query. replay(1) hands
     * the newest stream to subscribers that join late.
     */
    protected Observable<Observable<Item>> itemsObservable;
    /**
     * The search text, seeded with the query the view starts with.
     */
    protected BehaviorSubject<String> queryObservable;

    /**
     * Shared, replaying stream that is built in onViewCreated and later read by onResume.
     */
    private Observable<FeatureMetadata> metadataObservable;
    /**
     * The toolbar's filter action, looked up once after the menu is inflated. Its icon shows
     * whether a filter is active.
     */
    private MenuItem mFilterMenu;

    FilterPanelController filterPanelController;


    /* ABSTRACT */

    abstract protected Observable<Item> loadItems(FeatureMetadata metadata);
    abstract protected Observable<FeatureMetadata> getFeatureMetadataObservable();
    /**
     * Must return a non-null filter object that already exists when onCreate runs. clearFilter
     * empties this same object.
     */
    abstract protected Filter getCurrentFilter();
    /**
     * Returns true to keep the item in the list under the given filter.
     */
    abstract protected boolean filterItem(Item item, Filter filterData);
    abstract protected BaseFilterFragment getFilterFragment(List<Item> items, FeatureMetadata metadata);
    abstract protected void setItemsToAdapter(List<Item> items);

    /* OVERRIDES */

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_attendee_list;
    }

    /**
     * Extra check on top of the one in updateFilterMenu, which already requires more than one item
     * before calling this.
     */
    protected boolean isFilterable(List<Item> items, FeatureMetadata metadata) {
        return true;
    }

    /**
     * When this is false, the filter action is hidden rather than disabled, and no tooltip is
     * shown.
     */
    protected boolean isFilterVisible(FeatureMetadata featureMetadata) {
        return true;
    }

    @Override
    public boolean hideSystemToolbar() {
        return true;
    }


    /* METHODS */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass field initializers have already run at this point, so getCurrentFilter()
        // returns their filter object.
        filterSubject = BehaviorSubject.create(getCurrentFilter());
    }

    /**
     * Reads metadataObservable, which onViewCreated assigns. Only the first metadata value is
     * checked, and the subscription is dropped on pause.
     */
    @Override
    public void onResume() {
        super.onResume();

        // show the filter tooltip once the feature turns out to have a visible filter
        unsubscribeOnPause(metadataObservable
                .take(1)
                .filter(this::isFilterVisible)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFilterTooltipIfNeeded, BaseFilteredListFragment::logFilteringError)
        );
    }

    /**
     * Ignores its argument. The tooltip is placed xOffset from the left and one normal margin
     * above the bottom of the action bar; for example, a 56px bar with a 16px margin gives y = 40.
     * The flag is written right after the tooltip is shown, so later calls do nothing.
     */
    void showFilterTooltipIfNeeded(Object __) {
        final int analogMarginValue = getResources().getDimensionPixelSize(R.dimen.normal_margin);
        final int xOffset = getResources().getDimensionPixelSize(R.dimen.extra_small_margin);
        final SharedPreferences sp = getBaseActivity().getAppSharedPreferences();
        if (!sp.getBoolean(FILTER_TOOLTIP_SHOWED, false)) {
            unsubscribeOnPause(Utils.showTooltip(getActivity(), getString(R.string.filter_search_results),
                    new Point(xOffset, Utils.getActionBarSize(getActivity()) - analogMarginValue)));
            sp.edit().putBoolean(FILTER_TOOLTIP_SHOWED, true).apply();

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Utils.setupDefaultToolbar(getBaseActivity(), toolbar);
        toolbar.inflateMenu(R.menu.filter);

        // This item is reused by updateFilterMenu and changeFilterPanelVisibility.
        mFilterMenu = toolbar.getMenu().findItem(R.id.menu_filter);
        // The controller's clear action calls clearFilter.
        filterPanelController = new FilterPanelController(getBaseActivity(), filterResultsView, this::clearFilter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setBackgroundColor(Color.WHITE);

        queryObservable = BehaviorSubject.create(searchView.getQuery().toString());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Every change to the text pushes the new query. Returning false here and on submit
            // leaves the SearchView's default handling in place.
            @Override
            public boolean onQueryTextChange(String newText) {
                queryObservable.onNext(newText);
                return false;
            }
        });

        // shared metadata and items observables; items follow the search query

        metadataObservable = getFeatureMetadataObservable()
                .replay(1)
                .refCount();

        // replay(1).refCount() lets both combinations below share one upstream subscription; the
        // metadata stream above is shared the same way.
        itemsObservable = RxUtils.search(queryObservable, metadataObservable.map(this::loadItems))
                .replay(1)
                .refCount();

        // observe to metadataObservable to change menu icon
        unsubscribeOnDestroyView(
                Observable
                        .combineLatest(
                                metadataObservable,
                                itemsObservable.flatMap(Observable::toList),
                                Pair::new
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updateFilterMenu, BaseFilteredListFragment::logFilteringError)
        );

        // combine items with the current filter

        unsubscribeOnDestroyView(
                Observable
                        .combineLatest(
                                itemsObservable,
                                filterSubject,
                                this::filterResults
                        )
                        .flatMap(Observable::toList)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showFilteredResults, BaseFilteredListFragment::logFilteringError)
        );

        // refresh filter panel visibility whenever the filter changes

        unsubscribeOnDestroyView(filterSubject.subscribe(this::updateFilterPanel));
    }

    /**
     * Empties the filter object in place and emits it again, so combineLatest re-filters with no
     * constraints. The panel is also hidden directly.
     */
    final void clearFilter() {
        getCurrentFilter().clear();
        filterSubject.onNext(getCurrentFilter());
        changeFilterPanelVisibility(false);
    }

    /**
     * Runs for each new metadata value or item list. The click listener is rebound each time so
     * that the filter screen gets the latest items. With zero or one item, the action is disabled
     * and drawn at alpha 155 instead of 255.
     */
    final void updateFilterMenu(Pair<FeatureMetadata, List<Item>> pair) {

        final FeatureMetadata metadata = pair.first;
        final List<Item> items = pair.second;

        if (isFilterVisible(metadata)) {
            boolean filterable = items.size() > 1 && isFilterable(items, metadata);

            mFilterMenu.getIcon().setAlpha(filterable ? 255 : 155);
            mFilterMenu.setEnabled(filterable);
            toolbar.setOnMenuItemClickListener(menuItem -> onFilterMenuClick(items, metadata, menuItem));
        } else {
            mFilterMenu.setVisible(false);
        }
    }

    /**
     * Starts the filter screen with request code 0. onActivityResult does not check the request
     * code.
     */
    final boolean onFilterMenuClick(List<Item> items, FeatureMetadata metadata, MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            final BaseFilterFragment filterFragment = getFilterFragment(items, metadata);
            startActivityForResult(ModalActivity.intent(getBaseActivity(), filterFragment), 0);
            return true;
        }

        return false;
    }

    /**
     * Returns a lazy stream; items are only tested when the caller collects it into a list.
     */
    final Observable<Item> filterResults(Observable<Item> items, Filter filterData) {
        Timber.d("something changed");
        return items
                .filter(item -> matchesFilter(filterData, item));
    }

    final Boolean matchesFilter(Filter filterData, Item item) {
        return filterItem(item, filterData);
    }

    /**
     * The list holds only the items that passed the filter, and its size is the count shown on the
     * results panel.
     */
    final void showFilteredResults(List<Item> list) {
        filterPanelController.setFilteredResultCount(list.size());
        setItemsToAdapter(list);
        Utils.setEmptyPlaceholderForSearch(list, searchView, emptyText);
    }

    static void logFilteringError(Throwable error) {
        Timber.e(error, "filtering error");
    }

    /**
     * A non-empty filter shows the results panel and the filled icon; an empty filter hides the
     * panel and restores the plain icon.
     */
    final void updateFilterPanel(Filter filter) {
        changeFilterPanelVisibility(!filter.isEmpty());
    }

    private void changeFilterPanelVisibility(boolean visible) {
        filterResultsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mFilterMenu.setIcon(visible ? R.drawable.ic_filter_filled : R.drawable.ic_filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For any result other than RESULT_OK, the current filter is kept. The returned filter
        // becomes the subject's value, which re-runs the filtering and updates the panel.
        if (resultCode == Activity.RESULT_OK) {
            final Filter extra = (Filter) data.getParcelableExtra("filter");
            filterSubject.onNext(extra);
            searchView.clearFocus();
        }
    }
}
