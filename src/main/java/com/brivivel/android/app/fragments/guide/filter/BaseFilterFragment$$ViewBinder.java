/*
 * Wires the shared filter frame: the apply button is stored on the fragment and, when clicked,
 * returns the filter as the result; the reset button clears the filter. The reset button gets no
 * field, so unbind clears only applyButton.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class BaseFilterFragment$$ViewBinder<T extends BaseFilterFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.apply_button, "field 'mApplyButton' and method 'showResults'");
    target.applyButton = finder.castView(view, R.id.apply_button, "field 'mApplyButton'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.finishWithResult();
        }
      });
    view = finder.findRequiredView(source, R.id.reset_button, "method 'reset'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.resetFilter();
        }
      });
  }

  @Override public void unbind(T target) {

    target.applyButton = null;
  }
}
