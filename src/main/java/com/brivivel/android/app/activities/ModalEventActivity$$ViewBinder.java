/*
 * Looks up the toolbar padding view and the activity toolbar in the given source and stores them
 * in the target activity's fields, casting the toolbar; unbind clears both fields.
 */
package com.brivivel.android.app.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class ModalEventActivity$$ViewBinder<T extends ModalEventActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_padding_view, "field 'mToolbarPaddingView'");
    target.toolbarPaddingView = view;
    view = finder.findRequiredView(source, R.id.activity_toolbar, "field 'mActivityToolbar'");
    // castView fails with a descriptive error when the view with this id is not a Toolbar.
    target.activityToolbar = (android.support.v7.widget.Toolbar) finder.castView(view, R.id.activity_toolbar, "field 'mActivityToolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbarPaddingView = null;
    target.activityToolbar = null;
  }
}
