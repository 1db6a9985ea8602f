/*
 * Finds the views a BasePostFragment needs in its inflated layout, stores them in the fragment's
 * package-private fields, and sends clicks on the add-mention button to onAddMention. bind must
 * run after the layout exists and before the fragment touches those fields. unbind then drops the
 * view references.
 */
package com.brivivel.android.app.fragments.create_post;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class BasePostFragment$$ViewBinder<T extends BasePostFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes the bind fail when the id is missing from the layout, and the quoted
    // string names the target member in that error.
    view = finder.findRequiredView(source, R.id.new_photo_image_view, "field 'mPhotoImageView'");
    target.photoImageView = finder.castView(view, R.id.new_photo_image_view, "field 'mPhotoImageView'");
    view = finder.findRequiredView(source, R.id.message_edit_text, "field 'mEditText'");
    target.editText = finder.castView(view, R.id.message_edit_text, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.chars_left_text_view, "field 'mCharLeftTextView'");
    target.charsLeftTextView = finder.castView(view, R.id.chars_left_text_view, "field 'mCharLeftTextView'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
    // The button itself is not stored; it only gets a click listener that forwards to the
    // fragment.
    view = finder.findRequiredView(source, R.id.add_mention_button, "method 'onAddMention'");
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick (View v)
      {
        target.onAddMention();
      }
    });
    // The list holds the three checkboxes in the order written here, and each one must be present
    // in the layout.
    target.socialCheckboxes = Finder.listOf(
      finder.<CheckBox>findRequiredView(source, R.id.twitter_checkbox, "field 'mSocialCheckboxes'"),
      finder.<CheckBox>findRequiredView(source, R.id.facebook_checkbox, "field 'mSocialCheckboxes'"),
      finder.<CheckBox>findRequiredView(source, R.id.linked_in_checkbox, "field 'mSocialCheckboxes'"));
  }

  /**
   * Sets to null every field that bind assigned, so they stay null until the next bind.
   */
  @Override public void unbind(T target) {
    target.photoImageView = null;
    target.editText = null;
    target.charsLeftTextView = null;
    target.progressLayout = null;
    target.socialCheckboxes = null;
  }
}
