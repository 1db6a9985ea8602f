/*
 * Connects a ChatFragment to its inflated layout. bind looks up each required view by id, casts it
 * and stores it in the matching target field. It forwards focus, text and click events on the
 * input and send button to the fragment, and loads the send button's colour list and icon from
 * resources. unbind nulls the view fields again.
 */
package com.brivivel.android.app.fragments;

import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class ChatFragment$$ViewBinder<T extends ChatFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.badge_layout, "field 'mOpponentBadgeLayout'"), R.id.badge_layout, "field 'mOpponentBadgeLayout'");
    target.mOpponentBadgeLayout = (ViewGroup) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.opponent_name_text_view, "field 'mOpponentNameTextView'"), R.id.opponent_name_text_view, "field 'mOpponentNameTextView'");
    target.mOpponentNameTextView = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.opponent_position_text_view, "field 'mOpponentPositionTextView'"), R.id.opponent_position_text_view, "field 'mOpponentPositionTextView'");
    target.mOpponentPositionTextView = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeLayout'"), R.id.swipe_layout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    // The longer description names the field and both bound methods, so a missing input view
    // reports everything that depends on it.
    view = finder.castView((View) finder.findRequiredView(source, R.id.messageEditText, "field 'messageEditText', method 'onFocusChange', and method 'onTextChanged'"), R.id.messageEditText, "field 'messageEditText'");
    target.messageEditText = (EditText) view;
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean hasFocus) {
        target.handleFocusChange(hasFocus);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Runs on every edit with the full current text, so the send button's enabled state
        // follows whether the field is empty.
        target.updateSendButton(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    // The empty-state view is stored as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'send'"), R.id.sendButton, "field 'sendButton'");
    target.sendButton = (ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.send();
        }
      });
    // The colour list and icon come from the source's resources, not from a view, and unbind does
    // not clear them.
    Resources res = finder.getContext(source).getResources();
    target.sendButtonColors = res.getColorStateList(R.color.color_list_chat_send_button);
    target.sendDrawable = res.getDrawable(R.drawable.ic_send);
  }

  @Override
  public void unbind(T target) {
    // Only view references are released; the listeners stay attached to the views themselves.
    target.mOpponentBadgeLayout = null;
    target.mOpponentNameTextView = null;
    target.mOpponentPositionTextView = null;
    target.mSwipeLayout = null;
    target.mRecyclerView = null;
    target.messageEditText = null;
    target.mEmptyView = null;
    target.sendButton = null;
  }
}
