/*
 * Binds an ExhibitorViewHolder's logo image, name, booth and bookmark button fields to views found
 * by id in the exhibitor row, and nulls them on unbind.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ExhibitorsAdapter$ExhibitorViewHolder$$ViewBinder<T extends ExhibitorsAdapter.ExhibitorViewHolder>
    implements ViewBinder<T>
{

    @Override
    public void bind(Finder finder, T target, Object source)
    {
        // The logo view must be a RoundedImageView, because GuideCircleIconTarget takes that type;
        // castView throws if the row has another kind of view under this id.
        target.photoImageView = (RoundedImageView)finder.castView((View)finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView'"), R.id.photo_image_view, "field 'photoImageView'");
        target.name = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
        target.booth = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.booth, "field 'booth'"), R.id.booth, "field 'booth'");
        target.bookmarkButton = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.bookmark_button, "field 'bookmarkButton'"), R.id.bookmark_button, "field 'bookmarkButton'");
    }

    @Override
    public void unbind(T target)
    {
        target.photoImageView = null;
        target.name = null;
        target.booth = null;
        // logoTarget is not touched here, because ExhibitorsAdapter sets it while binding rather
        // than by lookup.
        target.bookmarkButton = null;
    }
}
