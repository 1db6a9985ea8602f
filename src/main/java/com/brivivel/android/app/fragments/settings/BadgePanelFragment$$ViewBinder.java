/*
 * Connects BadgePanelFragment's package-private view fields to the views of its inflated layout.
 * bind looks up each view by resource id in source through the ButterKnife Finder, casts it to the
 * field's type where needed, and assigns it. unbind sets the same thirteen fields back to null so
 * the fragment stops holding those views. bind must run before the fragment reads any of these
 * fields, and they are null again after unbind.
 */
package com.brivivel.android.app.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class BadgePanelFragment$$ViewBinder<T extends BadgePanelFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each typed field takes two steps: find the view, then castView, which checks the found view
    // against the field's declared type and reuses the same id and text for its error message.
    view = finder.findRequiredView(source, R.id.name_edit_text, "field 'mNameEditText'");
    target.nameEditText = finder.castView(view, R.id.name_edit_text, "field 'mNameEditText'");
    view = finder.findRequiredView(source, R.id.company_edit_text, "field 'mCompanyEditText'");
    target.companyEditText = finder.castView(view, R.id.company_edit_text, "field 'mCompanyEditText'");
    view = finder.findRequiredView(source, R.id.position_edit_text, "field 'mPositionEditText'");
    target.positionEditText = finder.castView(view, R.id.position_edit_text, "field 'mPositionEditText'");
    view = finder.findRequiredView(source, R.id.avatar_image_view, "field 'mAvatarImageView'");
    target.avatarImageView = finder.castView(view, R.id.avatar_image_view, "field 'mAvatarImageView'");
    // addPhotoView, and interestsLayout further down, are plain View fields, so they are assigned
    // straight from findRequiredView with no cast step.
    target.addPhotoView = finder.findRequiredView(source, R.id.add_photo_view, "field 'mAddPhotoView'");
    view = finder.findRequiredView(source, R.id.phone_edit_text, "field 'mPhoneEditText'");
    target.phoneEditText = finder.castView(view, R.id.phone_edit_text, "field 'mPhoneEditText'");
    view = finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'");
    target.emailEditText = finder.castView(view, R.id.email_edit_text, "field 'mEmailEditText'");
    view = finder.findRequiredView(source, R.id.website_edit_text, "field 'mWebsiteEditText'");
    target.websiteEditText = finder.castView(view, R.id.website_edit_text, "field 'mWebsiteEditText'");
    view = finder.findRequiredView(source, R.id.location_edit_text, "field 'mLocationEditText'");
    target.locationEditText = finder.castView(view, R.id.location_edit_text, "field 'mLocationEditText'");
    view = finder.findRequiredView(source, R.id.bio_edit_text, "field 'mBioEditText'");
    target.bioEditText = finder.castView(view, R.id.bio_edit_text, "field 'mBioEditText'");
    view = finder.findRequiredView(source, R.id.bio_limit_text_view, "field 'bioLimitTextView'");
    target.bioLimitTextView = finder.castView(view, R.id.bio_limit_text_view, "field 'bioLimitTextView'");
    target.interestsLayout = finder.findRequiredView(source, R.id.interests_layout, "field 'mInterestsLayout'");
    view = finder.findRequiredView(source, R.id.interests_tags_layout, "field 'mInterestsTagsLayout'");
    target.interestsTagsLayout = finder.castView(view, R.id.interests_tags_layout, "field 'mInterestsTagsLayout'");
  }

  /**
   * Clears exactly the fields bind assigned; the fragment must not read them after this until bind
   * runs again.
   */
  @Override public void unbind(T target) {
    target.nameEditText = null;
    target.companyEditText = null;
    target.positionEditText = null;
    target.avatarImageView = null;
    target.addPhotoView = null;
    target.phoneEditText = null;
    target.emailEditText = null;
    target.websiteEditText = null;
    target.locationEditText = null;
    target.bioEditText = null;
    target.bioLimitTextView = null;
    target.interestsLayout = null;
    target.interestsTagsLayout = null;
  }
}
