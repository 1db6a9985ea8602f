/*
 * Looks up the recycler view, the swipe refresh layout and the no-content view in the given source
 * and assigns them to the list fragment's fields, casting the first two to their widget types.
 * Every lookup uses findRequiredView, so a layout missing any of the three ids fails while
 * binding. unbind sets all three fields back to null.
 */
package com.brivivel.android.app.fragments.guide;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class MapListFragment$$ViewBinder<T extends MapListFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.no_content, "field 'mNoContentTextView'");
    target.noContentView = view;
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.noContentView = null;
  }
}
