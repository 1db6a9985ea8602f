/*
 * Binds a MenuEventAdapter.EventViewHolder: bind looks up the required icon, name and checkout
 * views and casts them to the holder's ImageView and TextView fields, throwing if any is absent
 * from the layout, and unbind nulls all three fields.
 */
package com.brivivel.android.app.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class MenuEventAdapter$EventViewHolder$$ViewBinder<T extends MenuEventAdapter.EventViewHolder> implements ViewBinder<T> {
	@Override
	public void bind(Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
		target.icon = finder.castView(view, R.id.icon, "field 'icon'");
		view = finder.findRequiredView(source, R.id.name, "field 'name'");
		target.name = finder.castView(view, R.id.name, "field 'name'");
		view = finder.findRequiredView(source, R.id.checkout, "field 'checkoutView'");
		target.checkoutView = finder.castView(view, R.id.checkout, "field 'checkoutView'");
	}

	@Override	public void unbind(T target) {
		target.icon = null;
		target.name = null;
		target.checkoutView = null;
	}
}
