package com.brivivel.android.app.adapters.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list it never changes itself: swap replaces the whole list and redraws.
 */
public abstract class ImmutableListCustomViewAdapter<T, H> extends AbstractCustomViewAdapter<T, H> {
    private List<T> mItems;

    public ImmutableListCustomViewAdapter(Context context, int itemLayoutRes, Class<H> holderClass) {
        this(context, itemLayoutRes, new ArrayList<T>(), holderClass);
    }

    public ImmutableListCustomViewAdapter(Context context, int itemLayoutRes, List<T> items, Class<H> holderClass) {
        super(context, itemLayoutRes, holderClass);
        mItems = items;
    }

    /**
     * A null list shows no rows.
     */
    public void swap(List<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }
}
