/*
 * Connects a ChangePasswordFragment to its layout. bind stores the progress layout and the
 * current- and new-password fields by resource id. It also makes taps on the change_password
 * button call onChangePasswordClicked. unbind nulls those three fields, so the fragment may use
 * them only while bound.
 */
package com.brivivel.android.app.fragments.profile;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.conference.R;

public class ChangePasswordFragment$$ViewBinder<T extends ChangePasswordFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.castView(
        (View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"),
        R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = (ProgressLayout) view;
    // findRequiredView fails with the quoted description if the id is absent, and castView does
    // the same if the view has the wrong type.
    view = finder.castView(
        (View) finder.findRequiredView(source, R.id.current_password, "field 'currentPassword'"),
        R.id.current_password, "field 'currentPassword'");
    target.currentPassword = (EditText) view;
    view = finder.castView(
        (View) finder.findRequiredView(source, R.id.new_password, "field 'newPassword'"),
        R.id.new_password, "field 'newPassword'");
    target.newPassword = (EditText) view;
    // Only the listener holds the button; no field keeps it.
    view = (View) finder.findRequiredView(source, R.id.change_password, "method 'onChangePasswordClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
            View v) {
          target.onChangePasswordClicked();
        }
      }
    );
  }

  @Override public void unbind(T target) {
    // The click listener is not removed; only the view fields are cleared.
    target.mProgressLayout = null;
    target.currentPassword = null;
    target.newPassword = null;
  }
}
