/*
 * Binds a PhotoViewHolder to its layout through ButterKnife's Finder. After the parent binder
 * runs, it looks up the message text, photo, hidden overlay, retry holder and progress wheel by
 * id; unbind nulls the same five fields after the parent's unbind.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;

import com.brivivel.conference.R;

public class PhotoViewHolder$$ViewBinder<T extends PhotoViewHolder> extends ContentViewHolder$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mMessageTextView'");
    target.messageTextView = finder.castView(view, R.id.text, "field 'mMessageTextView'");
    view = finder.findRequiredView(source, R.id.photo, "field 'mImageView'");
    target.imageView = finder.castView(view, R.id.photo, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.hidden_layout, "field 'mHiddenLayout'");
    // The overlay and the retry holder are plain View fields, so they are assigned without
    // castView.
    target.hiddenLayout = view;
    view = finder.findRequiredView(source, R.id.retry_holder, "field 'mRetryHolder'");
    target.retryHolder = view;
    view = finder.findRequiredView(source, R.id.progress_wheel, "field 'mProgressWheel'");
    target.progressWheel = finder.castView(view, R.id.progress_wheel, "field 'mProgressWheel'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.messageTextView = null;
    target.imageView = null;
    target.hiddenLayout = null;
    target.retryHolder = null;
    target.progressWheel = null;
  }
}
