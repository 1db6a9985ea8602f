/*
 * Copies seven views from the map page layout into an InteractiveMapFragment by id: the map view,
 * the sliding panel and its card, the booth content list, the booth name and number labels, and
 * the progress layout. It clears every one of these fields on unbind.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class InteractiveMapFragment$$ViewBinder<T extends InteractiveMapFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids fails when binding instead
   * of leaving a null field. The quoted labels are used only in that error message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.interactive_map_view, "field 'mMapView'");
    target.mapView = finder.castView(view, R.id.interactive_map_view, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.slidingup_layout, "field 'mSlidingUpLayout'");
    target.slidingUpPanel = finder.castView(view, R.id.slidingup_layout, "field 'mSlidingUpLayout'");
    view = finder.findRequiredView(source, R.id.scroll_panel, "field 'mBoothContentContainer'");
    target.boothContentList = finder.castView(view, R.id.scroll_panel, "field 'mBoothContentContainer'");
    view = finder.findRequiredView(source, R.id.booth_name, "field 'mBoothName'");
    target.boothNameView = finder.castView(view, R.id.booth_name, "field 'mBoothName'");
    view = finder.findRequiredView(source, R.id.booth_number, "field 'mBoothNumber'");
    target.boothNumberView = finder.castView(view, R.id.booth_number, "field 'mBoothNumber'");
    view = finder.findRequiredView(source, R.id.slidingup_panel, "field 'mSlidingCard'");
    target.slidingCard = finder.castView(view, R.id.slidingup_panel, "field 'mSlidingCard'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
  }

  /**
   * After unbind each of these fields is null, so the fragment must not touch these views until it
   * binds again.
   */
  @Override public void unbind(T target) {
    target.mapView = null;
    target.slidingUpPanel = null;
    target.boothContentList = null;
    target.boothNameView = null;
    target.boothNumberView = null;
    target.slidingCard = null;
    target.progressLayout = null;
  }
}
