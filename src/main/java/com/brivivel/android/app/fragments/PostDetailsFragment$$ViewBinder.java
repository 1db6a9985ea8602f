/*
 * Binds a PostDetailsFragment's views and resources from an inflated layout. The list, empty view,
 * progress bar, send button, comment field and add-comment layout are required lookups. The
 * post-header views are optional lookups. The send button's clicks are routed to comment(), and
 * the comment field's text changes are routed to onTextChanged(). A colour list, a padding size
 * and the send icon are then read from resources. unbind only nulls the view fields.
 */
package com.brivivel.android.app.fragments;

import android.content.res.Resources;
import android.view.View;

import com.brivivel.conference.R;

public class PostDetailsFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.PostDetailsFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the described field when the id is absent.
    // castView converts the found view to the field's declared type, here ListView.
    target.listView = finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'mListView'"), R.id.list, "field 'mListView'");
    target.emptyView = (View) finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.progressBar = (View) finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    // One lookup serves both the field and its click binding, which is why the description names
    // both.
    view = (View) finder.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'comment'");
    target.sendButton = finder.castView(view, R.id.sendButton, "field 'sendButton'");
    // The debouncing listener drops rapid repeat clicks, so a double tap cannot trigger two sends.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.comment();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.messageEditText, "field 'commentEditText' and method 'onTextChanged'");
    target.commentEditText = finder.castView(view, R.id.messageEditText, "field 'commentEditText'");
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override public void onTextChanged(
        java.lang.CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        target.onTextChanged(p0);
      }

      @Override public void beforeTextChanged(
        java.lang.CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }

      @Override public void afterTextChanged(
        android.text.Editable p0
      ) {
      }
    });
    target.addCommentView = finder.castView((View) finder.findRequiredView(source, R.id.add_comment_layout, "field 'mAddCommentView'"), R.id.add_comment_layout, "field 'mAddCommentView'");
    // Optional lookups return null instead of failing when the id is not in the hierarchy. The
    // fragment therefore null-checks some of these fields, such as bookmarkButton and likeButton.
    target.postTimeTextView = finder.castView((View) finder.findOptionalView(source, R.id.post_time_text_view, null), R.id.post_time_text_view, "field 'mPostTimeTextView'");
    target.messageTextView = finder.castView((View) finder.findOptionalView(source, R.id.message_text_view, null), R.id.message_text_view, "field 'messageTextView'");
    target.likesView = finder.castView((View) finder.findOptionalView(source, R.id.likeBadgesLayout, null), R.id.likeBadgesLayout, "field 'likesLinearLayout'");
    target.likeButton = finder.castView((View) finder.findOptionalView(source, R.id.likeButton, null), R.id.likeButton, "field 'likeButton'");
    // badgeLayout and bookmarkButton are plain View fields, so they need no castView.
    target.badgeLayout = (View) finder.findOptionalView(source, R.id.badge_layout, null);
    target.badgeIconImageView = finder.castView((View) finder.findOptionalView(source, R.id.photo_image_view, null), R.id.photo_image_view, "field 'badgeIconImageView'");
    target.bookmarkButton = (View) finder.findOptionalView(source, R.id.bookmark_button, null);
    target.commentsCount = finder.castView((View) finder.findOptionalView(source, R.id.comments_count, null), R.id.comments_count, "field 'mCommentsCount'");
    target.badgeNameTextView = finder.castView((View) finder.findOptionalView(source, R.id.name_text_view, null), R.id.name_text_view, "field 'badgeNameTextView'");
    target.badgeCompanyTextView = finder.castView((View) finder.findOptionalView(source, R.id.company_text_view, null), R.id.company_text_view, "field 'badgeCompanyTextView'");
    target.badgePositionTextView = finder.castView((View) finder.findOptionalView(source, R.id.position_text_view, null), R.id.position_text_view, "field 'badgePositionTextView'");
    // Resources come from the source's context and are loaded on every bind. The fragment later
    // wraps and tints sendIcon.
    Resources res = finder.getContext(source).getResources();
    target.sendButtonColors = res.getColorStateList(R.color.color_list_chat_send_button);
    target.likeDrawablePadding = res.getDimensionPixelSize(R.dimen.margin_small);
    target.sendIcon = res.getDrawable(R.drawable.ic_send);
  }

  /**
   * Only view fields are cleared. The resource fields keep their values, and the listeners stay on
   * the views.
   */
  @Override public void unbind(final T target) {
    target.listView = null;
    target.emptyView = null;
    target.progressBar = null;
    target.sendButton = null;
    target.commentEditText = null;
    target.addCommentView = null;
    target.postTimeTextView = null;
    target.messageTextView = null;
    target.likesView = null;
    target.likeButton = null;
    target.badgeLayout = null;
    target.badgeIconImageView = null;
    target.bookmarkButton = null;
    target.commentsCount = null;
    target.badgeNameTextView = null;
    target.badgeCompanyTextView = null;
    target.badgePositionTextView = null;
  }
}
