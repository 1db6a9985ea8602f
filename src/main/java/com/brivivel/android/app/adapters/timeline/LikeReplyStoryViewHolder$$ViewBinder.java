/*
 * Binds a LikeReplyStoryViewHolder with ButterKnife. The text and time views are required, and the
 * heart and comment drawables are loaded from resources for setBadgeNameOnTextView to choose
 * between. unbind clears only the two views, so the drawables stay on the holder.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.conference.R;

public class LikeReplyStoryViewHolder$$ViewBinder<T extends LikeReplyStoryViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mContentTextView'");
    target.contentText = finder.castView(view, R.id.text, "field 'mContentTextView'");
    view = finder.findRequiredView(source, R.id.time_text_view, "field 'mTimeTextView'");
    target.timeText = finder.castView(view, R.id.time_text_view, "field 'mTimeTextView'");
    Resources res = finder.getContext(source).getResources();
    target.likeIcon = res.getDrawable(R.drawable.ic_heart_active);
    target.commentIcon = res.getDrawable(R.drawable.ic_comments_active);
  }

  @Override public void unbind(T target) {
    target.contentText = null;
    target.timeText = null;
  }
}
