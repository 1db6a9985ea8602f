package com.brivivel.android.app.transformation;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales a large image down, keeping its proportions, so its longer side is at most MAX_SIZE
 * pixels (a size every device can draw as one texture).
 */
public class ScaleTransformation implements Transformation {
    private static final int MAX_SIZE = 2048;

    @Override
    public Bitmap transform(Bitmap source) {
        final int longer = Math.max(source.getWidth(), source.getHeight());
        if (longer <= MAX_SIZE) {
            return source;
        }
        final float scale = (float) MAX_SIZE / longer;
        Bitmap result = Bitmap.createScaledBitmap(source,
                Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "scale(max=" + MAX_SIZE + ")";
    }
}
