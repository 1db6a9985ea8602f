/*
 * Extends the shared filter-row binder with the track circle view. bind runs the base binding
 * first, then finds and casts the track circle. unbind clears the base fields before nulling
 * tracksView.
 */
package com.brivivel.android.app.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.adapters.base.FilterViewHolder$$ViewBinder;
import com.brivivel.confj9jxmu.R;

public class TracksAdapter$TrackViewHolder$$ViewBinder<T extends TracksAdapter.TrackViewHolder> extends FilterViewHolder$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.track_circle, "field 'tracksView'");
    target.tracksView = finder.castView(view, R.id.track_circle, "field 'tracksView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.tracksView = null;
  }
}
