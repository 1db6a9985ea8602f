/*
 * Binds the four views of a place row into a PlacesViewHolder and clears them again. ButterKnife
 * calls bind when the holder is built and unbind to release the views. The holder's fields are
 * package-private, so this class has to sit in the same package as PlacesAdapter.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class PlacesAdapter$PlacesViewHolder$$ViewBinder<T extends PlacesAdapter.PlacesViewHolder> implements ViewBinder<T> {
  /**
   * Each view is looked up as required under its R.id, then cast to the field's type. The quoted
   * field name is only used to describe the failure if a view is missing or of the wrong type.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text_view, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.address_text_view, "field 'addressTextView'");
    target.addressTextView = finder.castView(view, R.id.address_text_view, "field 'addressTextView'");
    view = finder.findRequiredView(source, R.id.map_pin, "field 'mapPin'");
    target.mapPin = finder.castView(view, R.id.map_pin, "field 'mapPin'");
    view = finder.findRequiredView(source, R.id.bookmark_button, "field 'bookmarksButton'");
    target.bookmarksButton = finder.castView(view, R.id.bookmark_button, "field 'bookmarksButton'");
  }

  /**
   * Only the view references are dropped, so the holder no longer keeps the row's views alive.
   */
  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.addressTextView = null;
    target.mapPin = null;
    target.bookmarksButton = null;
  }
}
