/*
 * Shows one poll answer as a row with a letter, the answer text, a progress bar and a percent
 * label. The constructor inflates and binds the children before it reads the XML attributes,
 * because the setters write into those children. setProgress keeps the bar and the label in step.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class PollResultProgress extends RelativeLayout {

    TextView letterTextView;

    TextView textTextView;

    SimpleProgressBar percentProgressBar;

    TextView percentTextView;

    public PollResultProgress(Context context) {
        this(context, null);
    }

    public PollResultProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PollResultProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGravity(Gravity.CENTER);
        // These params apply to a row created in code until a parent assigns its own; params from
        // an XML parent replace them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.widget_poll_result, this, true);
        ButterKnife.bind(this, this);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, com.brivivel.android.app.R.styleable.PollResultProgress);
            // Attribute indices follow the styleable order: 0 progress, 1 text, 2 letter. A
            // missing progress attribute defaults to 50.
            CharSequence text = a.getText(1);
            CharSequence letter = a.getText(2);
            int progress = a.getInt(0, 50);
            a.recycle();

            setText(text);
            setLetter(letter);
            setProgress(progress);
        }
    }

    public void setText(CharSequence text) {
        textTextView.setText(text);
    }

    public void setLetter(CharSequence letter) {
        letterTextView.setText(letter);
    }

    /**
     * Example: 37 sets the bar to 37 and the label to "37%". Nothing here clamps the value, so 150
     * shows "150%".
     */
    public void setProgress(int progress) {
        percentProgressBar.setProgress(progress);
        percentTextView.setText(Integer.toString(progress) + "%");
    }

}
