/*
 * Wires a SessionViewHolder's fields to the child views of a session row by resource id. bind
 * fetches each view through the ButterKnife finder and casts it to the field's type. Six lookups
 * are required, so the finder raises an error naming the field when that view is missing. The
 * start time and now views are optional and may be left null. unbind sets all eight fields back to
 * null, so the holder stops holding the row's views.
 */
package com.brivivel.android.app.adapters.guide.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class BaseSessionsAdapter$SessionViewHolder$$ViewBinder<T extends com.brivivel.android.app.adapters.guide.schedule.BaseSessionsAdapter.SessionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title_text_view, "field 'titleTextView'");
    // Optional lookup: a row layout without this id leaves startTimeTextView null, and bindSession
    // checks for that before setting the text.
    view = finder.findOptionalView(source, R.id.start_time_text_view, null);
    target.startTimeTextView = finder.castView(view, R.id.start_time_text_view, "field 'startTimeTextView'");
    view = finder.findRequiredView(source, R.id.end_time_text_view, "field 'endTimeTextView'");
    target.endTimeTextView = finder.castView(view, R.id.end_time_text_view, "field 'endTimeTextView'");
    view = finder.findRequiredView(source, R.id.location_text_view, "field 'locationTextView'");
    target.locationTextView = finder.castView(view, R.id.location_text_view, "field 'locationTextView'");
    view = finder.findRequiredView(source, R.id.tracks_view, "field 'tracksView'");
    target.tracksView = finder.castView(view, R.id.tracks_view, "field 'tracksView'");
    view = finder.findRequiredView(source, R.id.reminder_button, "field 'reminderButton'");
    target.reminderButton = finder.castView(view, R.id.reminder_button, "field 'reminderButton'");
    view = finder.findRequiredView(source, R.id.reminder_minutes_text_view, "field 'reminderMinutesTextView'");
    target.reminderMinutesTextView = finder.castView(view, R.id.reminder_minutes_text_view, "field 'reminderMinutesTextView'");
    // Also optional; when this is null, bindSession does not set the session interval.
    view = finder.findOptionalView(source, R.id.now_view, null);
    target.mSessionNowView = finder.castView(view, R.id.now_view, "field 'mSessionNowView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.startTimeTextView = null;
    target.endTimeTextView = null;
    target.locationTextView = null;
    target.tracksView = null;
    target.reminderButton = null;
    target.reminderMinutesTextView = null;
    target.mSessionNowView = null;
  }
}
