/*
 * Binds the fragment's swipe layout, recycler view and empty view from a layout source through
 * ButterKnife's finder, and clears them again in unbind. findRequiredView fails when an id is
 * absent, so all three views must exist in the layout; only the first two are cast to typed
 * fields.
 */
package com.brivivel.android.app.fragments.bookmarks;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.conference.R;

public class BookmarkByEventFragment$$ViewBinder<T extends BookmarkByEventFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_bookmarks, "field 'mEmptyView'");
    target.emptyView = view;
  }

  /**
   * Nulls exactly the three fields that bind assigns.
   */
  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
