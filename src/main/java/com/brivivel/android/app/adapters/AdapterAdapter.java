package com.brivivel.android.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.adapters.base.AbstractCustomViewAdapter;

/**
 * Shows the rows of a RecyclerView adapter in a ListView (e.g. inside a MergeAdapter). Rows are
 * created and bound by the wrapped adapter; getItem answers only when it is an ItemAdapter.
 */
public class AdapterAdapter<T> extends AbstractCustomViewAdapter<T, RecyclerView.ViewHolder> {

    public interface ItemAdapter<T> {
        T getItem(int position);
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    @SuppressWarnings("unchecked")
    public AdapterAdapter(Context context, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(context, RecyclerView.ViewHolder.class);
        mAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        // Any change in the wrapped adapter redraws the whole list.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return mAdapter.getItemCount();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(int position) {
        return mAdapter instanceof ItemAdapter ? ((ItemAdapter<T>) mAdapter).getItem(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = mAdapter.getItemViewType(position);
        RecyclerView.ViewHolder holder = convertView != null ? (RecyclerView.ViewHolder) convertView.getTag() : null;
        // A recycled row of another view type can't be rebound, so a new one is created.
        if (holder == null || holder.getItemViewType() != viewType) {
            holder = mAdapter.createViewHolder(parent, viewType);
            holder.itemView.setTag(holder);
        }

        T item = getItem(position);
        bindView(holder, item, position, holder.itemView, parent);
        // Set after binding so it replaces the wrapped adapter's own row listener; rows without an
        // item keep that listener.
        if (mOnItemClickListener != null && item != null) {
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(item));
        }
        return holder.itemView;
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, T item, int position, View view, ViewGroup parent) {
        mAdapter.bindViewHolder(holder, position);
    }
}
