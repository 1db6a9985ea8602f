/*
 * Binds SignupFragment's progress layout, its email and password fields and its sign-up info text
 * by id, and makes the sign-up button call submit. unbind nulls the four bound fields.
 */
package com.brivivel.android.app.fragments.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

public class SignupFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.profile.SignupFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // Every lookup uses findRequiredView, so a layout without one of these ids fails at bind time
    // with the quoted description in the error, not with a null field.
    target.progressLayout = (ProgressLayout) finder.castView((View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"), R.id.progress_layout, "field 'mProgressLayout'");
    target.emailEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'"), R.id.email_edit_text, "field 'mEmailEditText'");
    target.passwordEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.password_edit_text, "field 'mPasswordEditText'"), R.id.password_edit_text, "field 'mPasswordEditText'");
    target.signUpInfoTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sign_up_info_text_view, "field 'signUpInfoTextView'"), R.id.sign_up_info_text_view, "field 'signUpInfoTextView'");
    ((View) finder.findRequiredView(source, R.id.sign_up_button, "method 'onSignupButtonClick'")).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The click goes to submit, which validates the form before registering.
        target.submit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.progressLayout = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.signUpInfoTextView = null;
  }
}
