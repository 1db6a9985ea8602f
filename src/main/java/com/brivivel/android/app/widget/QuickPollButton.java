/*
 * Builds a checkable answer row. The constructor inflates the vote layout into itself, binds its
 * views and applies the text and letter attributes. A click then toggles a check box and a
 * checkable layout together. The check box holds the state that isChecked reports, while the
 * layout only mirrors it, so both must be changed through setChecked or toggle to stay in step.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

/**
 * Checkable poll answer button showing a letter and a text.
 */
public class QuickPollButton extends FrameLayout implements Checkable {

    TextView letterTextView;

    TextView mainTextView;

    CheckBox checkBox;

    CheckableLinearLayout questionLayout;

    public QuickPollButton(Context context) {
        this(context, null);
    }

    public QuickPollButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickPollButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.widget_poll_vote, this, true);
        ButterKnife.bind(this, this);

        // When the button is created in code without attributes, the text and letter keep whatever
        // the inflated layout gives them.
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, com.brivivel.android.app.R.styleable.QuickPollButton);
            CharSequence text = arr.getText(0);
            CharSequence letter = arr.getText(1);
            arr.recycle();

            setText(text);
            setLetter(letter);
        }
        // Clickable so that taps reach performClick, which does the toggling.
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        questionLayout.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        checkBox.toggle();
        // Each view toggles on its own, so the two stay equal only if they already matched.
        questionLayout.toggle();
    }

    public void setText(CharSequence text) {
        mainTextView.setText(text);
    }

    public void setLetter(CharSequence text) {
        letterTextView.setText(text);
    }

    @Override
    public boolean performClick() {
        // Toggling first lets click listeners read the new state from isChecked.
        toggle();
        return super.performClick();
    }
}
