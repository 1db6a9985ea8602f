/*
 * Butter Knife binder for AdsViewHolder.GalleryViewHolder: bind stores the required pager view
 * from the source in mPager, failing with an error naming the field when it is missing or not a
 * ViewPager, and unbind sets it back to null.
 */
package com.brivivel.android.app.adapters.timeline.ads;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class AdsViewHolder$GalleryViewHolder$$ViewBinder<T extends AdsViewHolder.GalleryViewHolder>
        implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        target.mPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'mPager'"), R.id.pager, "field 'mPager'");
    }

    @Override
    public void unbind(T target) {
        target.mPager = null;
    }
}
