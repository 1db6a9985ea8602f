/*
 * Draws a square calendar-sheet icon for a session. The sheet color fills the bounds, a header
 * band covers the top third, the short upper-case month name is centered in the header, and the
 * day of the month is centered below it. Month and day are computed once in the constructor from
 * the session's start time and stay empty when it is null. The current alpha lives in the paints
 * and is copied back onto the text paint for each string.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.brivivel.android.app.model.features.items.Session;

import org.threeten.bp.format.TextStyle;

import java.util.Locale;

/**
 * Calendar-sheet icon of a session: the month above the day of its start date.
 */
public class SessionDateDrawable extends Drawable {

    private final Paint mHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSheetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mMonth;
    private final String mDay;
    private int mSize;

    public SessionDateDrawable(Context context, Session session) {
        // session itself must not be null; only startTime may be. Both the month name and the
        // upper-casing use the default locale.
        mMonth = session.startTime != null
                ? session.startTime.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault()).toUpperCase()
                : "";
        mDay = session.startTime != null ? String.valueOf(session.startTime.getDayOfMonth()) : "";
        mHeaderPaint.setColor(0xFFE04E39);
        mSheetPaint.setColor(0xFFF2F5F7);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBackgroundSize(int size) {
        mSize = size;
        setBounds(0, 0, size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The header takes the top third. In 90px bounds it ends at 30, the month is centered at
        // 15 with size 18, and the day is centered at 60 with size 36.
        float headerBottom = b.top + b.height() / 3f;
        canvas.drawRect(new RectF(b), mSheetPaint);
        canvas.drawRect(b.left, b.top, b.right, headerBottom, mHeaderPaint);

        mTextPaint.setColor(0xFFFFFFFF);
        // setColor replaces the alpha with the color's own, so the alpha given to setAlpha is
        // copied back from the sheet paint.
        mTextPaint.setAlpha(mSheetPaint.getAlpha());
        mTextPaint.setTextSize(b.height() / 5f);
        drawCentered(canvas, mMonth, b.exactCenterX(), (b.top + headerBottom) / 2);

        mTextPaint.setColor(0xFF333333);
        mTextPaint.setAlpha(mSheetPaint.getAlpha());
        mTextPaint.setTextSize(b.height() / 2.5f);
        drawCentered(canvas, mDay, b.exactCenterX(), (headerBottom + b.bottom) / 2);
    }

    private void drawCentered(Canvas canvas, String text, float cx, float cy) {
        // Shifts the baseline by half of ascent plus descent so the middle of the text lands on
        // cy.
        canvas.drawText(text, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells hosts there is no intrinsic size until setBackgroundSize gets a positive size.
        return mSize > 0 ? mSize : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize > 0 ? mSize : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        mHeaderPaint.setAlpha(alpha);
        mSheetPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The text paint is not filtered, so the month and day keep their own colors.
        mHeaderPaint.setColorFilter(colorFilter);
        mSheetPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
