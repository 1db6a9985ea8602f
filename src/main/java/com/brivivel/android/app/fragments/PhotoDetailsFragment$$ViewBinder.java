/*
 * Copies the photo-details views out of an inflated layout into the fragment's fields, and reads
 * the avatar size from resources. bind looks up each view by id through the Finder, casts the
 * typed ones and assigns the plain Views directly. unbind nulls all eight view fields again.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class PhotoDetailsFragment$$ViewBinder<T extends PhotoDetailsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup uses findRequiredView, so a layout missing any of these ids fails during
        // binding rather than leaving a null field. The quoted string only names the field in that
        // error message.
        view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
        target.viewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.photo_image_view, "field 'mBadgeAvatarImageView'");
        target.badgeAvatarImageView = finder.castView(view, R.id.photo_image_view, "field 'mBadgeAvatarImageView'");
        view = finder.findRequiredView(source, R.id.name_text_view, "field 'mBadgeNameTextView'");
        target.badgeNameTextView = finder.castView(view, R.id.name_text_view, "field 'mBadgeNameTextView'");
        view = finder.findRequiredView(source, R.id.company_text_view, "field 'mBadgeCompanyTextView'");
        target.badgeCompanyTextView = finder.castView(view, R.id.company_text_view, "field 'mBadgeCompanyTextView'");
        view = finder.findRequiredView(source, R.id.position_text_view, "field 'mBadgePositionTextView'");
        target.badgePositionTextView = finder.castView(view, R.id.position_text_view, "field 'mBadgePositionTextView'");
        // Layout, bookmark button and container are stored as plain View, so they are assigned
        // without a castView step.
        view = finder.findRequiredView(source, R.id.badge_layout, "field 'badgeLayout'");
        target.badgeLayout = view;
        view = finder.findRequiredView(source, R.id.bookmark_button, "field 'mBadgeBookmarksButton'");
        target.badgeBookmarksButton = view;
        view = finder.findRequiredView(source, R.id.badge_container, "field 'mBadgeContainer'");
        target.badgeContainer = view;
        // The Context comes from the same source the views were found in, so avatarSize is in that
        // context's pixels.
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        target.avatarSize = res.getDimensionPixelSize(R.dimen.avatar_size);
    }

    @Override
    public void unbind(final T target) {
        // Only view fields are cleared; avatarSize is a primitive and keeps its value after
        // unbind.
        target.viewPager = null;
        target.badgeAvatarImageView = null;
        target.badgeNameTextView = null;
        target.badgeCompanyTextView = null;
        target.badgePositionTextView = null;
        target.badgeLayout = null;
        target.badgeBookmarksButton = null;
        target.badgeContainer = null;
    }
}
