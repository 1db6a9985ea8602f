/*
 * Binds the icon, label and options views of a SocialSwitch by id from source, casting each to its
 * field type, and nulls them in unbind. SocialSwitch binds before reading its attributes because
 * it sets the icon drawable on iconImageView right away.
 */
package com.brivivel.android.app.widget;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class SocialSwitch$$ViewBinder<T extends SocialSwitch> implements ViewBinder<T> {

  @Override
  public void bind(Finder finder, T target, Object source) {
    target.iconImageView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.icon, "field 'mIconImageView'"), R.id.icon, "field 'mIconImageView'");
    target.textTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.text, "field 'mTextTextView'"), R.id.text, "field 'mTextTextView'");
    target.optionsButton = (ImageView) finder.castView(finder.findRequiredView(source, R.id.options_button, "field 'mOptionsButton'"), R.id.options_button, "field 'mOptionsButton'");
  }

  @Override
  public void unbind(T target) {
    target.iconImageView = null;
    target.textTextView = null;
    target.optionsButton = null;
  }
}
