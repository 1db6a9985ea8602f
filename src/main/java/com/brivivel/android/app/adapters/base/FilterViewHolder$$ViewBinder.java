/*
 * A ButterKnife view binder that looks up the required filter_name view in the source, casts it to
 * TextView and stores it in the holder's filterName field. unbind clears that field.
 */
package com.brivivel.android.app.adapters.base;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class FilterViewHolder$$ViewBinder<T extends FilterViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The description string is what ButterKnife reports if the view is missing from the layout.
    view = (View) finder.findRequiredView(source, R.id.filter_name, "field 'filterName'");
    target.filterName = (TextView) finder.castView(view, R.id.filter_name, "field 'filterName'");
  }

  @Override public void unbind(T target) {
    target.filterName = null;
  }
}
