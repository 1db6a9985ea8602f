/*
 * A RecyclerView adapter that shows either a flat list of bookmark groups or a list of events,
 * each followed by its entries. Both setters replace one shared list of Object and call
 * notifyDataSetChanged, and each position's view type depends only on whether its object is a
 * BookmarksItemGroup. Group rows show the feature name and count and pass clicks to the listener.
 * Event rows show a name and an icon, loaded by Picasso through a rounded transformation, or the
 * pre-rounded app icon when the icon URL is the APP_ICON marker.
 */
package com.brivivel.android.app.adapters.bookmarks;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.confj9jxmu.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

import butterknife.ButterKnife;

public class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.BookmarkViewHolder> {

    public static final int TYPE_GROUP = 0;
    public static final int TYPE_EVENT = 1;

    /**
     * Starts as an empty list so getItemCount returns 0 before any data is set.
     */
    private List<Object> items = Collections.emptyList();
    private Context ctx;
    private LayoutInflater inflater;

    private final RoundedTransformation roundedTransformation;

    private Bitmap appIcon;

    private BookmarksAdapter.BookmarksFeatureClickListener listener;

    public BookmarksAdapter(Context ctx, Bitmap bitmapIcon) {
        this.ctx = ctx;
        // Built once from the radius and border dimensions and shared by every Picasso load and by
        // the app icon.
        this.roundedTransformation = new RoundedTransformation(this.ctx.getResources().getDimensionPixelSize(R.dimen.round_radius),
                this.ctx.getResources().getDimensionPixelSize(R.dimen.event_icon_border));

        if (bitmapIcon != null) {
            // The app icon is rounded once here; if no bitmap is given, appIcon stays null and
            // APP_ICON rows are given a null bitmap.
            appIcon = roundedTransformation.transform(bitmapIcon);
        }

        inflater = LayoutInflater.from(this.ctx);
    }

    public void setBookmarkEvents(List<BookmarksEvent> eventList) {
        // Flattens each event followed by its entries: events A with [a1, a2] and B with [b1] give
        // [A, a1, a2, B, b1]. toList emits one list, and toBlocking().last() waits for it. Entries
        // that are not BookmarksItemGroup get TYPE_EVENT and are cast to BookmarksEvent when
        // bound.
        items = (List) Observable.from(eventList)
                .flatMap(event -> Observable.concat(Observable.just(event),
                        Observable.from(event.items)))
                .toList().toBlocking().last();

        notifyDataSetChanged();
    }

    public void setItemGroups(List<BookmarksItemGroup> list) {
        // Copies the list, so later changes by the caller do not reach the adapter.
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setBookmarksClickListener(BookmarksAdapter.BookmarksFeatureClickListener listener) {
        this.listener = listener;
        // Rebinds the rows so visible group rows pick up the new listener.
        notifyDataSetChanged();
    }

    @Override
    public BookmarksAdapter.BookmarkViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The view type chooses both the layout and the holder class; TYPE_EVENT is the fallback
        // for any other value.
        return (type == TYPE_GROUP)
            ? new BookmarksAdapter.GroupItemViewHolder(inflater.inflate(R.layout.adapter_item_bookmarks_feature, viewGroup, false))
            : new BookmarksAdapter.EventItemViewHolder(inflater.inflate(R.layout.adapter_item_bookmark_event, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(BookmarksAdapter.BookmarkViewHolder holderEvents, int i) {
        if (holderEvents instanceof BookmarksAdapter.EventItemViewHolder) {
            final BookmarksAdapter.EventItemViewHolder holder = ((BookmarksAdapter.EventItemViewHolder) holderEvents);
            final BookmarksEvent event = (BookmarksEvent) items.get(i);
            holder.mNameTextView.setText(event.name);

            if ("APP_ICON".equals(event.iconUrl)) {
                // Cancels any Picasso load still pending on this recycled view; otherwise a late
                // result would replace the app icon.
                Picasso.with(ctx).cancelRequest(holder.mIconImageView);
                holder.mIconImageView.setImageBitmap(appIcon);
            } else {
                // The placeholder is shown while loading and on error. fit sizes the image to the
                // view, and the transformation rounds it.
                Picasso.with(ctx).load(event.iconUrl)
                        .placeholder(R.drawable.placeholder_event)
                        .error(R.drawable.placeholder_event)
                        .fit()
                        .transform(roundedTransformation)
                        .into(holder.mIconImageView);
            }
        } else if (holderEvents instanceof BookmarksAdapter.GroupItemViewHolder){
            final BookmarksAdapter.GroupItemViewHolder holder = ((BookmarksAdapter.GroupItemViewHolder) holderEvents);
            final BookmarksItemGroup group = (BookmarksItemGroup) items.get(i);

            holder.featureName.setText(group.featureName);

            holder.bookmarksCount.setText(Integer.toString(group.count));

            if (listener != null) {
                holder.rootView.setOnClickListener(v -> listener.onBookmarksFeatureClicked(group));
            } else {
                // Cleared explicitly so a recycled group row does not keep a listener from an
                // earlier binding.
                holder.rootView.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is not a BookmarksItemGroup counts as an event row.
        return items.get(position) instanceof BookmarksItemGroup ? TYPE_GROUP : TYPE_EVENT;
    }

    public interface BookmarksFeatureClickListener {
        void onBookmarksFeatureClicked(BookmarksItemGroup group);
    }

    public static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        public BookmarkViewHolder(View itemView) {
            super(itemView);
            // Binding happens in the base constructor and ButterKnife picks the binder for the
            // runtime subclass, so subclass fields are filled before the subclass constructor body
            // runs.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class EventItemViewHolder extends BookmarkViewHolder {
        ImageView mIconImageView;
        TextView mNameTextView;

        public EventItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GroupItemViewHolder extends BookmarkViewHolder {
        TextView bookmarksCount;
        TextView featureName;
        /**
         * Not injected; it is the row's root view and receives the group click listener.
         */
        final View rootView;

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

}
