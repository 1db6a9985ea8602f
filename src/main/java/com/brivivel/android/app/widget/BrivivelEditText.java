package com.brivivel.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text that reports cursor and selection moves.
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
    }
}
