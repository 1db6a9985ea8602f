/*
 * Drives an in-app search screen from the query and close streams inherited from
 * SearchableFragment. onViewCreated wires three subscriptions. The first search-closed event
 * leaves the screen. Every query updates the empty-list text and runs a SearchEngine search, and
 * the resulting MergeAdapter replaces the list adapter on the main thread. Non-empty queries that
 * settle for two seconds are reported to analytics. Clicking a result opens its detail fragment
 * through the host activity, and the click is reported when the object is a GuideItem or Place.
 */
package com.brivivel.android.app.fragments.slidingmenu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.activities.GuideActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.data.GuideItem;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.SearchableFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.SearchEngine;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.brivivel.confj9jxmu.R;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;
import javax.inject.Inject;

public class SearchFragment extends SearchableFragment implements AppStageInjectable {

    ListView listView;
    TextView emptyTextView;

    @Inject ReactiveDataFacade reactiveDataFacade;
    @Inject BookmarkController bookmarkController;
    @Inject SessionReminderController sessionReminderController;
    @Inject KeenHelper keenHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // take(1) handles only the first close event; later ones are ignored for this view.
        addSubscription(mSearchClosedObservable
                .take(1)
                .subscribe(this::onSearchClosed));
        // With the empty view set, the list hides itself and shows emptyTextView whenever the
        // adapter is null or has no items.
        listView.setEmptyView(emptyTextView);

        SearchEngine engine = new SearchEngine(
                getBaseActivity(),
                reactiveDataFacade,
                bookmarkController,
                sessionReminderController
        );
        engine.setOnSearchableObjectClickListener(this::onObjectClick);
        // switchMap drops the search still running for an older query when a new one arrives, so a
        // slow earlier result cannot replace the list for a newer query. An error ends this
        // subscription after it is shown to the user.
        addSubscription(searchObs
                .doOnNext(this::showEmptyText)
                .switchMap(query -> searchFor(engine, query))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setAdapter, this::showSearchError));

        // Analytics path: debounce waits until no new query has come for two seconds, so typing
        // "caf" and then "cafe" within that window reports only "cafe". distinctUntilChanged then
        // skips a settled query equal to the one last reported.
        addSubscription(searchObs
                .debounce(2L, TimeUnit.SECONDS)
                .filter(SearchFragment::isNotEmpty)
                .distinctUntilChanged()
                .subscribe(this::reportSearch, SearchFragment::logSearchError)
        );
    }

    /**
     * Inside GuideActivity, closing search returns to its start content; in any other host the
     * activity is finished.
     */
    private void onSearchClosed(Void v) {
        if (getBaseActivity() instanceof GuideActivity) {
            ((GuideActivity) getBaseActivity()).onStartFragmentClick();
        } else {
            getBaseActivity().finish();
        }
    }

    private void onObjectClick(String query, Object object) {
        handleObjectClick(query, object, keenHelper, getBaseActivity());
    }

    /**
     * A null query clears the text. Any other query, even an empty one, is filled into the "no
     * results" string, which is visible only while the list has no items.
     */
    private void showEmptyText(String query) {
        if (query == null) {
            emptyTextView.setText("");
        } else {
            emptyTextView.setText(getString(R.string.no_results_found_for_s, query));
        }
    }

    /**
     * An empty or null query yields a null adapter, which clears the list; any other query is
     * lowercased before searching.
     */
    private static Observable<MergeAdapter> searchFor(SearchEngine engine, String query) {
        return !TextUtils.isEmpty(query) ? engine.search(query.toLowerCase()) : Observable.just((MergeAdapter) null);
    }

    private void setAdapter(MergeAdapter adapter) {
        listView.setAdapter(adapter);
    }

    private void showSearchError(Throwable error) {
        Utils.userError(getActivity(), error, getString(R.string.error), "Fail");
    }

    private static Boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    private void reportSearch(String query) {
        Timber.d("app search report for \"%s\"", query);
        keenHelper.reportAppSearch(query);
    }

    private static void logSearchError(Throwable error) {
        Timber.e(error, "some error during listening for app search");
    }

    /**
     * Expands the search action view each time the menu is prepared, so the search field is open
     * on this screen.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItemCompat.expandActionView(searchItem);
    }

    /**
     * Nothing happens when Utils returns no detail fragment for the object. Otherwise GuideItem
     * and Place clicks are reported with source "search" before the content switch, and other
     * object types open without a report.
     */
    private static void handleObjectClick(String query, Object o, KeenHelper keenHelper, BaseAppActivity activity) {
        BaseAppFragment fragment = Utils.getItemDetailsFragment(query, o);
        if (fragment != null) {
            if (o instanceof GuideItem) {
                GuideItem i = (GuideItem) o;
                keenHelper.reportObjectDetails(i.getFeatureId(), i.getType(), i.getId(), null, "search");
            } else if (o instanceof Place) {
                Place i = (Place) o;
                keenHelper.reportObjectDetails(i.featureId, i.type, i.id, null, "search");
            }
            activity.switchContent(fragment);
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.search);
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }
}
