/*
 * Copies three views from a layout into the map feature fragment, the pager, the progress layout
 * and the tab layout, each found by its id, and sets those fields back to null on unbind.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class InteractiveMapFeatureFragment$$ViewBinder<T extends InteractiveMapFeatureFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so findRequiredView fails when the id is missing instead of leaving a
   * null field; castView converts the view to the field's type, and the quoted name appears only
   * in error messages.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mProgressLayout = null;
    target.mTabLayout = null;
  }
}
