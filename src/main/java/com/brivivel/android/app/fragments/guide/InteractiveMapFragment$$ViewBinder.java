package com.brivivel.android.app.fragments.guide;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

/**
 * Assigns seven views by id from the layout returned by getLayoutId. The quoted names are message
 * text only and differ from the assigned fields, such as mapView and slidingUpPanel.
 */
public class InteractiveMapFragment$$ViewBinder<T extends InteractiveMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.a(source, R.id.interactive_map_view, "field 'mMapView'");
    target.mapView = finder.a(view, R.id.interactive_map_view, "field 'mMapView'");
    view = finder.a(source, R.id.slidingup_layout, "field 'mSlidingUpLayout'");
    target.slidingUpPanel = finder.a(view, R.id.slidingup_layout, "field 'mSlidingUpLayout'");
    view = finder.a(source, R.id.scroll_panel, "field 'mBoothContentContainer'");
    target.boothContentList = finder.a(view, R.id.scroll_panel, "field 'mBoothContentContainer'");
    view = finder.a(source, R.id.booth_name, "field 'mBoothName'");
    target.boothNameView = finder.a(view, R.id.booth_name, "field 'mBoothName'");
    view = finder.a(source, R.id.booth_number, "field 'mBoothNumber'");
    target.boothNumberView = finder.a(view, R.id.booth_number, "field 'mBoothNumber'");
    view = finder.a(source, R.id.slidingup_panel, "field 'mSlidingCard'");
    target.slidingCard = finder.a(view, R.id.slidingup_panel, "field 'mSlidingCard'");
    view = finder.a(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = finder.a(view, R.id.progress_layout, "field 'mProgressLayout'");
  }

  /**
   * Clears all seven references, so any code that reads these fields after unbind sees null.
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
