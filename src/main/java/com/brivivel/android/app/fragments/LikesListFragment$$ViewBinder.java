/*
 * Looks up the swipe-refresh layout and the recycler view by id in the given source, casts each
 * one and stores it on the target fragment's fields. unbind sets both fields to null, so the
 * fragment stops referring to those views.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class LikesListFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.LikesListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when no view has this id, so a
    // layout missing either view fails at bind time.
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
