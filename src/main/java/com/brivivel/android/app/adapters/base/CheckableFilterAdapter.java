/*
 * A base RecyclerView adapter for filter lists in which each row shows an active or inactive
 * checkmark, depending on whether its key is in the set of selected filters. Subclasses decide
 * which items are headers and what key each item has. Headers get the header background and their
 * own view type, and taps are reported through an optional Action1.
 */
package com.brivivel.android.app.adapters.base;

import android.content.Context;

import com.brivivel.confj9jxmu.R;

import java.util.Set;

import rx.functions.Action1;

public abstract class CheckableFilterAdapter<F,FH extends FilterViewHolder> extends ListRecyclerViewAdapter<F,FH> {
    protected final Context context;

    private Action1<F> listener;

    /**
     * Held by reference from the constructor, so changes the caller makes to the set show up on
     * the next bind.
     */
    private final Set<String> selectedFilters;

    public CheckableFilterAdapter(Context context, Set<String> selectedFilters) {
        this.context = context;
        this.selectedFilters = selectedFilters;
    }

    @Override
    public void onBindViewHolder(FH holder, int position) {
        F item = getItem(position);

        if (isHeader(item)) {
            // The background is only set, never reset, which holds because headers have their own
            // view type and are recycled only as headers.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.bg_list_header));
        }

        final String filterKey = getFilterKey(item);
        if (selectedFilters.contains(filterKey)) {
            holder.setDrawable(R.drawable.ic_checkmark_active);
        } else {
            holder.setDrawable(R.drawable.ic_checkmark_unactive);
        }

        if (listener != null) {
            holder.itemView.setOnClickListener(v -> listener.call(item));
        }
    }

    protected abstract boolean isHeader(F item);

    protected abstract String getFilterKey(F item);

    @Override
    public int getItemViewType(int position) {
        // Header rows are type 1 and every other row is type 0.
        return isHeader(getItem(position)) ? 1 : 0;
    }

    public void setOnItemClickListener(Action1<F> listener) {
        this.listener = listener;
    }
}
