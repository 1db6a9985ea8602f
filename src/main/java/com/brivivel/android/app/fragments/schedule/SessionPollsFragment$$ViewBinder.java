/*
 * Binds the session polls fragment's views after its layout is inflated. bind looks up the
 * recycler, swipe and progress views by id, casts them onto the target's fields, and also reads
 * the timeline margin as pixels from the resources; unbind clears the three view fields.
 */
package com.brivivel.android.app.fragments.schedule;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

public class SessionPollsFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.schedule.SessionPollsFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field text names the field in
    // that failure message.
    view = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeLayout'"), R.id.swipe_layout, "field 'mSwipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"), R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = (ProgressLayout) view;
    target.timelineMargin = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.timeline_margin);
  }

  /**
   * timelineMargin is left as it is because it holds a plain int, not a view.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeLayout = null;
    target.progressLayout = null;
  }
}
