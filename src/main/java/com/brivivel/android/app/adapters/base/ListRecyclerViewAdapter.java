package com.brivivel.android.app.adapters.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list. swap keeps the caller's list itself, so subclasses may add to
 * getItems() and notify the change.
 */
public abstract class ListRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private List<T> mItems = new ArrayList<>();

    public void swap(List<T> items) {
        mItems = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return mItems;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
