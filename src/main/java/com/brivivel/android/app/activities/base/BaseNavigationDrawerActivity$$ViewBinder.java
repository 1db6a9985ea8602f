/*
 * Binds the activity's toolbar, toolbar padding view and drawer layout by resource id, after the
 * superclass binder has bound its own views, and clears the same three fields on unbind. Each
 * lookup uses findRequiredView, so a layout that lacks any of these ids fails while binding.
 */
package com.brivivel.android.app.activities.base;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class BaseNavigationDrawerActivity$$ViewBinder<T extends com.brivivel.android.app.activities.base.BaseNavigationDrawerActivity> extends com.brivivel.android.app.activities.BaseMainActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds its views first, so the three fields below are set only after the
    // inherited ones.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.activity_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.activity_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_padding_view, "field 'mToolbarPaddingView'");
    target.toolbarPaddingView = view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.toolbar = null;
    target.toolbarPaddingView = null;
    target.drawerLayout = null;
  }
}
