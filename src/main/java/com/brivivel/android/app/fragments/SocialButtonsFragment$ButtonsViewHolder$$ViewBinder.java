package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class SocialButtonsFragment$ButtonsViewHolder$$ViewBinder<T extends com.brivivel.android.app.fragments.SocialButtonsFragment.ButtonsViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    target.linkedinButton = (View) finder.findRequiredView(source, R.id.linked_in_button, "field 'linkedinButton' and method 'onLinkedInClick'");
    // Each listener captures target, so clicks keep reaching this holder even after unbind has
    // nulled its button fields.
    target.linkedinButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onLinkedInClick();
      }
    });
    target.facebookButton = (View) finder.findRequiredView(source, R.id.facebook_button, "field 'facebookButton' and method 'onFacebookClick'");
    target.facebookButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onFacebookClick();
      }
    });
    target.twitterButton = (View) finder.findRequiredView(source, R.id.twitter_button, "field 'twitterButton' and method 'onTwitterClick'");
    target.twitterButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onTwitterClick();
      }
    });
    target.googlePlusButton = (View) finder.findRequiredView(source, R.id.google_plus_button, "field 'googlePlusButton' and method 'onGooglePlusClick'");
    target.googlePlusButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onGooglePlusClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners remain on the views.
   */
  @Override public void unbind(T target) {
    target.linkedinButton = null;
    target.facebookButton = null;
    target.twitterButton = null;
    target.googlePlusButton = null;
  }
}
