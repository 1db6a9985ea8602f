/*
 * Connects ProfileInformationFragment to the views of its layout: bind looks up each required view
 * by id, casts it to the field's type and stores it on the target, and also reads the header
 * avatar size in pixels. unbind clears the view references so the fragment stops holding the old
 * view tree once its view is gone.
 */
package com.brivivel.android.app.fragments.profiles;

import butterknife.ButterKnife;

import com.brivivel.conference.R;

public class ProfileInformationFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.profiles.ProfileInformationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    android.view.View view;
    view = finder.findRequiredView(source, R.id.photo_image_view, "field 'mPhotoImageView'");
    target.photoImageView = finder.castView(view, R.id.photo_image_view, "field 'mPhotoImageView'");
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'mNameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text_view, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.position_text_view, "field 'mPositionTextView'");
    target.positionTextView = finder.castView(view, R.id.position_text_view, "field 'mPositionTextView'");
    view = finder.findRequiredView(source, R.id.company_text_view, "field 'mCompanyTextView'");
    target.companyTextView = finder.castView(view, R.id.company_text_view, "field 'mCompanyTextView'");
    view = finder.findRequiredView(source, R.id.message_text_view, "field 'mMessageTextView'");
    target.messageTextView = finder.castView(view, R.id.message_text_view, "field 'mMessageTextView'");
    // The avatar size is a plain int read from the dimension resource, so unbind leaves it in
    // place.
    target.avatarSize = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.header_avatar_size);
  }

  @Override public void unbind(T target) {
    target.photoImageView = null;
    target.nameTextView = null;
    target.positionTextView = null;
    target.companyTextView = null;
    target.messageTextView = null;
  }
}
