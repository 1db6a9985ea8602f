/*
 * Binds a FeaturesGuideListAdapter.FeatureViewHolder to a list row: the icon and name views are
 * looked up as required views, cast to ImageView and TextView and stored in the holder, and unbind
 * resets both fields to null so the views are no longer referenced.
 */
package com.brivivel.android.app.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class FeaturesGuideListAdapter$FeatureViewHolder$$ViewBinder<T extends FeaturesGuideListAdapter.FeatureViewHolder> implements ViewBinder<T> {
	@Override
	public void bind(Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.icon_image_view, "field 'iconImageView'");
		target.iconImageView = finder.castView(view, R.id.icon_image_view, "field 'iconImageView'");
		view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
		target.nameTextView = finder.castView(view, R.id.name_text_view, "field 'nameTextView'");
	}

	@Override	public void unbind(T target) {
		target.iconImageView = null;
		target.nameTextView = null;
	}
}
