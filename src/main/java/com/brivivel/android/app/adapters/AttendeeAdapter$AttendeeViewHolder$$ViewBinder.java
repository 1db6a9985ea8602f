/*
 * Connects an attendee row holder to the views of its inflated layout. bind looks up each required
 * view by resource id, casts it to the holder field's type and stores it. The quoted field text
 * only labels the error raised if a view is absent or of the wrong type. bind also reads the
 * avatar pixel size from the source's resources, and unbind clears the view fields only.
 */
package com.brivivel.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class AttendeeAdapter$AttendeeViewHolder$$ViewBinder<T extends AttendeeAdapter.AttendeeViewHolder> implements ViewBinder<T> {

    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.photo_image_view, "field 'photo'");
        target.photoView = (ImageView) finder.castView(view, R.id.photo_image_view, "field 'photo'");
        view = (View) finder.findRequiredView(source, R.id.name_text_view, "field 'name'");
        target.nameView = (TextView) finder.castView(view, R.id.name_text_view, "field 'name'");
        view = (View) finder.findRequiredView(source, R.id.company_text_view, "field 'company'");
        target.companyView = (TextView) finder.castView(view, R.id.company_text_view, "field 'company'");
        view = (View) finder.findRequiredView(source, R.id.position_text_view, "field 'position'");
        target.positionView = (TextView) finder.castView(view, R.id.position_text_view, "field 'position'");
        view = (View) finder.findRequiredView(source, R.id.bookmark_button, "field 'bookmarksButton'");
        target.bookmarkButton = (ImageView) finder.castView(view, R.id.bookmark_button, "field 'bookmarksButton'");
        // Resolved to pixels for the current screen density; unbind leaves this int as it is.
        target.avatarSize = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.avatar_size);
    }

    @Override
    public void unbind(T target) {
        target.photoView = null;
        target.nameView = null;
        target.companyView = null;
        target.positionView = null;
        target.bookmarkButton = null;
    }
}
