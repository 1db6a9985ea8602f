/*
 * Binds the about list's recycler view after the parent binder has bound the inherited feature
 * views; unbind lets the parent clear its fields and then drops the recycler view reference.
 */
package com.brivivel.android.app.fragments.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife.Finder;

import com.brivivel.android.app.fragments.base.AbstractFeatureFragment$$ViewBinder;
import com.brivivel.confj9jxmu.R;

public class AboutListFragment$$ViewBinder<T extends AboutListFragment> extends AbstractFeatureFragment$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.recyclerView = null;
  }
}
