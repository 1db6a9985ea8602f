/*
 * Binds EventsListFragment's list, swipe-refresh container, progress layout and empty-text view
 * from the inflated layout, and unbind nulls those same four fields.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class EventsListFragment$$ViewBinder<T extends EventsListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout. The quoted text only
    // describes the binding in that failure, so it need not match the field name.
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.listView = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyTextView'");
    target.emptyTextView = finder.castView(view, R.id.empty_text, "field 'mEmptyTextView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.swipeRefreshLayout = null;
    target.progressLayout = null;
    target.emptyTextView = null;
  }
}
