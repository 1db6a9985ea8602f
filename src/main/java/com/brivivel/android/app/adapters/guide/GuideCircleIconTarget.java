/*
 * Picasso target that puts a logo, its placeholder or its error image into a RoundedImageView,
 * scaling each to fit centred. Picasso calls onPrepareLoad before the load starts and then
 * onBitmapLoaded or onBitmapFailed.
 */
package com.brivivel.android.app.adapters.guide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brivivel.confj9jxmu.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class GuideCircleIconTarget implements Target {

    private RoundedImageView imageView;
    private int mPlaceholderColor;

    public GuideCircleIconTarget(RoundedImageView imageView) {
        this.imageView = imageView;
        mPlaceholderColor = imageView.getContext().getResources().getColor(R.color.feature_list_placeholder);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // The error drawable passed in is shown as is, the same way as the placeholder.
        setPlaceholder(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        setPlaceholder(placeHolderDrawable);
    }

    private void setPlaceholder(Drawable placeHolderDrawable) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageDrawable(placeHolderDrawable);
    }
}
