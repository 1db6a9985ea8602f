/*
 * Attaches a DayFragment's list and no-content views: bind finds each by id in source and stores
 * it on the target, and unbind nulls both fields so the fragment keeps no views after teardown.
 */
package com.brivivel.android.app.fragments.schedule;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class DayFragment$$ViewBinder<T extends DayFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_content, "field 'mNoContent'");
    target.noContentView = view;
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.noContentView = null;
  }
}
