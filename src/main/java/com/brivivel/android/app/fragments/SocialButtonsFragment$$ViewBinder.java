package com.brivivel.android.app.fragments;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

/**
 * Binds the three containers. No clicks are wired here; the buttons are bound through
 * ButtonsViewHolder's binder.
 */
public class SocialButtonsFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.SocialButtonsFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    target.allButtonsContainer = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.all_social_buttons_container, "field 'allButtonsContainer'"), R.id.all_social_buttons_container, "field 'allButtonsContainer'");
    target.someButtonsContainer = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.some_social_buttons_container, "field 'someButtonsContainer'"), R.id.some_social_buttons_container, "field 'someButtonsContainer'");
    target.rootContainer = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.root_container, "field 'rootContainer'"), R.id.root_container, "field 'rootContainer'");
  }

  /**
   * Clears the references, so the settings subscription must not touch these fields after this.
   */
  @Override public void unbind(T target) {
    target.allButtonsContainer = null;
    target.someButtonsContainer = null;
    target.rootContainer = null;
  }
}
