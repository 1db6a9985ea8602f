/*
 * Provides a clickable, checkable row with a white-tinted icon, a title and a checkmark. The
 * checkmark's visibility is itself the checked state; no separate flag exists. init inflates and
 * binds the children before reading the XML attributes, because the setters write into those
 * children.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class ProfileSocialButton extends RelativeLayout implements Checkable {

    ImageView iconImageView;

    TextView titleTextView;

    View checkmarkView;

    public ProfileSocialButton(Context context) {
        this(context, null, 0);
    }

    public ProfileSocialButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileSocialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_social_button, this);
        ButterKnife.bind(this, this);

        // SRC_IN keeps each icon pixel's alpha but paints it opaque white, so any source icon
        // shows as a white silhouette.
        iconImageView.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);

        if (attrs != null) {
            // Attribute indices are 0 icon, 1 text and 2 checked; checked defaults to false.
            TypedArray a = context.obtainStyledAttributes(attrs, com.brivivel.android.app.R.styleable.ProfileSocialButton);
            CharSequence text = a.getText(1);
            Drawable icon = a.getDrawable(0);
            boolean checked = a.getBoolean(2, false);

            a.recycle();

            setText(text);
            setIcon(icon);
            setChecked(checked);
        }

        // This makes the row accept presses. Nothing in this class toggles the check on click, so
        // the owner must call toggle or setChecked.
        setClickable(true);
    }

    private void setIcon(Drawable icon) {
        iconImageView.setImageDrawable(icon);
    }

    private void setText(CharSequence text) {
        titleTextView.setText(text);
    }

    @Override
    public void setChecked(boolean checked) {
        // INVISIBLE rather than GONE keeps the checkmark's space reserved, so the title does not
        // shift when the state changes.
        checkmarkView.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        // The state is read back from visibility, so anything that sets the checkmark to GONE also
        // reads as unchecked.
        return checkmarkView.getVisibility() == VISIBLE;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
