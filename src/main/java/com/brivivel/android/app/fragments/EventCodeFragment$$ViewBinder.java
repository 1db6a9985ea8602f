/*
 * Binds the event-code input field and attaches a ButterKnife debouncing click listener to the
 * find button, which calls onFindEventClick. The debouncing ignores rapid repeated taps. unbind
 * clears only the field, because the listener is set on the view and not stored in the target.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.conference.R;

public class EventCodeFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.EventCodeFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.enter_code, "field 'mEnterCode'");
    // The error text names mEnterCode, but the view is assigned to the codeInput field.
    target.codeInput = finder.<EditText>castView(view, R.id.enter_code, "field 'mEnterCode'");
    view = (View) finder.findRequiredView(source, R.id.find_event, "method 'onFindEventClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onFindEventClick();
        }
      });
  }

  /**
   * Only codeInput is nulled, since the click listener belongs to the view and goes away with it.
   */
  @Override public void unbind(T target) {
    target.codeInput = null;
  }
}
