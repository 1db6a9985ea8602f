/*
 * Binds the layout's recycler view into the filter fragment's recyclerView field after the base
 * filter binder has bound its own views, and on unbind clears that field after the base unbind has
 * run.
 */
package com.brivivel.android.app.fragments.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife.Finder;

import com.brivivel.android.app.fragments.guide.filter.BaseFilterFragment$$ViewBinder;
import com.brivivel.confj9jxmu.R;

public class MapFiltersFragment$$ViewBinder<T extends MapFiltersFragment> extends BaseFilterFragment$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.recyclerView = null;
  }
}
