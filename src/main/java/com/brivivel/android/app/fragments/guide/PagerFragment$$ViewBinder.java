/*
 * Looks up the pager, progress layout and tab layout views of a PagerFragment and stores them in
 * its fields. Each lookup is required, so binding fails if the layout lacks one. Unbinding sets
 * all three fields back to null.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;

import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class PagerFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.guide.PagerFragment> implements ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
  }

  @Override public void unbind(T target) {

    target.viewPager = null;
    target.progressLayout = null;
    target.tabLayout = null;
  }
}
