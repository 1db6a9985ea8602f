/*
 * Binds a sponsor row's logo, name, level and bookmark views into a SponsorsViewHolder and clears
 * them on unbind. Every view is required, so if the layout lacks an id, binding fails rather than
 * leaving a field null.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class SponsorsAdapter$SponsorsViewHolder$$ViewBinder<T extends SponsorsAdapter.SponsorsViewHolder> implements ViewBinder<T> {
  /**
   * The logo view must be castable to the holder's RoundedImageView field, and the other views to
   * their declared types.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView'");
    target.photoImageView = finder.castView(view, R.id.photo_image_view, "field 'photoImageView'");
    view = finder.findRequiredView(source, R.id.sponsor, "field 'sponsorTextView'");
    target.sponsorTextView = finder.castView(view, R.id.sponsor, "field 'sponsorTextView'");
    view = finder.findRequiredView(source, R.id.level, "field 'levelTextView'");
    target.levelTextView = finder.castView(view, R.id.level, "field 'levelTextView'");
    view = finder.findRequiredView(source, R.id.bookmark_button, "field 'bookmarksButton'");
    target.bookmarksButton = finder.castView(view, R.id.bookmark_button, "field 'bookmarksButton'");
  }

  /**
   * logoTarget is not touched here. It belongs to the adapter's image loading, not to the view
   * binding.
   */
  @Override public void unbind(T target) {
    target.photoImageView = null;
    target.sponsorTextView = null;
    target.levelTextView = null;
    target.bookmarksButton = null;
  }
}
