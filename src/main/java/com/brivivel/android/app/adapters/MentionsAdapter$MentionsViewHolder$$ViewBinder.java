/*
 * Binds a MentionsAdapter.MentionsViewHolder: bind fetches the required icon, name, position and
 * company views, and also stores the pixel size of small_photo_size, read from the row's
 * resources, in the holder's avatarSize.
 */
package com.brivivel.android.app.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class MentionsAdapter$MentionsViewHolder$$ViewBinder<T extends MentionsAdapter.MentionsViewHolder> implements ViewBinder<T> {
	@Override
	public void bind(Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
		target.icon = finder.castView(view, R.id.icon, "field 'icon'");
		view = finder.findRequiredView(source, R.id.name, "field 'name'");
		target.name = finder.castView(view, R.id.name, "field 'name'");
		view = finder.findRequiredView(source, R.id.position, "field 'position'");
		target.position = finder.castView(view, R.id.position, "field 'position'");
		view = finder.findRequiredView(source, R.id.company, "field 'company'");
		target.company = finder.castView(view, R.id.company, "field 'company'");
		// avatarSize is a pixel size, not a view. It is computed once per holder and later passed
		// to the avatar helper in bindView.
		target.avatarSize = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.small_photo_size);
	}

	/**
	 * avatarSize is a plain int that refers to no view, so unbind leaves it as it is.
	 */
	@Override	public void unbind(T target) {
		target.icon = null;
		target.name = null;
		target.position = null;
		target.company = null;
	}
}
