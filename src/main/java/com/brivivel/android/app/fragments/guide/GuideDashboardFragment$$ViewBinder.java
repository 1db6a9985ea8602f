/*
 * Connects the dashboard layout to its fragment. bind looks up the view pager, header view and
 * page indicator by id, casts each one to its field's type and stores it on the target. unbind
 * sets all three fields back to null. If an id is missing, findRequiredView fails with the quoted
 * description.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.conference.R;

public class GuideDashboardFragment$$ViewBinder<T extends GuideDashboardFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.header_view, "field 'mHeaderView'");
    target.headerView = finder.castView(view, R.id.header_view, "field 'mHeaderView'");
    view = finder.findRequiredView(source, R.id.pager_indicator, "field 'mCirclePageIndicator'");
    target.pageIndicator = finder.castView(view, R.id.pager_indicator, "field 'mCirclePageIndicator'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.headerView = null;
    target.pageIndicator = null;
  }
}
