/*
 * Binds the no-internet-connection view of a BaseMainActivity to its noInternetConnectionView
 * field and clears it again on unbind. GuideActivity's binder extends this one and calls bind and
 * unbind here first.
 */
package com.brivivel.android.app.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class BaseMainActivity$$ViewBinder<T extends com.brivivel.android.app.activities.BaseMainActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.no_internet_connection, "field 'mNoInternetConnectionView'");
    target.noInternetConnectionView = view;
  }

  @Override public void unbind(final T target) {
    target.noInternetConnectionView = null;
  }
}
