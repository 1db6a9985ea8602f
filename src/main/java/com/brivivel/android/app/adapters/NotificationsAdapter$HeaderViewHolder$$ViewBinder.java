/*
 * Wires the notification list's sticky header views into a HeaderViewHolder. bind finds the icon,
 * event name, clear and clear-confirmation views in the source by id and stores them on the
 * holder. unbind nulls the same four fields so the holder stops referencing the views.
 */
package com.brivivel.android.app.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class NotificationsAdapter$HeaderViewHolder$$ViewBinder<T extends NotificationsAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.event_name, "field 'name'");
        target.name = finder.castView(view, R.id.event_name, "field 'name'");
        // The two clear views are kept as plain View fields, so they are stored without castView.
        view = finder.findRequiredView(source, R.id.clear, "field 'clearButton'");
        target.clearButton = view;
        view = finder.findRequiredView(source, R.id.clear_confirmation, "field 'clearConfirmationButton'");
        target.clearConfirmationButton = view;
    }

    @Override public void unbind(T target) {
        target.icon = null;
        target.name = null;
        target.clearButton = null;
        target.clearConfirmationButton = null;
    }
}
