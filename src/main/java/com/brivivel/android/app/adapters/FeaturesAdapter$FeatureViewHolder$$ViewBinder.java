/*
 * Binds a FeaturesAdapter.FeatureViewHolder to its row: bind fetches the icon, name and color
 * views by id, each of which must exist in the layout, and unbind sets all three fields back to
 * null.
 */
package com.brivivel.android.app.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class FeaturesAdapter$FeatureViewHolder$$ViewBinder<T extends FeaturesAdapter.FeatureViewHolder> implements ViewBinder<T> {
	@Override
	public void bind(Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.icon_image_view, "field 'iconImageView'");
		target.iconImageView = finder.castView(view, R.id.icon_image_view, "field 'iconImageView'");
		view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
		target.nameTextView = finder.castView(view, R.id.name_text_view, "field 'nameTextView'");
		// colorView is declared as a plain View, so no cast is needed.
		view = finder.findRequiredView(source, R.id.color_view, "field 'colorView'");
		target.colorView = view;
	}

	@Override	public void unbind(T target) {
		target.iconImageView = null;
		target.nameTextView = null;
		target.colorView = null;
	}
}
