/*
 * Binds a speaker row's five views into a SpeakerViewHolder and clears them on unbind. It also
 * sets the holder's avatar size in pixels from the avatar_size dimension, taken from the resources
 * of the context that owns the bound views.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class SpeakersAdapter$SpeakerViewHolder$$ViewBinder<T extends SpeakersAdapter.SpeakerViewHolder> implements ViewBinder<T> {
  /**
   * Required lookups stop with an error if the row layout lacks any of these ids. The quoted names
   * describe the field in that error.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text_view, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.position_text_view, "field 'positionTextView'");
    target.positionTextView = finder.castView(view, R.id.position_text_view, "field 'positionTextView'");
    view = finder.findRequiredView(source, R.id.company_text_view, "field 'companyTextView'");
    target.companyTextView = finder.castView(view, R.id.company_text_view, "field 'companyTextView'");
    view = finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView'");
    target.photoImageView = finder.castView(view, R.id.photo_image_view, "field 'photoImageView'");
    view = finder.findRequiredView(source, R.id.bookmark_button, "field 'bookmarksButton'");
    target.bookmarksButton = finder.castView(view, R.id.bookmark_button, "field 'bookmarksButton'");

    // The size is resolved through the source's context, so it follows the density and
    // configuration of the inflated row.
    Resources res = finder.getContext(source).getResources();
    target.avatarSize = res.getDimensionPixelSize(R.dimen.avatar_size);
  }

  /**
   * Only view fields are cleared. avatarSize is a plain int and stays as it was.
   */
  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.positionTextView = null;
    target.companyTextView = null;
    target.photoImageView = null;
    target.bookmarksButton = null;
  }
}
