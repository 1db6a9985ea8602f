/*
 * Picasso Target that switches an ImageView between two looks. While loading or after a failure it
 * shows the supplied drawable with the wider small_margin padding and a flat SRC_IN tint, which
 * paints every opaque pixel in the placeholder color. Once a bitmap arrives it shrinks the
 * padding, clears the tint and fits the image centered. The three resource values are read once in
 * the constructor, so later configuration changes are not picked up.
 */
package com.brivivel.android.app.adapters.note;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brivivel.confj9jxmu.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class TagIconTarget implements Target {

    private ImageView imageView;
    private int mPlaceholderPadding;
    private int mNormalPadding;
    private int mPlaceholderColor;

    public TagIconTarget(ImageView imageView) {
        this.imageView = imageView;
        mPlaceholderPadding =
                imageView.getContext().getResources().getDimensionPixelSize(R.dimen.small_margin);
        mNormalPadding = imageView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.extra_extra_small_margin);
        mPlaceholderColor = imageView.getContext().getResources()
                .getColor(R.color.feature_list_placeholder);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        imageView.setPadding(mNormalPadding, mNormalPadding, mNormalPadding, mNormalPadding);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The tint must be cleared because an earlier onPrepareLoad or onBitmapFailed may have set
        // it; left in place, the loaded bitmap would appear as a solid block of placeholder color.
        imageView.setColorFilter(null);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        prepareToPlaceholder();
        imageView.setImageDrawable(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        prepareToPlaceholder();
        imageView.setImageDrawable(placeHolderDrawable);
    }

    private void prepareToPlaceholder() {
        imageView.setPadding(mPlaceholderPadding, mPlaceholderPadding, mPlaceholderPadding, mPlaceholderPadding);
        imageView.setColorFilter(mPlaceholderColor, PorterDuff.Mode.SRC_IN);
    }
}
