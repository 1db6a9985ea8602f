/*
 * Finds the splash image view and the loading text view in the given source, casts each to its
 * widget type and stores it in the target activity; unbind clears both fields.
 */
package com.brivivel.android.app.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_image_view, "field 'splashImageView'");
    target.splashImageView = (android.widget.ImageView) finder.castView(view, R.id.splash_image_view, "field 'splashImageView'");
    view = finder.findRequiredView(source, R.id.loading_textview, "field 'loadingTextView'");
    target.loadingTextView = (android.widget.TextView) finder.castView(view, R.id.loading_textview, "field 'loadingTextView'");
  }

  /**
   * After unbind both view fields are null again, as they were before binding.
   */
  @Override public void unbind(T target) {
    target.splashImageView = null;
    target.loadingTextView = null;
  }
}
