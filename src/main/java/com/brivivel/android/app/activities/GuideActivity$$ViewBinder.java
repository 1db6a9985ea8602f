/*
 * Binds GuideActivity's four tab roots, bottom tab bar and toolbar after the BaseMainActivity
 * binder has bound the inherited view. Unbinding follows the same parent-first order.
 */
package com.brivivel.android.app.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife.Finder;

import com.brivivel.confj9jxmu.R;

public class GuideActivity$$ViewBinder<T extends com.brivivel.android.app.activities.GuideActivity> extends BaseMainActivity$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // Each findRequiredView fails when its id is absent from the layout, so activity_guide must
    // contain all six ids plus no_internet_connection.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.guide_root_home, "field 'mGuideRootHome'");
    target.rootHome = view;
    view = finder.findRequiredView(source, R.id.guide_root_bookmarks, "field 'mGuideRootBookmarks'");
    target.rootBookmarks = view;
    view = finder.findRequiredView(source, R.id.guide_root_notes, "field 'mGuideRootNotes'");
    target.rootNotes = view;
    view = finder.findRequiredView(source, R.id.guide_root_search, "field 'mGuideRootSearch'");
    target.rootSearch = view;
    view = finder.findRequiredView(source, R.id.bottom_tab_bar, "field 'mBottomTabBar'");
    target.bottomTabBar = view;
    view = finder.findRequiredView(source, R.id.activity_toolbar, "field 'toolbar'");
    // Only the toolbar is cast, because its field is typed Toolbar; castView checks that the found
    // view really is one.
    target.toolbar = (Toolbar) finder.castView(view, R.id.activity_toolbar, "field 'toolbar'");
  }

  @Override public void unbind(final T target) {
    super.unbind(target);

    target.rootHome = null;
    target.rootBookmarks = null;
    target.rootNotes = null;
    target.rootSearch = null;
    target.bottomTabBar = null;
    target.toolbar = null;
  }
}
