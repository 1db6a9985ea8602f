/*
 * Looks up BaseQueryFragment's list view, swipe-refresh layout and progress layout by id and
 * assigns them to its fields, and unbind clears the same three fields. findRequiredView fails if
 * an id is missing, and the quoted string is the field name used in that failure's message.
 */
package com.brivivel.android.app.fragments.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

public class BaseQueryFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.base.BaseQueryFragment> implements ViewBinder<T> {
  /**
   * refreshLayout must be bound before BaseQueryFragment.onViewCreated reads it.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'mListView'"), R.id.list, "field 'mListView'");
    target.listView = (ListView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'"), R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"), R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = (ProgressLayout) view;
  }

  /**
   * Nulling the three view fields leaves the fragment holding no references to the old views.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.refreshLayout = null;
    target.progressLayout = null;
  }
}
