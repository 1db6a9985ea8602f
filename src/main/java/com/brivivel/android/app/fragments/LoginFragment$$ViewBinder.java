/*
 * Connects a LoginFragment to its inflated layout. bind looks up the progress layout, the two
 * input fields and the forgot-password text by resource id, and casts each one into the matching
 * fragment field. It also makes a click on the sign-up button run attemptLogin. unbind clears
 * those four fields so the fragment keeps no views once they are gone; the button's listener stays
 * on the button and is not removed.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string if the id is not in the
    // layout, so every id used here must exist in the fragment's layout.
    view = finder.castView((View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"), R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = (ProgressLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.email_edit_text, "field 'emailEditText'"), R.id.email_edit_text, "field 'emailEditText'");
    target.emailEditText = (EditText) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.password_edit_text, "field 'passwordEditText'"), R.id.password_edit_text, "field 'passwordEditText'");
    target.passwordEditText = (EditText) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.forgot_password_text_view, "field 'forgotPasswordTextView'"), R.id.forgot_password_text_view, "field 'forgotPasswordTextView'");
    target.forgotPasswordTextView = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.sign_up_button, "method 'signin'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        target.attemptLogin();
      }
    });
  }

  @Override public void unbind(T target) {
    target.progressLayout = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.forgotPasswordTextView = null;
  }
}
