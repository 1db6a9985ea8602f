package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

public class RequestADemoFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.RequestADemoFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // The containers and the submit button are plain View fields, so no cast is needed for them.
    target.formContainer = (View) finder.findRequiredView(source, R.id.form_container, "field 'mFormContainer'");
    target.successContainer = (View) finder.findRequiredView(source, R.id.success_container, "field 'mSuccessContainer'");
    target.progressLayout = (ProgressLayout) finder.castView((View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"), R.id.progress_layout, "field 'mProgressLayout'");
    // The submit button is kept in a field and also gets the click listener. unbind nulls the
    // field, but the listener stays set on the view.
    target.submitButton = (View) finder.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitClick'");
    target.submitButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onSubmitClick();
      }
    });
    target.nameEditText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_edit_text, "field 'mNameEditText'"), R.id.name_edit_text, "field 'mNameEditText'");
    target.emailEditText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'"), R.id.email_edit_text, "field 'mEmailEditText'");
    target.phoneEditText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.phone_edit_text, "field 'mPhoneEditText'"), R.id.phone_edit_text, "field 'mPhoneEditText'");
  }

  @Override public void unbind(T target) {
    target.formContainer = null;
    target.successContainer = null;
    target.progressLayout = null;
    target.submitButton = null;
    target.nameEditText = null;
    target.emailEditText = null;
    target.phoneEditText = null;
  }
}
