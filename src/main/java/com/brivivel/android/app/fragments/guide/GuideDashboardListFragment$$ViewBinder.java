/*
 * Connects the list fragment's layout. bind looks up the header view and list view by id and
 * stores them in headerView and listView. A tap on any row calls the target's featureClick with
 * that row's position. unbind clears both fields. If an id is missing, findRequiredView fails with
 * the quoted description.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.conference.R;

public class GuideDashboardListFragment$$ViewBinder<T extends GuideDashboardListFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'mHeaderView'");
    target.headerView = finder.castView(view, R.id.header_view, "field 'mHeaderView'");
    view = finder.findRequiredView(source, R.id.list, "field 'mListView' and method 'featureClick'");
    target.listView = finder.castView(view, R.id.list, "field 'mListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.featureClick(position);
        }
      });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.listView = null;
  }
}
