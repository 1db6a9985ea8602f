package com.brivivel.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife$Finder;
import butterknife.ButterKnife$ViewBinder;

import com.brivivel.confj9jxmu.R;

/**
 * Binds the attendee row. Each view is found in the source by id and then cast to its field type,
 * labelled with the field name.
 */
public class AttendeeAdapter$AttendeeViewHolder$$ViewBinder<T extends AttendeeAdapter$AttendeeViewHolder> implements ButterKnife$ViewBinder<T> {

    @Override
    public void bind(final ButterKnife$Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.a(source, R.id.photo_image_view, "field 'photo'");
        target.photoView = (ImageView) finder.a(view, R.id.photo_image_view, "field 'photo'");
        view = (View) finder.a(source, R.id.name_text_view, "field 'name'");
        target.nameView = (TextView) finder.a(view, R.id.name_text_view, "field 'name'");
        view = (View) finder.a(source, R.id.company_text_view, "field 'company'");
        target.companyView = (TextView) finder.a(view, R.id.company_text_view, "field 'company'");
        view = (View) finder.a(source, R.id.position_text_view, "field 'position'");
        target.positionView = (TextView) finder.a(view, R.id.position_text_view, "field 'position'");
        view = (View) finder.a(source, R.id.bookmark_button, "field 'bookmarksButton'");
        target.bookmarkButton = (ImageView) finder.a(view, R.id.bookmark_button, "field 'bookmarksButton'");
        // Pixel size from a dimension resource, so it follows screen density. It is passed to the
        // letters avatar helper.
        target.avatarSize = finder.a(source).getResources().getDimensionPixelSize(R.dimen.avatar_size);
    }

    @Override
    public void unbind(T target) {
        // Only view references are cleared. avatarSize is an int and keeps its value.
        target.photoView = null;
        target.nameView = null;
        target.companyView = null;
        target.positionView = null;
        target.bookmarkButton = null;
    }
}
