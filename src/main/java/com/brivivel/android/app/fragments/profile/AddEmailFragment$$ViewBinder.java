/*
 * Connects an AddEmailFragment to its inflated layout. bind looks up the email field, password
 * field and progress layout by resource id and stores them in the fragment's package-visible
 * fields. It also routes taps on the add-email button to onAddEmailClick. unbind clears the three
 * view fields, so the fragment can read them only between bind and unbind.
 */
package com.brivivel.android.app.fragments.profile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.ActiveDrawableEditText;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.conference.R;

public class AddEmailFragment$$ViewBinder<T extends AddEmailFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing. castView reports
    // the same description if the view has another type.
    view = finder.castView(
        (View) finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'"),
        R.id.email_edit_text, "field 'mEmailEditText'");
    target.mEmailEditText = (ActiveDrawableEditText) view;
    view = finder.castView(
        (View) finder.findRequiredView(source, R.id.password_edit_text, "field 'mPasswordEditText'"),
        R.id.password_edit_text, "field 'mPasswordEditText'");
    target.mPasswordEditText = (ActiveDrawableEditText) view;
    view = finder.castView(
        (View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"),
        R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = (ProgressLayout) view;
    // The button itself is not stored in the fragment. Only its listener keeps a reference to
    // target.
    view = (View) finder.findRequiredView(source, R.id.add_email_button, "method 'onAddEmailClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
            View v) {
          target.onAddEmailClick();
        }
      }
    );
  }

  /**
   * The click listener set in bind stays on the button; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.mEmailEditText = null;
    target.mPasswordEditText = null;
    target.mProgressLayout = null;
  }
}
