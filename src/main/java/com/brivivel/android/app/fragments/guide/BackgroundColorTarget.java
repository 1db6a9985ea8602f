package com.brivivel.android.app.fragments.guide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Receives a small copy of the map image and paints the map view's background with the image's
 * corner color, so the area around the map blends with it.
 */
class BackgroundColorTarget implements Target {
    final InteractiveMapFragment owner;

    BackgroundColorTarget(InteractiveMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (owner.mapView != null) {
            owner.mapView.setBackgroundColor(bitmap.getPixel(0, 0));
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
