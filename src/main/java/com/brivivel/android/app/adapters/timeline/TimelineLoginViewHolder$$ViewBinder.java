/*
 * Wires the create-profile button found in the source view to the target holder's onClick. There
 * are no fields to bind, so unbind does nothing.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class TimelineLoginViewHolder$$ViewBinder<T extends TimelineLoginViewHolder> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_profile_button, "method 'onClick'");
    ((View) view).setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // target is final so that the listener can call it later. The button's lookup is
          // required, so the layout must contain it.
          target.onClick(v);
        }
      });
  }

  @Override
  public void unbind(T target) {
  }
}
