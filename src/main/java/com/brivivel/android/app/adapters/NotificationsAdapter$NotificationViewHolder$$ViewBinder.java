/*
 * Wires a notification row's views and avatar size into a NotificationViewHolder. bind looks up
 * and casts the main icon, small icon, text and time views, then reads the avatar size from
 * resources. unbind nulls the four view fields only.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class NotificationsAdapter$NotificationViewHolder$$ViewBinder<T extends NotificationsAdapter.NotificationViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.main_icon, "field 'mainIcon'");
        target.mainIcon = finder.castView(view, R.id.main_icon, "field 'mainIcon'");
        view = finder.findRequiredView(source, R.id.small_icon, "field 'smallIcon'");
        target.smallIcon = finder.castView(view, R.id.small_icon, "field 'smallIcon'");
        view = finder.findRequiredView(source, R.id.text, "field 'text'");
        target.text = finder.castView(view, R.id.text, "field 'text'");
        view = finder.findRequiredView(source, R.id.time_text_view, "field 'time'");
        target.time = finder.castView(view, R.id.time_text_view, "field 'time'");
        // avatarSize is a pixel dimension taken from resources, not a view. unbind leaves it set
        // because the holder holds no view reference through it.
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        target.avatarSize = res.getDimensionPixelSize(R.dimen.left_menu_avatar_size);
    }

    @Override public void unbind(T target) {
        target.mainIcon = null;
        target.smallIcon = null;
        target.text = null;
        target.time = null;
    }
}
