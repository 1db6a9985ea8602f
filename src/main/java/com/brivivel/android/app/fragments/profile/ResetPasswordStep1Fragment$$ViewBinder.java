/*
 * Connects a ResetPasswordStep1Fragment to its layout. bind stores the email field and progress
 * layout by resource id. It also routes taps on the request_reset_code button to
 * onRequestResetCodeClick. unbind clears the two fields but leaves the listener on the button.
 */
package com.brivivel.android.app.fragments.profile;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.conference.R;

public class ResetPasswordStep1Fragment$$ViewBinder<T extends ResetPasswordStep1Fragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id.
    view = finder.castView(
        (View) finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'"),
        R.id.email_edit_text, "field 'mEmailEditText'");
    target.mEmailEditText = (EditText) view;
    view = finder.castView(
        (View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"),
        R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = (ProgressLayout) view;
    view = (View) finder.findRequiredView(source, R.id.request_reset_code, "method 'onRequestResetCodeClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
            View v) {
          target.onRequestResetCodeClick();
        }
      }
    );
  }

  @Override public void unbind(T target) {
    target.mEmailEditText = null;
    target.mProgressLayout = null;
  }
}
