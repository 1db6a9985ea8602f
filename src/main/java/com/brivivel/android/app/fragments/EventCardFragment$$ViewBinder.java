/*
 * Binds the event card layout's views to the fields of an EventCardFragment and clears them again.
 * bind looks up each view by resource id with ButterKnife's Finder and casts it to the field's
 * type. The quoted field name is used in the error ButterKnife raises when a required view is
 * absent from the layout. unbind nulls the same eight fields, so the fragment holds no view
 * references after its view is gone.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.BrivivelButton;
import com.brivivel.android.app.widget.HeaderView;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.android.app.widget.RichTextView;
import com.brivivel.conference.R;
import com.google.android.gms.maps.MapView;

public class EventCardFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.EventCardFragment> implements ViewBinder<T> {
  /**
   * Each pair of calls finds the required view under source and casts it to the target field's
   * type. The layout therefore has to contain every id listed here, or binding fails before the
   * fragment can use any of them.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rich_text_view, "field 'description'");
    target.description = finder.<RichTextView>castView(view, R.id.rich_text_view, "field 'description'");
    view = (View) finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.<TextView>castView(view, R.id.location, "field 'location'");
    view = (View) finder.findRequiredView(source, R.id.venue, "field 'venue'");
    target.venue = finder.<TextView>castView(view, R.id.venue, "field 'venue'");
    view = (View) finder.findRequiredView(source, R.id.check_in_button, "field 'mCheckInButton'");
    target.mCheckInButton = finder.<BrivivelButton>castView(view, R.id.check_in_button, "field 'mCheckInButton'");
    view = (View) finder.findRequiredView(source, R.id.buy_tickets, "field 'mBuyTicketsButton'");
    target.mBuyTicketsButton = finder.<BrivivelButton>castView(view, R.id.buy_tickets, "field 'mBuyTicketsButton'");
    view = (View) finder.findRequiredView(source, R.id.header_view, "field 'mHeaderView'");
    target.mHeaderView = finder.<HeaderView>castView(view, R.id.header_view, "field 'mHeaderView'");
    view = (View) finder.findRequiredView(source, R.id.map_view, "field 'mapView'");
    target.mapView = finder.<MapView>castView(view, R.id.map_view, "field 'mapView'");
    view = (View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = finder.<ProgressLayout>castView(view, R.id.progress_layout, "field 'mProgressLayout'");
  }

  /**
   * Clears exactly the fields that bind set. Run it when the fragment's view is destroyed so the
   * views can be collected; any use of these fields afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.description = null;
    target.location = null;
    target.venue = null;
    target.mCheckInButton = null;
    target.mBuyTicketsButton = null;
    target.mHeaderView = null;
    target.mapView = null;
    target.mProgressLayout = null;
  }
}
