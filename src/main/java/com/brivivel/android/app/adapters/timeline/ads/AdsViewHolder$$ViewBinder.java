/*
 * Butter Knife binder for AdsViewHolder: bind looks up each view of the sponsored ad layout in the
 * source by its id and stores it in the matching field of the target, and unbind clears those
 * fields again. Every lookup is required, so bind fails with an error naming the field when the
 * layout lacks one of these ids or a view has the wrong type.
 */
package com.brivivel.android.app.adapters.timeline.ads;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.FlatButton;
import com.brivivel.confj9jxmu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class AdsViewHolder$$ViewBinder<T extends AdsViewHolder>
        implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        // castView checks the found view against the field's type, and the description string goes
        // into the error if either step fails.
        target.mTargetImageView = (RoundedImageView) finder.castView((View) finder.findRequiredView(source, R.id.photo_image_view, "field 'mTargetImageView'"), R.id.photo_image_view, "field 'mTargetImageView'");
        target.mTargetName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text1, "field 'mTargetName'"), R.id.text1, "field 'mTargetName'");
        target.mTargetSubtitleTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text2, "field 'mTargetSubtitleTextView'"), R.id.text2, "field 'mTargetSubtitleTextView'");
        target.mTargetSubsubtitleTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text3, "field 'mTargetSubsubtitleTextView'"), R.id.text3, "field 'mTargetSubsubtitleTextView'");
        // mSponsorLayout and mMoreButton are plain View fields, so these two lookups skip the
        // cast.
        target.mSponsorLayout = (View) finder.findRequiredView(source, R.id.sponsor_layout, "field 'mSponsorLayout'");
        target.mCaptionTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.caption_text_view, "field 'mCaptionTextView'"), R.id.caption_text_view, "field 'mCaptionTextView'");
        target.mMoreButton = (View) finder.findRequiredView(source, R.id.moreButton, "field 'mMoreButton'");
        target.mTimeTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.time_text_view, "field 'mTimeTextView'"), R.id.time_text_view, "field 'mTimeTextView'");
        target.mButton = (FlatButton) finder.castView((View) finder.findRequiredView(source, R.id.button, "field 'mButton'"), R.id.button, "field 'mButton'");
        target.mSponsoredContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.sponsor_content_container, "field 'mSponsoredContainer'"), R.id.sponsor_content_container, "field 'mSponsoredContainer'");
        // errorDrawable comes from resources rather than from the layout, and unbind leaves it
        // set.
        target.errorDrawable = finder.getContext(source).getResources().getDrawable(R.drawable.timeline_photo_error);
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are nulled, so after unbind the holder no longer refers to the
        // layout's views.
        target.mTargetImageView = null;
        target.mTargetName = null;
        target.mTargetSubtitleTextView = null;
        target.mTargetSubsubtitleTextView = null;
        target.mSponsorLayout = null;
        target.mCaptionTextView = null;
        target.mMoreButton = null;
        target.mTimeTextView = null;
        target.mButton = null;
        target.mSponsoredContainer = null;
    }
}
