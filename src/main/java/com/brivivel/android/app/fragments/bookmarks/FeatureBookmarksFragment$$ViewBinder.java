/*
 * Looks up the recycler view, empty view and swipe layout by id in the given source and stores
 * them on the fragment, casting the two views whose fields need a concrete type; unbind sets all
 * three fields back to null.
 */
package com.brivivel.android.app.fragments.bookmarks;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class FeatureBookmarksFragment$$ViewBinder<T extends FeatureBookmarksFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids fails binding instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.emptyView = null;
    target.swipeRefreshLayout = null;
  }
}
