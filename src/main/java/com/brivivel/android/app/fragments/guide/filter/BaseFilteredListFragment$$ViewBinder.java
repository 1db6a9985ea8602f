/*
 * Wires the fragment's views from its layout: bind finds each required view by resource id in the
 * source, casts it to the field's type and stores it on the target, while unbind sets every one of
 * those fields back to null.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class BaseFilteredListFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.guide.filter.BaseFilteredListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.searchView = (SearchView) finder.castView((View) finder.findRequiredView(source, R.id.search_view, "field 'mSearchView'"), R.id.search_view, "field 'mSearchView'");
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
    // Kept as a plain View with no cast, because the code only shows or hides this panel.
    target.filterResultsView = (View) finder.findRequiredView(source, R.id.filter_results_layout, "field 'mFilterResultsView'");
    target.emptyText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyText'"), R.id.empty_text, "field 'mEmptyText'");
  }

  /**
   * After this runs, reading any of these fields gives null until bind is called again.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.searchView = null;
    target.recyclerView = null;
    target.filterResultsView = null;
    target.emptyText = null;
  }
}
