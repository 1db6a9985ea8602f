/*
 * Draws a ring fitted into the largest square inside the padding: a faint full circle, plus an arc
 * that starts at twelve o'clock and sweeps clockwise by progress times 3.6 degrees. setProgress
 * clamps the value and invalidates, and onDraw works out the square again from the current size
 * and padding on every draw.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: a faint ring with an arc for the percentage done (0-100).
 */
public class ProgressWheel extends View {

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels, shared by rim and bar so that the arc sits exactly on
        // the ring.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(stroke);
        mRimPaint.setColor(0x33FFFFFF);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(stroke);
        mBarPaint.setColor(0xFFFFFFFF);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 draws a full arc, and -5 draws none.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void resetProgress() {
        setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mRimPaint.getStrokeWidth() / 2;
        // Side of the largest square that fits the padded area; the lines below center it along
        // the longer axis.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Inset by half the stroke so the stroke's outer edge stays inside the square: a 100px
        // square with a 6px stroke gives an oval from 3 to 97.
        mBounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        // starts at twelve o'clock
        canvas.drawArc(mBounds, -90, mProgress * 3.6f, false, mBarPaint);
    }
}
