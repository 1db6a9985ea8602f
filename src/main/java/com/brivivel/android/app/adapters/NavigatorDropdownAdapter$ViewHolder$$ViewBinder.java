/*
 * Connects a dropdown row's holder to its layout. bind finds the required text view in the
 * inflated row and stores it, and unbind clears it.
 */
package com.brivivel.android.app.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class NavigatorDropdownAdapter$ViewHolder$$ViewBinder<T extends NavigatorDropdownAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public void bind(Finder finder, T target, Object source) {
    // The required lookup needs R.id.text in the row layout, and castView gives it the holder's
    // TextView type.
    target.textView = finder.castView((View) finder.findRequiredView(source, R.id.text, "field 'text'"), R.id.text, "field 'text'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
