/*
 * Adds a search action to the options menu and publishes its state as streams. Each text change
 * goes to searchSubject, and pressing close emits on the closed stream and resets the query to
 * null. Visibility requests from setSearchVisible show or hide the menu item. The subjects live as
 * long as the fragment, and the menu subscribes to them again each time it is created.
 */
package com.brivivel.android.app.fragments.base;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brivivel.confj9jxmu.R;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public abstract class SearchableFragment extends BaseAppFragment {

    /**
     * null means that there is no query.
     */
    protected final BehaviorSubject<String> searchSubject = BehaviorSubject.create((String) null);

    /**
     * A subscriber gets the current query at once and then each change; onBackpressureBuffer
     * queues values for slow consumers.
     */
    public final Observable<String> searchObs = searchSubject.asObservable().onBackpressureBuffer();

    private final PublishSubject<Void> mSearchClosedSubject = PublishSubject.create();
    /**
     * Emits a null Void each time the search view's close button is pressed.
     */
    public final Observable<Void> mSearchClosedObservable = mSearchClosedSubject.asObservable().onBackpressureBuffer();;

    /**
     * Keeps the latest visibility, so a menu created later gets it as soon as it subscribes.
     */
    private final BehaviorSubject<Boolean> mSearchVisibilitySubject = BehaviorSubject.create();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Sets the initial visibility before any menu exists; the BehaviorSubject replays it when
        // onCreateOptionsMenu subscribes.
        setSearchVisible(isSearchAllowed());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes any action_search item already in the menu before inflating, so a recreated menu
        // still has a single search item.
        if(menu.findItem(R.id.action_search) != null) {
            menu.removeItem(R.id.action_search);
        }
        menuInflater.inflate(R.menu.search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        if (getActivity() != null) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Every text change is published; submit returns false so the SearchView keeps
                    // its default handling.
                    searchSubject.onNext(s);
                    return false;
                }
            });
            searchView.setOnCloseListener(() -> {
                menuClosed();
                // Returning true consumes the close, so the SearchView's default close handling
                // doesn't run.
                return true;
            });
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Both return true so the item can expand and collapse.
                    return true;
                }
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    return true;
                }
            });

            SearchView.SearchAutoComplete editText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            editText.setHintTextColor(0xccffffff);
            // Stops the SearchView from restoring its own state with its parent; the query is
            // reset to null just below.
            searchView.setSaveFromParentEnabled(false);

            addUiSubscription(mSearchVisibilitySubject.asObservable().subscribe(item::setVisible));

            // A newly created menu starts with no query.
            searchSubject.onNext((String) null);
        } else {
            // Without an activity the item is hidden and no listeners or subscriptions are set up.
            item.setVisible(false);
        }
    }

    final void menuClosed() {
        mSearchClosedSubject.onNext((Void) null);
        searchSubject.onNext((String) null);
    }

    protected boolean isSearchAllowed() {
        return true;
    }

    protected void setSearchVisible(boolean visible) {
        // A fragment whose isSearchAllowed returns false keeps the item hidden whatever is
        // requested.
        mSearchVisibilitySubject.onNext(isSearchAllowed() && visible);
    }

}
