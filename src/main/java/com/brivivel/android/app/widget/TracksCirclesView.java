/*
 * Draws one filled circle per track color in a single row, each overlapping the previous one by a
 * quarter of its diameter. setTrackColors stores the colors and triggers both measurement and
 * drawing, because the view's width depends on how many colors there are. onMeasure takes the
 * circle diameter from the height less vertical padding, and onDraw recomputes it from the
 * laid-out height.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small filled circles, one per track color.
 */
public class TracksCirclesView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: both the initial value and setTrackColors fall back to an empty array, so the
     * measure and draw loops need no null check.
     */
    private int[] mTrackColors = new int[0];

    public TracksCirclesView(Context context) {
        super(context);
    }

    public TracksCirclesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTrackColors(int[] trackColors) {
        mTrackColors = trackColors != null ? trackColors : new int[0];
        // A new count changes the measured width, so a redraw alone would keep the old size.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // With no height constraint, or a resolved height of zero, a 10 dp row is used instead so
        // the circles stay visible.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
            height = (int) (10 * getResources().getDisplayMetrics().density);
        }
        int diameter = height - getPaddingTop() - getPaddingBottom();
        // circles overlap by a quarter of their diameter
        int width = mTrackColors.length == 0 ? 0 : diameter + (mTrackColors.length - 1) * diameter * 3 / 4;
        // Only the width is resolved against its spec; the height is set as computed above.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float diameter = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = diameter / 2;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < mTrackColors.length; i++) {
            mPaint.setColor(mTrackColors[i]);
            // Centers step by three quarters of the diameter, matching the width reserved in
            // onMeasure; later circles are painted over earlier ones.
            canvas.drawCircle(getPaddingLeft() + radius + i * diameter * 3 / 4, cy, radius, mPaint);
        }
    }
}
