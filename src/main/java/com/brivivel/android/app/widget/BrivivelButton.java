/*
 * Composite button that inflates widget_brivivel_button into this FrameLayout, then styles the
 * inner TextView and its own background from styled attributes read by index. A tint color other
 * than Color.RED replaces the background with a tinted copy of bg_brivivel_button; otherwise the
 * attribute's background, possibly null, is used as is. The public setters later change the text,
 * text color, side images or tint.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivivel.confj9jxmu.R;

public class BrivivelButton extends FrameLayout {
    private TextView mTextView;
    private Drawable mBackgroundDrawable;

    public BrivivelButton(Context context) {
        this(context, null);
    }

    public BrivivelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BrivivelButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Inflation must come before findViewById, since the TextView lives in the inflated layout.
     * With null attrs, as from the one-argument constructor, every value falls back to its
     * default.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.widget_brivivel_button, this);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                com.brivivel.android.app.R.styleable.BrivivelButton);

        CharSequence text = typedArray.getText(5);
        Drawable imageDrawable = typedArray.getDrawable(7);
        Drawable imageRDrawable = typedArray.getDrawable(8);
        float paddingHorizontal = getResources().getDimension(R.dimen.small_margin);

        // Top and bottom padding default to the same small_margin used on the left and right.
        float paddingTop = typedArray.getDimension(3, paddingHorizontal);

        float paddingBottom = typedArray.getDimension(4, paddingHorizontal);

        mBackgroundDrawable = typedArray.getDrawable(2);
        // Color.RED doubles as the "not set" default, so only a different color turns on tinting.
        int color = typedArray.getColor(6, Color.RED);

        int textColor = typedArray.getColor(1, Color.WHITE);

        if (color != Color.RED) {
            // A mutated copy is tinted, so the shared bg_brivivel_button drawable keeps its own
            // color elsewhere.
            mBackgroundDrawable = getResources().getDrawable(R.drawable.bg_brivivel_button).getConstantState().newDrawable().mutate();
            setBackgroundDrawableColor(color);
            setBackgroundDrawable(mBackgroundDrawable);
        } else {
            setBackgroundDrawable(mBackgroundDrawable);
        }

        setPadding((int) paddingHorizontal, (int) paddingTop, (int) paddingHorizontal, (int) paddingBottom);

        int textSizePx = getResources().getDimensionPixelSize(R.dimen.normal_text_size);
        // getDimension returns pixels, and setTextSize(float) scales its argument again, so the
        // value is first divided by density; for example, 32px at density 2 becomes 16.
        float textSizeDp = typedArray.getDimension(0, textSizePx)
                / getResources().getDisplayMetrics().density;

        mTextView = (TextView) findViewById(R.id.text);
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
        }
        mTextView.setTextSize(textSizeDp);
        setTextColor(textColor);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, imageRDrawable, null);

        // Recycled only after the last read; nothing can be read from the array after this.
        typedArray.recycle();
    }

    /**
     * Sets the left image and clears any right image; setImageDrawableRight does the reverse.
     */
    public void setImageDrawable(Drawable drawable) {
        mTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setImageDrawableRight(Drawable drawable) {
        mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * Has no effect unless the current background is a GradientDrawable, for example when it is
     * null or a bitmap.
     */
    public void setBackgroundDrawableColor(int color) {
        if (mBackgroundDrawable instanceof GradientDrawable) {
            ((GradientDrawable) mBackgroundDrawable).setColor(color);
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }
}
