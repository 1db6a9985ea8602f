/*
 * Puts a divider above each list row, choosing the header drawable or the item drawable by asking
 * a predicate about the row's adapter view type. dividerFor makes that choice, and both
 * getItemOffsets (the reserved gap) and onDraw (the painted strip) call it, so gap and drawing
 * always match. The three public constructors all lead to the private one; the ones without a
 * dividerBeforeFirst flag keep a divider above the first row.
 */
package com.brivivel.android.app.widget.decorators;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import rx.functions.Func1;

/**
 * Draws a divider above each row: one drawable above section headers, another above ordinary
 * items. Which rows are headers is told by their view type.
 */
public class TwoWayDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable headerDivider;
    private final Drawable itemDivider;
    /**
     * When false, position 0 gets neither a gap nor a divider.
     */
    private final boolean dividerBeforeFirst;
    /**
     * Given a view type, answers whether rows of that type are headers.
     */
    private final Func1<Integer, Boolean> isHeaderType;

    public TwoWayDividerDecoration(Drawable headerDivider, Drawable itemDivider, int headerViewType) {
        this(headerDivider, itemDivider, true, headerViewType);
    }

    public TwoWayDividerDecoration(Drawable headerDivider, Drawable itemDivider, boolean dividerBeforeFirst,
                                   final int headerViewType) {
        // The int form becomes an equality predicate on the view type.
        this(headerDivider, itemDivider, dividerBeforeFirst, viewType -> viewType == headerViewType);
    }

    public TwoWayDividerDecoration(Drawable headerDivider, Drawable itemDivider, Func1<Integer, Boolean> isHeaderType) {
        this(headerDivider, itemDivider, true, isHeaderType);
    }

    private TwoWayDividerDecoration(Drawable headerDivider, Drawable itemDivider, boolean dividerBeforeFirst,
                                    Func1<Integer, Boolean> isHeaderType) {
        this.headerDivider = headerDivider;
        this.itemDivider = itemDivider;
        this.dividerBeforeFirst = dividerBeforeFirst;
        this.isHeaderType = isHeaderType;
    }

    /**
     * Returns null when there should be no divider: a view with no adapter position, the first row
     * when dividerBeforeFirst is false, or a null drawable for that kind of row.
     */
    private Drawable dividerFor(View child, RecyclerView parent) {
        final int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION || (position == 0 && !dividerBeforeFirst)) {
            return null;
        }
        // For a valid position the adapter is taken to be set; the view type is read from it, not
        // from the view holder.
        final int viewType = parent.getAdapter().getItemViewType(position);
        return isHeaderType.call(viewType) ? headerDivider : itemDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final Drawable divider = dividerFor(view, parent);
        // The gap goes above the row and matches the drawable's height; no drawable means no gap.
        outRect.set(0, divider != null ? divider.getIntrinsicHeight() : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final Drawable divider = dividerFor(child, parent);
            if (divider == null) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the child's translationY keeps the divider attached to a row that is moving
            // in an item animation; the strip ends at the row's top less its top margin.
            final int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, bottom - divider.getIntrinsicHeight(), right, bottom);
            divider.draw(c);
        }
    }
}
