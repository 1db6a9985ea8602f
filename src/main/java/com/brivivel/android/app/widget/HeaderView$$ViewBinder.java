/*
 * Fills the six image and text fields of a HeaderView from whatever layout it currently holds, and
 * clears them again. Each lookup is optional, so an id that the inflated layout lacks leaves its
 * field null instead of failing. HeaderView calls bind after every setMode, and each mode inflates
 * a different layout.
 */
package com.brivivel.android.app.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class HeaderView$$ViewBinder<T extends HeaderView> implements ButterKnife.ViewBinder<T> {
    /**
     * Looks each id up in source and casts the view to the field's type. The quoted text is used
     * only in castView's error message if the view has the wrong type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.bannerImageView = (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.banner_image_view, null), R.id.banner_image_view, "field 'mBannerImageView'");
        target.placeholderImageView = (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.placeholder_image_view, null), R.id.placeholder_image_view, "field 'mPlaceholderImageView'");
        target.headline = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.headline, null), R.id.headline, "field 'mHeadline'");
        target.date = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.date, null), R.id.date, "field 'mDate'");
        target.location = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.location, null), R.id.location, "field 'mLocation'");
        target.backgroundHeader = (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.backgroud_header, null), R.id.backgroud_header, "field 'mBackgroudHeader'");
    }

    /**
     * Nulls all six fields so the target keeps no references to the views of a layout it has
     * discarded.
     */
    @Override
    public void unbind(T target) {
        target.bannerImageView = null;
        target.placeholderImageView = null;
        target.headline = null;
        target.date = null;
        target.location = null;
        target.backgroundHeader = null;
    }
}
