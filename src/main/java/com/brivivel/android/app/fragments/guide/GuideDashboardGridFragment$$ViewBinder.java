/*
 * Connects the grid fragment's layout. bind looks up the grid view by id, stores it in gridView
 * and installs an item-click listener that forwards the clicked position to the target's
 * onItemClick. unbind clears gridView.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.conference.R;

public class GuideDashboardGridFragment$$ViewBinder<T extends GuideDashboardGridFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView' and method 'onItemClick'");
    target.gridView = finder.castView(view, R.id.grid_view, "field 'mGridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // The parent, item view and row id are dropped; the target resolves the item from the
          // position alone.
          target.onItemClick(position);
        }
      });
  }

  @Override public void unbind(T target) {
    target.gridView = null;
  }
}
