/*
 * Connects ProfileTagsFragment to the location and bio text views, the flow layout that holds the
 * tag chips, and the address row. bind resolves each by id and casts it to the field's type, and
 * unbind nulls all four so the destroyed view tree is released.
 */
package com.brivivel.android.app.fragments.profiles;

import butterknife.ButterKnife;

import com.brivivel.conference.R;

public class ProfileTagsFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.profiles.ProfileTagsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    android.view.View view;
    view = finder.findRequiredView(source, R.id.location_text_view, "field 'mLocationTextView'");
    target.locationTextView = finder.castView(view, R.id.location_text_view, "field 'mLocationTextView'");
    view = finder.findRequiredView(source, R.id.bio_text_view, "field 'mBioTextView'");
    target.bioTextView = finder.castView(view, R.id.bio_text_view, "field 'mBioTextView'");
    // The tags container is cast to FlowLayout, so the tags_layout view in the layout must be of
    // that type.
    view = finder.findRequiredView(source, R.id.tags_layout, "field 'mTagsLayout'");
    target.tagsLayout = finder.castView(view, R.id.tags_layout, "field 'mTagsLayout'");
    view = finder.findRequiredView(source, R.id.address_layout, "field 'mAddressLayout'");
    target.addressLayout = finder.castView(view, R.id.address_layout, "field 'mAddressLayout'");
  }

  @Override public void unbind(T target) {
    target.locationTextView = null;
    target.bioTextView = null;
    target.tagsLayout = null;
    target.addressLayout = null;
  }
}
