/*
 * Binds a filter panel controller to its views with ButterKnife. It looks up the panel layout and
 * result-count text in the source view, assigns them to the target's package-private fields, and
 * wires the clear button to the target's clear method. unbind nulls the two fields but leaves the
 * clear button's listener in place.
 */
package com.brivivel.android.app.widget.controller;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.confj9jxmu.R;

public class FilterPanelController$$ViewBinder<T extends FilterPanelController> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent; the quoted text names the binding in that
    // failure.
    view = finder.findRequiredView(source, R.id.filter_results_layout, "field 'mPanelLayout'");
    target.panelLayout = (View) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.results_count_text_view, "field 'mResultsCountTextView'"), R.id.results_count_text_view, "field 'mResultsCountTextView'");
    target.resultsCountTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.clear_button, "method 'clear'");
    // The debouncing listener ignores rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clear();
      }
    });
  }

  @Override public void unbind(T target) {
    target.panelLayout = null;
    target.resultsCountTextView = null;
  }
}
