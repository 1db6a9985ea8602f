/*
 * Binds the exhibitors screen's views. bind lets the parent binder fill its inherited fields
 * first, then looks up the required recycler view by id and stores it in recyclerView. unbind
 * clears the parent's fields, then recyclerView.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.brivivel.android.app.fragments.base.AbstractFeatureFragment$$ViewBinder;
import com.brivivel.conference.R;

public class ExhibitorsFragment$$ViewBinder<T extends ExhibitorsFragment> extends AbstractFeatureFragment$$ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails with an error quoting this description when the layout has no view
    // with this id.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.recyclerView = null;
  }
}
