/*
 * Draws a letters avatar into its bounds. The background fills either a circle inscribed in the
 * smaller side or, for the square shape, the whole bounds, and the letters are drawn centered on
 * top. setSize and setBackgroundSize set both the bounds and the intrinsic size reported to hosts;
 * setSize also resets the text size to automatic. Alpha reaches both paints, but a color filter
 * reaches only the background.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Avatar drawn from letters: white text on a circle (shape 0) or square (shape 1) of one color.
 */
public class LettersAvatar extends Drawable {

    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_SQUARE = 1;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mLetters;
    private int mSize;
    /**
     * Any value other than SHAPE_SQUARE draws a circle.
     */
    private int mShape = SHAPE_CIRCLE;
    /**
     * 0 means 40% of the size.
     */
    private float mTextSize;

    public LettersAvatar(Context context, int color, String letters) {
        // drawText always gets a string, even when letters is null.
        mLetters = letters != null ? letters : "";
        mBackgroundPaint.setColor(color);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setSize(int size) {
        mSize = size;
        // Resets the text to automatic sizing, so a text size set earlier is dropped; call
        // setTextSize after setSize.
        mTextSize = 0;
        setBounds(0, 0, size, size);
    }

    /**
     * Unlike setSize, keeps any explicit text size.
     */
    public void setBackgroundSize(int size) {
        mSize = size;
        setBounds(0, 0, size, size);
    }

    /**
     * Sets the text size in pixels.
     */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
        invalidateSelf();
    }

    public void setShape(int shape) {
        mShape = shape;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The smaller side sets the circle's diameter and the automatic text size: 100x60 bounds
        // give a radius of 30 and text size 24.
        float size = Math.min(bounds.width(), bounds.height());
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        if (mShape == SHAPE_SQUARE) {
            canvas.drawRect(bounds, mBackgroundPaint);
        } else {
            canvas.drawCircle(cx, cy, size / 2, mBackgroundPaint);
        }
        mTextPaint.setTextSize(mTextSize > 0 ? mTextSize : size * .4f);
        // the baseline that centers the text vertically
        float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mLetters, cx, baseline, mTextPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells hosts there is no intrinsic size until a positive size is set.
        return mSize > 0 ? mSize : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize > 0 ? mSize : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        mBackgroundPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The text paint gets no filter, so the letters keep their white.
        mBackgroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
