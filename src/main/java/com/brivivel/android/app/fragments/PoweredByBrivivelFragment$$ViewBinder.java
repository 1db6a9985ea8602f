/*
 * Binds the four views of a PoweredByBrivivelFragment from an inflated layout. Each of the three
 * contact and demo views gets a debounced click listener that calls the matching fragment handler.
 * The app-id text view gets no listener. unbind nulls all four fields but leaves the listeners in
 * place.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import com.brivivel.conference.R;

public class PoweredByBrivivelFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.PoweredByBrivivelFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A single required lookup both assigns the field and wires the click, so a missing id fails
    // with a message naming the field and the method.
    view = (View) finder.findRequiredView(source, R.id.request_a_demo_button, "field 'mRequestADemoButton' and method 'onRequestADemoClick'");
    target.mRequestADemoButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onRequestADemoClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.contact_us_email_container, "field 'mContactUsEmailContainer' and method 'onContactUsViaEmailClick'");
    target.mContactUsEmailContainer = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onContactUsViaEmailClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.contact_us_call_container, "field 'mContactUsCallContainer' and method 'onContactUsViaCallClick'");
    target.mContactUsCallContainer = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onContactUsViaCallClick();
      }
    });
    // castView converts the found view to the field's TextView type.
    target.mAppIDView = finder.castView((View) finder.findRequiredView(source, R.id.app_id, "field 'mAppIDView'"), R.id.app_id, "field 'mAppIDView'");
  }

  @Override public void unbind(final T target) {
    target.mRequestADemoButton = null;
    target.mContactUsEmailContainer = null;
    target.mContactUsCallContainer = null;
    target.mAppIDView = null;
  }
}
