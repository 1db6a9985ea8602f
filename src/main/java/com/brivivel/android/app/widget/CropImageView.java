package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows a photo (loaded into it by Picasso) and hands out its centered square crop.
 */
public class CropImageView extends ImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new bitmap with the centered square of the photo, or null before the photo is shown. The
     * caller owns it and may recycle it.
     */
    public Bitmap getCurrentBitmap() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        Bitmap cropped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
                new Rect(0, 0, size, size), null);
        return cropped;
    }

    public void onDestroy() {
        Picasso.with(getContext()).cancelRequest(this);
        setImageDrawable(null);
    }
}
