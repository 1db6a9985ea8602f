/*
 * Fills the whole view with the track color, then draws the bar over it from the left edge across
 * the progress share of the width. setProgress keeps the value within 0..100 and invalidates.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flat horizontal bar filled from the left to the progress (0-100).
 */
public class SimpleProgressBar extends View {

    private final Paint mTrackPaint = new Paint();
    private final Paint mBarPaint = new Paint();
    private int mProgress;

    public SimpleProgressBar(Context context) {
        this(context, null);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(0xFFE6E6E6);
        mBarPaint.setColor(0xFF78B10E);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mTrackPaint);
        // Dividing by a float keeps fractional widths: 37 percent of 250px is 92.5px.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mBarPaint);
    }
}
