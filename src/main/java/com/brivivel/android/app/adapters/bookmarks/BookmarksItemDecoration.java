/*
 * An item decoration that draws a rounded bordered box behind each run of consecutive visible
 * children that the subclass marks as in the box, with a divider under every child of the run
 * except the last. Membership comes from isInBox for a position and its holder. When the item just
 * before or after a run is also in the box but not on screen, the box is extended past the run so
 * it appears to continue off screen.
 */
package com.brivivel.android.app.adapters.bookmarks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivivel.confj9jxmu.R;

public abstract class BookmarksItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The holder can be null for neighbour positions that are not laid out, since
     * findViewHolderForPosition gives no holder for them.
     */
    public abstract boolean isInBox(int itemPosition, RecyclerView.ViewHolder holder);

    private Drawable mBoxDrawable;
    private Drawable mDividerDrawable;

    public BookmarksItemDecoration(Context context) {
        mBoxDrawable = context.getResources().getDrawable(R.drawable.bg_rounded_border);
        mDividerDrawable = context.getResources().getDrawable(R.drawable.default_divider);
    }

    // Draws a box around each run of consecutive in-box children and dividers between them.
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        int blockStartIndex = -1;
        boolean isInBox;
        // Runs one step past the last child, where isInBox stays false, so a run that reaches the
        // last child is still closed and drawn.
        for (int i = 0; i <= childCount; i++) {
            isInBox = false;
            if (i<childCount) {
                View child = parent.getChildAt(i);
                final RecyclerView.ViewHolder vh = parent.getChildViewHolder(child);
                final int itemPosition = parent.getChildPosition(child);
                isInBox = i < childCount && isInBox(itemPosition, vh);
            }

            if (isInBox && (blockStartIndex == -1)) {
                blockStartIndex = i;
            }

            if (!isInBox && (blockStartIndex != -1)) {

                View startBlock = parent.getChildAt(blockStartIndex);
                int top = startBlock.getTop();

                final int startBlockPosition = parent.getChildPosition(startBlock);
                // If the item before the run is also in the box, the top moves up by the first
                // child's height; a first child at top 0 with height 120 gives top -120.
                if (startBlockPosition > 0) {
                    final int prevBlock = startBlockPosition - 1;
                    if (isInBox(prevBlock, parent.findViewHolderForPosition(prevBlock))) {
                        top -= startBlock.getHeight();
                    }
                }

                View endBlock = parent.getChildAt(i-1);
                int bottom = endBlock.getBottom();

                final int endBlockPosition = parent.getChildPosition(endBlock);
                // Likewise, if the item after the run is in the box, the bottom grows by the last
                // child's height so the box continues past the visible end.
                if (endBlockPosition < parent.getAdapter().getItemCount() - 1) {
                    final int nextBlock = endBlockPosition + 1;
                    if (isInBox(nextBlock, parent.findViewHolderForPosition(nextBlock))) {
                        bottom += endBlock.getHeight();
                    }
                }

                mBoxDrawable.setBounds(left, top, right, bottom);
                mBoxDrawable.draw(c);

                // Draws dividers under every child of the run except the last: for a run of
                // children 2 to 4, closed at i = 5, dividers go under 2 and 3.
                for (int j = blockStartIndex; j <i - 1; j++) {
                    View divider = parent.getChildAt(j);
                    final int y = divider.getBottom();

                    mDividerDrawable.setBounds(left, y, right, y + mDividerDrawable.getIntrinsicHeight());
                    mDividerDrawable.draw(c);
                }

                // Resets the marker so the next in-box child starts a new run.
                blockStartIndex = -1;
            }
        }
    }


}
