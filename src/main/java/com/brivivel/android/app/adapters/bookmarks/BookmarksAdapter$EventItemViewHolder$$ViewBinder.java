/*
 * A ButterKnife view binder for the event row holder that looks up the required icon_image_view
 * and name views in the source, casts them to ImageView and TextView, and stores them in
 * mIconImageView and mNameTextView. unbind sets both fields back to null.
 */
package com.brivivel.android.app.adapters.bookmarks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class BookmarksAdapter$EventItemViewHolder$$ViewBinder<T extends BookmarksAdapter.EventItemViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without either id fails at bind time with the field
    // name in the message.
    view = (View) finder.findRequiredView(source, R.id.icon_image_view, "field 'mIconImageView'");
    target.mIconImageView = (ImageView) finder.castView(view, R.id.icon_image_view, "field 'mIconImageView'");
    view = (View) finder.findRequiredView(source, R.id.name, "field 'mNameTextView'");
    target.mNameTextView = (TextView) finder.castView(view, R.id.name, "field 'mNameTextView'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the holder's references to the row's views.
    target.mIconImageView = null;
    target.mNameTextView = null;
  }
}
