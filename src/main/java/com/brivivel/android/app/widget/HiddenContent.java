/*
 * Covers content with a mostly opaque white layer and draws a hidden-content icon centered above a
 * centered line of text. The bitmap, paint, text and its measured width are all prepared once in
 * the constructor. onDraw only positions them from the canvas size.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivivel.confj9jxmu.R;

public class HiddenContent extends View {
    private Bitmap mIcon;
    private Paint mTextPaint;
    private Paint mIconPaint;
    private String mText;
    private final int mPadding;
    private final float mTextHeight;
    private final float mTextWidth;


    public HiddenContent(Context context) {
        this(context, null);
    }

    public HiddenContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiddenContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Alpha 0xE6 is 230 of 255, about 90 percent opaque, so the covered content shows faintly
        // through.
        setBackgroundColor(0xE6ffffff);

        mIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hidden_content);
        mTextPaint = new Paint();
        mTextHeight = getResources().getDimensionPixelSize(R.dimen.small_text_size);
        mTextPaint.setTextSize(mTextHeight);
        mTextPaint.setColor(getResources().getColor(R.color.default_text_title_color));
        mTextPaint.setAntiAlias(true);
        mText = getResources().getString(R.string.this_content_is_hidden);
        // The text width is measured once; it stays valid because neither the text nor the text
        // size changes after construction.
        mTextWidth = mTextPaint.measureText(mText);
        mIconPaint = new Paint();
        mPadding = getResources().getDimensionPixelSize(R.dimen.extra_small_margin);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a 400 by 200 canvas with text width 120, text height 24 and padding 8. The text
        // starts at x = 200 - 60 = 140, with its baseline at y = 100 + 24 + 8 = 132, just below
        // the center.
        canvas.drawText(mText, canvas.getWidth()/2 - mTextWidth/2, canvas.getHeight()/2 + mTextHeight + mPadding, mTextPaint);
        // Example: for a 48 by 48 icon on the same 400 by 200 canvas, the left edge is 176 and the
        // top is 100 - 48 + 8 = 60. The icon therefore ends at 108, above the text's baseline.
        canvas.drawBitmap(mIcon, canvas.getWidth()/2 - mIcon.getWidth()/2, canvas.getHeight()/2 - mIcon.getHeight() + mPadding, mIconPaint);
    }
}
