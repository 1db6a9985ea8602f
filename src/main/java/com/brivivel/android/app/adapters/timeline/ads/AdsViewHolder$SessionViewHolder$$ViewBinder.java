/*
 * Butter Knife binder for AdsViewHolder.SessionViewHolder: bind finds the session ad's title,
 * time, location, track, reminder button and reminder minutes views in the source and stores them
 * in the holder's fields, and unbind nulls the same six fields.
 */
package com.brivivel.android.app.adapters.timeline.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.TracksCirclesView;
import com.brivivel.confj9jxmu.R;

public class AdsViewHolder$SessionViewHolder$$ViewBinder<T extends AdsViewHolder.SessionViewHolder>
        implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        // Each lookup is required, so a missing id or a view of another type stops bind with an
        // error naming the field.
        target.titleTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'"), R.id.title_text_view, "field 'titleTextView'");
        target.timeTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.time_text_view, "field 'timeTextView'"), R.id.time_text_view, "field 'timeTextView'");
        target.locationTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.location_text_view, "field 'locationTextView'"), R.id.location_text_view, "field 'locationTextView'");
        // The view under track_view must be a TracksCirclesView for this cast to succeed.
        target.trackView = (TracksCirclesView) finder.castView((View) finder.findRequiredView(source, R.id.track_view, "field 'trackView'"), R.id.track_view, "field 'trackView'");
        target.reminderButton = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.reminder_button, "field 'reminderButton'"), R.id.reminder_button, "field 'reminderButton'");
        target.reminderMinutesTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.reminder_minutes_text_view, "field 'reminderMinutesTextView'"), R.id.reminder_minutes_text_view, "field 'reminderMinutesTextView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field lets the holder drop its views once unbound.
        target.titleTextView = null;
        target.timeTextView = null;
        target.locationTextView = null;
        target.trackView = null;
        target.reminderButton = null;
        target.reminderMinutesTextView = null;
    }
}
