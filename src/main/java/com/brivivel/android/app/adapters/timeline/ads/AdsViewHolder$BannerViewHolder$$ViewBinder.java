/*
 * Butter Knife binder for AdsViewHolder.BannerViewHolder: bind finds the required
 * banner_image_view in the source and stores it as mBannerImageView. It fails with an error naming
 * the field if the view is missing or is not a BannerImageView, and unbind clears the field.
 */
package com.brivivel.android.app.adapters.timeline.ads;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.BannerImageView;
import com.brivivel.confj9jxmu.R;

public class AdsViewHolder$BannerViewHolder$$ViewBinder<T extends AdsViewHolder.BannerViewHolder>
        implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        target.mBannerImageView = (BannerImageView) finder.castView((View) finder.findRequiredView(source, R.id.banner_image_view, "field 'mBannerImageView'"), R.id.banner_image_view, "field 'mBannerImageView'");
    }

    @Override
    public void unbind(T target) {
        target.mBannerImageView = null;
    }
}
