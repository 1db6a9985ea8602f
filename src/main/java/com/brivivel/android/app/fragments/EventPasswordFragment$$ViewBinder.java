/*
 * Wires EventPasswordFragment to its layout. bind finds the access-code field and the check-in
 * button, stores the field on the target and sends button clicks to onCheckInClick. unbind clears
 * only the field.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.confj9jxmu.R;

public class EventPasswordFragment$$ViewBinder<T extends EventPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.access_code, "field 'accessCode'");
    target.accessCode = finder.castView(view, R.id.access_code, "field 'accessCode'");
    view = finder.findRequiredView(source, R.id.check_in, "method 'onCheckInClick'");
    // DebouncingOnClickListener ignores a click that arrives right after another, so one tap makes
    // a single check-in attempt.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View clicked) {
        target.onCheckInClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.accessCode = null;
  }
}
