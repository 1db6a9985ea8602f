/*
 * Extends the FilterViewHolder binding for GroupPinViewHolder with one more required view, the
 * group pin image, and unbind clears that field after the inherited ones.
 */
package com.brivivel.android.app.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.brivivel.android.app.adapters.base.FilterViewHolder$$ViewBinder;
import com.brivivel.confj9jxmu.R;

public class MapGroupsAdapter$GroupPinViewHolder$$ViewBinder<T extends MapGroupsAdapter.GroupPinViewHolder> extends FilterViewHolder$$ViewBinder<T> {
	@Override
	public void bind(Finder finder, final T target, Object source) {
		// The inherited binding runs first, so the FilterViewHolder views are set before groupPin.
		super.bind(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.group_pin, "field 'groupPin'");
		target.groupPin = finder.castView(view, R.id.group_pin, "field 'groupPin'");
	}

	@Override	public void unbind(T target) {
		super.unbind(target);

		target.groupPin = null;
	}
}
