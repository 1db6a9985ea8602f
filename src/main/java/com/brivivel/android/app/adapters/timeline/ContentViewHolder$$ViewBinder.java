/*
 * Connects a ContentViewHolder to its inflated layout through ButterKnife. bind looks up each view
 * by resource id, casts it to the field's type, stores it on the holder and then reads the small
 * margin dimension. unbind clears the view fields. bindView and bindButtons later write into these
 * views, so bind has to run before the holder is bound to data.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.conference.R;

public class ContentViewHolder$$ViewBinder<T extends ContentViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with ButterKnife's error, built from the description string, if the
    // id is absent, so every layout used with this holder must contain these views.
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'badgeName'");
    target.badgeName = finder.castView(view, R.id.name_text_view, "field 'badgeName'");
    view = finder.findRequiredView(source, R.id.position_text_view, "field 'badgePosition'");
    target.badgePosition = finder.castView(view, R.id.position_text_view, "field 'badgePosition'");
    view = finder.findRequiredView(source, R.id.company_text_view, "field 'badgeCompany'");
    target.badgeCompany = finder.castView(view, R.id.company_text_view, "field 'badgeCompany'");
    view = finder.findRequiredView(source, R.id.time_text_view, "field 'time'");
    target.timeText = finder.castView(view, R.id.time_text_view, "field 'time'");
    view = finder.findRequiredView(source, R.id.badge_icon, "field 'badgeIcon'");
    target.badgeIcon = finder.castView(view, R.id.badge_icon, "field 'badgeIcon'");
    // The like, reply and more buttons are optional and stay null when the layout lacks them;
    // ContentViewHolder wires buttons only when all three are present.
    view = finder.findOptionalView(source, R.id.likeButton, null);
    target.likeButton = finder.castView(view, R.id.likeButton, "field 'likeButton'");
    view = finder.findOptionalView(source, R.id.replyButton, null);
    target.replyButton = finder.castView(view, R.id.replyButton, "field 'replyButton'");
    view = finder.findOptionalView(source, R.id.moreButton, null);
    target.moreButton = view;
    view = finder.findRequiredView(source, R.id.badge_layout, "field 'badgeLayout'");
    target.badgeLayout = view;
    // Stored in pixels; bindButtons uses it as the gap between a button's icon and its count.
    target.smallMargin = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.margin_small);
  }

  /**
   * Views are released, but smallMargin, a plain int, keeps its value.
   */
  @Override public void unbind(T target) {
    target.badgeName = null;
    target.badgePosition = null;
    target.badgeCompany = null;
    target.timeText = null;
    target.badgeIcon = null;
    target.likeButton = null;
    target.replyButton = null;
    target.moreButton = null;
    target.badgeLayout = null;
  }
}
