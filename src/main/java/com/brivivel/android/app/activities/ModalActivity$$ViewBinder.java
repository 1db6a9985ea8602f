/*
 * Binds ModalActivity's toolbar and content frame, casting each to its field type, and nulls both
 * on unbind. ModalActivity.onCreate calls ButterKnife.bind after setContentView, so both ids must
 * exist in activity_modal.
 */
package com.brivivel.android.app.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class ModalActivity$$ViewBinder<T extends com.brivivel.android.app.activities.ModalActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.content_frame, "field 'mContentFrame'");
    // castView checks that the content_frame view is a FrameLayout, matching the field type.
    target.contentFrame = (FrameLayout) finder.castView(view, R.id.content_frame, "field 'mContentFrame'");
  }

  @Override public void unbind(final T target) {
    target.toolbar = null;
    target.contentFrame = null;
  }
}
