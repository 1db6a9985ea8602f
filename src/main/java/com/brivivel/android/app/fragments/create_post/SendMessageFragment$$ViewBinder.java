/*
 * Connects the send-message screen's three social checkboxes to the fragment. The parent binder
 * first binds the shared post views. Then the twitter, facebook and linked-in checkboxes each get
 * a checked-change listener that forwards to socialButtonChanged. findRequiredView fails when an
 * id is absent from the layout, so all three checkboxes must exist in the inflated view.
 */
package com.brivivel.android.app.fragments.create_post;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife.Finder;

import com.brivivel.confj9jxmu.R;

public class SendMessageFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.create_post.SendMessageFragment> extends com.brivivel.android.app.fragments.create_post.BasePostFragment$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view1;
    // The same local is reused for each lookup because every checkbox only needs its listener set,
    // not a field on the target.
    view1 = finder.findRequiredView(source, R.id.twitter_checkbox, "method 'socialButtonChanged'");
    ((android.widget.CompoundButton) view1).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
          // The listener passes the button itself, so socialButtonChanged can work out which
          // network was toggled from the checkbox's position in socialCheckboxes.
          target.socialButtonChanged((CheckBox) buttonView, isChecked
          );
        }
      });
    view1 = finder.findRequiredView(source, R.id.facebook_checkbox, "method 'socialButtonChanged'");
    ((android.widget.CompoundButton) view1).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
          target.socialButtonChanged((CheckBox) buttonView, isChecked
          );
        }
      });
    view1 = finder.findRequiredView(source, R.id.linked_in_checkbox, "method 'socialButtonChanged'");
    ((android.widget.CompoundButton) view1).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
          target.socialButtonChanged((CheckBox) buttonView, isChecked
          );
        }
      });
  }

  /**
   * This binder stores no field of its own, so unbinding only clears what the parent bound; the
   * checkbox listeners stay attached.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
