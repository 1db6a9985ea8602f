/*
 * Shows a list of AboutSection entries as RecyclerView rows, each showing the section's title. An
 * optional click listener, once set, is attached to each row as it binds and receives that row's
 * section.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ListRecyclerViewAdapter;
import com.brivivel.android.app.model.features.items.AboutSection;
import com.brivivel.confj9jxmu.R;

import java.util.List;

import rx.functions.Action1;

import butterknife.ButterKnife;

public class AboutAdapter extends ListRecyclerViewAdapter<AboutSection, AboutAdapter.AboutSectionViewHolder> {

    private final Context ctx;
    private Action1<AboutSection> mListener;

    public AboutAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Passes the initial list to swap, so rows exist before the adapter is attached.
     */
    public AboutAdapter(Context ctx, List<AboutSection> sections) {
        this(ctx);
        swap(sections);
    }

    @Override
    public AboutSectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AboutSectionViewHolder(LayoutInflater.from(ctx).inflate(R.layout.adapter_item_about, parent, false));
    }

    @Override
    public void onBindViewHolder(AboutSectionViewHolder holder, int position) {
        holder.textView.setText(getItem(position).title);

        // With no listener set, no click handler is attached here.
        if (mListener != null) {
            holder.itemView.setOnClickListener(view -> mListener.call(getItem(position)));
        }
    }

    public void setOnClicklListener(Action1<AboutSection> listener) {
        this.mListener = listener;
        // Rebinding every visible row is what attaches the new listener to rows already on screen,
        // because listeners are only set in onBindViewHolder.
        notifyDataSetChanged();
    }

    public static class AboutSectionViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView textView;

        public AboutSectionViewHolder(View itemView) {
            super(itemView);
            // Fills container and textView through the matching AboutSectionViewHolder ViewBinder.
            ButterKnife.bind(this, itemView);
        }
    }
}
