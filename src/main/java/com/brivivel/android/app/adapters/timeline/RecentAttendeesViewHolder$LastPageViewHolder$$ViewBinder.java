/*
 * Fills the last-page holder's iconsList with five required image views from the more page's
 * layout, and unbind drops the list.
 */
package com.brivivel.android.app.adapters.timeline;

import android.widget.ImageView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class RecentAttendeesViewHolder$LastPageViewHolder$$ViewBinder<T extends RecentAttendeesViewHolder.LastPageViewHolder> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    // The array order fixes the list indexes: 0 is the center icon, 1 and 2 sit beside it, and 3
    // and 4 are the outer icons. updateIconVisibility relies on this when it shows only index 0 or
    // indexes below 3.
    target.iconsList = Finder.listOf(new ImageView[]{
        finder.findRequiredView(source, R.id.center_icon, "field 'iconsList'"),
        finder.findRequiredView(source, R.id.left_icon, "field 'iconsList'"),
        finder.findRequiredView(source, R.id.right_icon, "field 'iconsList'"),
        finder.findRequiredView(source, R.id.most_left_icon, "field 'iconsList'"),
        finder.findRequiredView(source, R.id.most_right_icon, "field 'iconsList'")});
  }

  @Override
  public void unbind(T target) {
    target.iconsList = null;
  }
}
