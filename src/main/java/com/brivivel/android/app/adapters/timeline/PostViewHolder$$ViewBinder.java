/*
 * Extends the content holder binder: the parent bind runs first so the shared content views are
 * set, then the message text view and the hidden-item overlay are added. unbind clears the
 * parent's fields before its own.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.conference.R;

public class PostViewHolder$$ViewBinder<T extends PostViewHolder> extends ContentViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.message_text_view, "field 'message'"), R.id.message_text_view, "field 'message'");
    target.messageTextView = (TextView) view;
    // Kept as a plain View, since only its visibility is changed.
    view = (View) finder.findRequiredView(source, R.id.hidden_layout, "field 'hiddenLayout'");
    target.hiddenLayout = (View) view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.messageTextView = null;
    target.hiddenLayout = null;
  }
}
