/*
 * Binds an EventCardAdapter.ViewHolder to the views inside one inflated row: bind looks up each
 * required view id in the source and stores it in the matching holder field, and unbind sets every
 * field back to null so the holder no longer refers to the views.
 */
package com.brivivel.android.app.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class EventCardAdapter$ViewHolder$$ViewBinder<T extends EventCardAdapter.ViewHolder> implements ViewBinder<T> {
	@Override
	public void bind(Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws if the id is absent from the layout, and the quoted text names
		// the field in that error; castView converts the found view to the field's declared type.
		view = finder.findRequiredView(source, R.id.icon_image_view, "field 'icon'");
		target.icon = finder.castView(view, R.id.icon_image_view, "field 'icon'");
		view = finder.findRequiredView(source, R.id.name, "field 'name'");
		target.name = finder.castView(view, R.id.name, "field 'name'");
		view = finder.findRequiredView(source, R.id.date, "field 'date'");
		target.date = finder.castView(view, R.id.date, "field 'date'");
		view = finder.findRequiredView(source, R.id.location, "field 'location'");
		target.location = finder.castView(view, R.id.location, "field 'location'");
		// The three badge fields are declared as plain View, so the found view is stored without a
		// cast.
		view = finder.findRequiredView(source, R.id.checkined_image_view, "field 'checkinedImageView'");
		target.checkinedImageView = view;
		view = finder.findRequiredView(source, R.id.unlocked_image_view, "field 'unlockedImageView'");
		target.unlockedImageView = view;
		view = finder.findRequiredView(source, R.id.eventbrite_image_view, "field 'eventbriteImageView'");
		target.eventbriteImageView = view;
	}

	@Override	public void unbind(T target) {
		target.icon = null;
		target.name = null;
		target.date = null;
		target.location = null;
		target.checkinedImageView = null;
		target.unlockedImageView = null;
		target.eventbriteImageView = null;
	}
}
