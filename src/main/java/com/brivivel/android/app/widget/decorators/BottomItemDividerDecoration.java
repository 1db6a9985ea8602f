/*
 * Reserves room below every item of a vertical RecyclerView and paints the divider into that room,
 * including after the last item. getItemOffsets and onDraw both use the drawable's intrinsic
 * height, so the gap and the painted strip always match.
 */
package com.brivivel.android.app.widget.decorators;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider below every item of a vertical list, the last one included.
 */
public class BottomItemDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Must be non-null: its intrinsic height is read for every item with no check.
     */
    private final Drawable divider;

    public BottomItemDividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom edge is offset, by the divider's height.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the list's width inside its horizontal padding, not the child's own
        // width.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Drawn just below the child's bottom margin, inside the gap reserved by
            // getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}
