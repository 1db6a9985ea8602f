/*
 * Picasso transformation that cuts the largest centred square out of an image and recycles the
 * source when a new bitmap was made.
 */
package com.brivivel.android.app.transformation;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to the square in its middle.
 */
public class CropSquareTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        final int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300×200 source, size is 200, x is 50 and y is 0.
        final int x = (source.getWidth() - size) / 2;
        final int y = (source.getHeight() - size) / 2;
        Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "cropSquare()";
    }
}
