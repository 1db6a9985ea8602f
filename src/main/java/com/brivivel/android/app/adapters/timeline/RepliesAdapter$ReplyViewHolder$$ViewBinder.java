/*
 * Binds the avatar, message, author, post time and tap area of one reply row, and reads the
 * comment avatar size from resources. unbind clears the views but keeps avatarSize.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class RepliesAdapter$ReplyViewHolder$$ViewBinder<T extends RepliesAdapter.ReplyViewHolder> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.author, "field 'author'");
    target.author = finder.castView(view, R.id.author, "field 'author'");
    view = finder.findRequiredView(source, R.id.post_time_text_view, "field 'time'");
    target.time = finder.castView(view, R.id.post_time_text_view, "field 'time'");
    view = finder.findRequiredView(source, R.id.reply_layout, "field 'replyLayout'");
    // replyLayout is assigned without a cast because the field is a plain View.
    target.replyLayout = view;
    // The size is in whole pixels and is passed to the avatar helper in RepliesAdapter.bindView.
    target.avatarSize = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.comment_avatar_size);
  }

  @Override
  public void unbind(T target) {
    // Clearing the views drops the holder's references to the row.
    target.icon = null;
    target.message = null;
    target.author = null;
    target.time = null;
    target.replyLayout = null;
  }
}
