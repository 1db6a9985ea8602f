/*
 * Draws a clock face as a grey circle with two grey round-capped hands for the time last passed to
 * setTime. setTime stores the hour and minute and requests a redraw. onDraw derives the radius
 * from the view size and both hand angles from the stored time.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small clock face showing a time with hour and minute hands.
 */
public class SmallClockView extends View {

    private final Paint mFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHour;
    private int mMinute;

    public SmallClockView(Context context) {
        this(context, null);
    }

    public SmallClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 1.5 dp in pixels, shared by the face outline and both hands so they look equally thick
        // at any density.
        float stroke = 1.5f * getResources().getDisplayMetrics().density;
        mFacePaint.setStyle(Paint.Style.STROKE);
        mFacePaint.setStrokeWidth(stroke);
        mFacePaint.setColor(0xFF8C8C8C);
        mHandPaint.setStrokeWidth(stroke);
        mHandPaint.setStrokeCap(Paint.Cap.ROUND);
        mHandPaint.setColor(0xFF8C8C8C);
    }

    /**
     * Hours may be given on a 24-hour clock, since onDraw reduces them modulo 12; invalidate makes
     * the new time appear on the next draw.
     */
    public void setTime(int hour, int minute) {
        mHour = hour;
        mMinute = minute;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the outline is not clipped at the view's shorter edge.
        float radius = Math.min(cx, cy) - mFacePaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, mFacePaint);

        // Angles start at 3 o'clock and grow clockwise on screen, so subtracting 90 degrees puts
        // minute 0 at 12 o'clock; each minute is 6 degrees, and minute 30 gives 90 degrees,
        // pointing straight down.
        double minuteAngle = Math.toRadians(mMinute * 6 - 90);
        // The hour hand moves 30 degrees per hour plus half a degree per minute, so 15:30 gives
        // 3*30 + 15 - 90 = 15 degrees, just past 3 o'clock.
        double hourAngle = Math.toRadians((mHour % 12) * 30 + mMinute / 2f - 90);
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(minuteAngle) * radius * .8),
                cy + (float) (Math.sin(minuteAngle) * radius * .8), mHandPaint);
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(hourAngle) * radius * .5),
                cy + (float) (Math.sin(hourAngle) * radius * .5), mHandPaint);
    }
}
