/*
 * Binds the name, position and company text views and the badge image of one attendee page into
 * its PageViewHolder.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class RecentAttendeesViewHolder$PageViewHolder$$ViewBinder<T extends RecentAttendeesViewHolder.PageViewHolder> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, so an attendee page layout without any one of these four ids fails
    // while the holder is being built. castView converts each view to the field's type.
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text_view, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.position_text_view, "field 'positionTextView'");
    target.positionTextView = finder.castView(view, R.id.position_text_view, "field 'positionTextView'");
    view = finder.findRequiredView(source, R.id.company_text_view, "field 'companyTextView'");
    target.companyTextView = finder.castView(view, R.id.company_text_view, "field 'companyTextView'");
    view = finder.findRequiredView(source, R.id.badge_icon, "field 'badgeIcon'");
    target.badgeIcon = finder.castView(view, R.id.badge_icon, "field 'badgeIcon'");
  }

  /**
   * Clearing the references lets a released holder stop pointing at views of a page that is no
   * longer shown.
   */
  @Override
  public void unbind(T target) {
    target.nameTextView = null;
    target.positionTextView = null;
    target.companyTextView = null;
    target.badgeIcon = null;
  }
}
