/*
 * Binds the ticket-login form: the email and order-id fields, the buy-tickets button and the scan
 * and login buttons. Their debounced click listeners forward to buyTickets, scan and login. The
 * scan button and the "or" view are collected into cameraViews so the fragment can hide both
 * together on devices without a camera. The quoted description strings only appear in the error
 * raised when a view id is missing.
 */
package com.brivivel.android.app.fragments.eventbrite;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class EventbriteLoginFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'");
    target.emailEditText = finder.castView(view,
        R.id.email_edit_text, "field 'mEmailEditText'");
    view = finder.findRequiredView(source, R.id.order_id_edit_text, "field 'mOrderIdEditText'");
    target.orderIdEditText = finder.castView(view,
        R.id.order_id_edit_text, "field 'mOrderIdEditText'");
    view = finder.findRequiredView(source, R.id.buy_tickets_button, "field 'buyTicketsButton' and method 'buyTickets'");
    // The buy-tickets view is both stored and given a click listener, so the fragment can hide it
    // and still react to taps.
    target.buyTicketsButton = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.buyTickets(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.scan_button, "method 'scan'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.scan(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.login_button, "method 'login'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.login(
          );
        }
      });
    // The scan button is looked up again here so it can be hidden with the "or" view through a
    // single list.
    target.cameraViews = Finder.listOf(
        (View) finder.findRequiredView(source, R.id.scan_button, "field 'mCameraViews'"),
        (View) finder.findRequiredView(source, R.id.or, "field 'mCameraViews'"));
  }

  /**
   * Only the stored fields are cleared; click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.emailEditText = null;
    target.orderIdEditText = null;
    target.buyTicketsButton = null;
    target.cameraViews = null;
  }
}
