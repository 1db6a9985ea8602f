/*
 * A base ListView adapter that inflates each row, creates a holder of the given class through its
 * no-argument constructor, binds it with ButterKnife and keeps it as the view's tag so recycled
 * rows reuse it. getView either builds a new view and holder or takes the holder back from
 * convertView, then attaches the optional click listener and passes holder, item and position to
 * the subclass's bindView. Subclasses can vary the layout per position by overriding getResource
 * or inflateItemView.
 */
package com.brivivel.android.app.adapters.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

public abstract class AbstractCustomViewAdapter<T,H> extends BaseAdapter {
    protected LayoutInflater inflater;
    private int mResource;
    protected Class<H> holderClass;
    private final Context mContext;
    public AbstractCustomViewAdapter.OnItemClickListener<T> mOnItemClickListener;

    public AbstractCustomViewAdapter(Context context, Class<H> holderClass) {
        // Stores -1 as the layout, so a subclass using this constructor has to provide a real
        // layout by overriding getResource or inflateItemView.
        this(context, -1, holderClass);
    }

    public AbstractCustomViewAdapter(Context context, int itemLayoutRes, Class<H> holderClass) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        mResource = itemLayoutRes;
        this.holderClass = holderClass;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id follows the slot, not the data, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        View view;
        if (convertView == null) {
            view = inflateItemView(getResource(position), parent, position);
            try {
                // Needs a public no-argument constructor on the holder class; any reflection
                // failure is rethrown as IllegalStateException with the cause attached.
                holder = holderClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Holder class should have default public constructor", e);
            }
            ButterKnife.bind(holder, view);
            // The tag is how the else branch recovers this holder from a recycled view, so the
            // cast there depends on it.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (H)view.getTag();
        }

        T item = (T) getItem(position);
        if (mOnItemClickListener != null) {
            // When no listener is set, the view keeps whatever click listener it already had.
            view.setOnClickListener(v -> mOnItemClickListener.onItemClick(item));
        }
        // Runs for new and recycled views alike, after the click listener is in place.
        bindView(holder, item, position, view, parent);
        return view;
    }

    public Context getContext() {
        return mContext;
    }

    protected int getResource(int position) {
        return mResource;
    }

    protected View inflateItemView(int resourceId, ViewGroup parent, int position) {
        return inflater.inflate(resourceId, parent, false);
    }

    protected abstract void bindView(H h, T item, int position, View view, ViewGroup parent);

    public void setOnItemClickListener(AbstractCustomViewAdapter.OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }
}
