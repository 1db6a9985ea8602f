/*
 * Attaches a MyScheduleFragment's list and empty views: bind finds each required view by id in
 * source and assigns it to the target's field, casting the list to the field's type, and unbind
 * clears both fields again.
 */
package com.brivivel.android.app.fragments.schedule;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class MyScheduleFragment$$ViewBinder<T extends MyScheduleFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    target.emptyView = view;
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.emptyView = null;
  }
}
