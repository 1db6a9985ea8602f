/*
 * Wires the time-header holder of SessionsRecyclerAdapter to its header text, small clock and top
 * line views, all three as required lookups; unbind sets the three fields back to null.
 */
package com.brivivel.android.app.adapters.guide.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class SessionsRecyclerAdapter$SessionHeaderViewHolder$$ViewBinder<T extends com.brivivel.android.app.adapters.guide.schedule.SessionsRecyclerAdapter.SessionHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_text_view, "field 'headerTextView'");
    target.headerTextView = finder.castView(view, R.id.header_text_view, "field 'headerTextView'");
    view = finder.findRequiredView(source, R.id.clock_view, "field 'clockView'");
    target.clockView = finder.castView(view, R.id.clock_view, "field 'clockView'");
    view = finder.findRequiredView(source, R.id.top_line, "field 'topLineView'");
    // No cast is needed: topLineView is declared as a plain View, so the found view is assigned
    // directly.
    target.topLineView = view;
  }

  @Override public void unbind(T target) {
    target.headerTextView = null;
    target.clockView = null;
    target.topLineView = null;
  }
}
