/*
 * Dims the compound drawables of an edit text while it lacks focus and restores full opacity when
 * it gains focus. Both constructors apply the dimmed state, and onFocusChanged sets the matching
 * alpha after the framework has handled the focus change.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text whose compound drawables are drawn at full strength only while it has focus.
 */
public class ActiveDrawableEditText extends EditText {

    private static final int INACTIVE_ALPHA = 0x80;

    public ActiveDrawableEditText(Context context) {
        super(context);
        updateDrawables(false);
    }

    public ActiveDrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateDrawables(false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDrawables(focused);
    }

    private void updateDrawables(boolean active) {
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                // mutate() gives this view its own drawable state, so changing the alpha does not
                // affect other views that use the same drawable resource.
                drawable.mutate().setAlpha(active ? 0xFF : INACTIVE_ALPHA);
            }
        }
    }
}
