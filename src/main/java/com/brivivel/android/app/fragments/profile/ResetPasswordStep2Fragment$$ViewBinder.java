/*
 * Wires the reset-password screen's views into ResetPasswordStep2Fragment. bind looks up three
 * required views and the button by id. unbind clears the same three fields so the fragment stops
 * holding them.
 */
package com.brivivel.android.app.fragments.profile;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

public class ResetPasswordStep2Fragment$$ViewBinder<T extends com.brivivel.android.app.fragments.profile.ResetPasswordStep2Fragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // Each lookup is required, so a layout without this id fails at bind time with the quoted
    // description in the error.
    target.progressLayout = (ProgressLayout) finder.castView((View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"), R.id.progress_layout, "field 'mProgressLayout'");
    target.resetCodeView = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.reset_code, "field 'resetCode'"), R.id.reset_code, "field 'resetCode'");
    target.newPasswordView = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.new_password, "field 'newPassword'"), R.id.new_password, "field 'newPassword'");
    ((View) finder.findRequiredView(source, R.id.reset_password, "method 'onRequestResetCodeClick'")).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The reset_password button runs onRequestResetCodeClick, which validates the input and
        // submits the reset.
        target.onRequestResetCodeClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.progressLayout = null;
    target.resetCodeView = null;
    target.newPasswordView = null;
  }
}
