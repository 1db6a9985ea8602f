/*
 * Connects a chat message holder to the views of its inflated layout. bind looks up five required
 * views by id and casts each to its field type, then looks up the warning view as optional. It
 * also reads the avatar pixel size from resources, and unbind clears every view reference but
 * keeps the size.
 */
package com.brivivel.android.app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class ChatAdapter$MessageViewHolder$$ViewBinder<T extends ChatAdapter.MessageViewHolder> implements ViewBinder<T> {

    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.icon_image_view, "field 'icon'");
        target.iconView = (ImageView) finder.castView(view, R.id.icon_image_view, "field 'icon'");
        view = (View) finder.findRequiredView(source, R.id.message, "field 'message'");
        target.messageView = (TextView) finder.castView(view, R.id.message, "field 'message'");
        view = (View) finder.findRequiredView(source, R.id.time, "field 'time'");
        target.timeView = (TextView) finder.castView(view, R.id.time, "field 'time'");
        view = (View) finder.findRequiredView(source, R.id.tail_image_view, "field 'tailImageView'");
        target.tailView = (ImageView) finder.castView(view, R.id.tail_image_view, "field 'tailImageView'");
        view = (View) finder.findRequiredView(source, R.id.message_layout, "field 'messageLayout'");
        target.messageLayout = (ViewGroup) finder.castView(view, R.id.message_layout, "field 'messageLayout'");
        // An optional lookup yields null when the layout lacks this view, so warningView may be
        // null; the adapter touches it only on rows for the current user's own messages.
        view = (View) finder.findOptionalView(source, R.id.warning_view, null);
        target.warningView = view;
        target.avatarSize = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.chat_avatar_size);
    }

    @Override
    public void unbind(T target) {
        target.iconView = null;
        target.messageView = null;
        target.timeView = null;
        target.tailView = null;
        target.messageLayout = null;
        target.warningView = null;
    }
}
