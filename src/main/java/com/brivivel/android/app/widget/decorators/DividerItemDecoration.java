/*
 * Puts a divider in front of every list item except the first, on its left in a horizontal
 * LinearLayoutManager list and above it otherwise. getItemOffsets reserves the gap and onDraw
 * paints into it, and both skip items with adapter position 0 or below. A null divider, such as a
 * theme without a list divider, turns off both the spacing and the drawing.
 */
package com.brivivel.android.app.widget.decorators;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider between neighbouring items of a vertical or horizontal list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    /** The theme's list divider. */
    public DividerItemDecoration(Context context) {
        // Reads the theme's android:listDivider; the result may be null, which the other methods
        // allow for.
        final TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        // The TypedArray must be recycled after its single value has been read.
        a.recycle();
    }

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    /**
     * Only a LinearLayoutManager (or subclass) with HORIZONTAL orientation counts as horizontal;
     * any other layout manager gets vertical dividers.
     */
    private static boolean isHorizontal(RecyclerView parent) {
        final RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 has nothing before it, and a view already removed from the adapter reports
        // NO_POSITION (-1), so both get no gap.
        if (divider == null || parent.getChildAdapterPosition(view) <= 0) {
            outRect.set(0, 0, 0, 0);
        } else if (isHorizontal(parent)) {
            // Horizontal lists reserve the divider's width on the left; vertical ones reserve its
            // height on top.
            outRect.set(divider.getIntrinsicWidth(), 0, 0, 0);
        } else {
            outRect.set(0, divider.getIntrinsicHeight(), 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        final boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            // Skips the same positions as getItemOffsets, so nothing is drawn where no gap was
            // reserved.
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (horizontal) {
                // The divider ends at the child's left edge less its left margin and spans the
                // list's height inside its padding.
                final int right = child.getLeft() - params.leftMargin;
                divider.setBounds(right - divider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                // The divider ends at the child's top less its top margin and spans the list's
                // width inside its padding.
                final int bottom = child.getTop() - params.topMargin;
                divider.setBounds(parent.getPaddingLeft(), bottom - divider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            }
            divider.draw(c);
        }
    }
}
