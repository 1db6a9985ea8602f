package com.brivivel.android.app.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.confj9jxmu.R;

/**
 * Edit text that reports cursor and selection moves. A typed "@" leaves an empty mention mark after it, so
 * the cursor there opens the mentions screen for a new mention (BasePostFragment.onSelectionChanged, whose
 * result then replaces the "@"); the mark is dropped once the move is reported.
 */
public class BrivivelEditText extends EditText {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    private OnSelectionChangedListener mOnSelectionChangedListener;

    public BrivivelEditText(Context context) {
        super(context);
    }

    public BrivivelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        mOnSelectionChangedListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Also called from the constructor, before any listener is set.
        if (mOnSelectionChangedListener != null) {
            mOnSelectionChangedListener.onSelectionChanged(selStart, selEnd);
        }
        if (getText() != null) {
            for (MentionsHelper.AttendeeSpan mark : getText().getSpans(0, length(), MentionsHelper.AttendeeSpan.class)) {
                if (mark.attendeeId == null) {
                    getText().removeSpan(mark);
                }
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (lengthBefore == 0 && lengthAfter == 1 && text.charAt(start) == '@' && text instanceof Spannable) {
            ((Spannable) text).setSpan(new MentionsHelper.AttendeeSpan(null,
                    ContextCompat.getColor(getContext(), R.color.brivivel_blue)), start + 1, start + 1,
                    Spanned.SPAN_POINT_POINT);
        }
    }
}
