/*
 * Wraps a RecyclerView adapter and shows a fixed list of header views before its rows. Outer
 * positions below the header count are headers, and each later position p maps to p minus the
 * header count in the wrapped adapter. The wrapped adapter's change events are shifted the other
 * way before being passed on. Header holders are told apart by type, get no binding, and are kept
 * out of the lifecycle callbacks forwarded to the wrapped adapter.
 */
package com.brivivel.android.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Puts fixed header views above the rows of another adapter. Adapter positions of the wrapped
 * adapter are shifted by the number of headers.
 */
public class HeaderViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i has view type HEADER_TYPE + i; the wrapped adapter's types must stay below it.
     */
    private static final int HEADER_TYPE = Integer.MAX_VALUE / 2;

    /**
     * Its size is the shift in every position mapping, so the list must not change without a full
     * refresh.
     */
    private final List<View> mHeaders;
    private final RecyclerView.Adapter<T> mAdapter;

    public HeaderViewAdapter(List<? extends View> headers, RecyclerView.Adapter<T> adapter) {
        mHeaders = (List<View>) headers;
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: with two headers, a change at wrapped position 3 is reported at outer
                // position 5.
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView moves one item at a time.
                notifyItemMoved(fromPosition + mHeaders.size(), toPosition + mHeaders.size());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // With two headers, position 0 gives type HEADER_TYPE, position 1 gives HEADER_TYPE + 1,
        // and position 4 gives the wrapped type of its position 2.
        return position < mHeaders.size() ? HEADER_TYPE + position : mAdapter.getItemViewType(position - mHeaders.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The range check turns a header type back into its index in mHeaders; any other type is
        // created by the wrapped adapter.
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + mHeaders.size()) {
            return new HeaderHolder(mHeaders.get(viewType - HEADER_TYPE));
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header views come ready-made, so only wrapped holders are bound, at the unshifted
        // position.
        if (!(holder instanceof HeaderHolder)) {
            mAdapter.onBindViewHolder((T) holder, position - mHeaders.size());
        }
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mAdapter.getItemCount();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HeaderHolder)) {
            mAdapter.onViewRecycled((T) holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HeaderHolder)) {
            mAdapter.onViewAttachedToWindow((T) holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HeaderHolder)) {
            mAdapter.onViewDetachedFromWindow((T) holder);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
