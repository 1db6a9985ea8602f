/*
 * Fills one event-card row per EventCardTuple. The tuple's second half, an event card, supplies
 * the name, date text, venue and icon, and the attendee in the first half decides whether the
 * checked-in badge is shown. Rows use adapter_item_event_card, and bindView receives the holder
 * and the tuple for one position.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.threeten.bp.LocalDate;

public class EventCardAdapter extends ImmutableListCustomViewAdapter<ReactiveDataFacade.EventCardTuple, EventCardAdapter.ViewHolder> {
    public EventCardAdapter(Context context, List<ReactiveDataFacade.EventCardTuple> list) {
        super(context, R.layout.adapter_item_event_card, list, EventCardAdapter.ViewHolder.class);
    }

    @Override
    protected void bindView(EventCardAdapter.ViewHolder holder, ReactiveDataFacade.EventCardTuple item, int position, View convertView, ViewGroup parent) {
        Utils.setValueOrHide(item.second.name, holder.name);
        String dateSpan = Utils.getDateSpan(getContext(), item.second.startDate, item.second.endDate);
        // isSpan is true only when the end date lies before today, with false as the nullSafe
        // fallback; in that case the end date's year is added after a comma, so the text becomes
        // the span text, then ", ", then the year.
        Boolean isSpan = Utils.nullSafe(() -> item.second.endDate.isBefore(LocalDate.now()), false);
        String dateStr = isSpan ? dateSpan + ", " + item.second.endDate.getYear() : dateSpan;
        Utils.setValueOrHide(dateStr, holder.date);
        Utils.setValueOrHide(item.second.venue, holder.location);

        // An empty crop URL is turned into null so Picasso shows the placeholder instead of
        // rejecting an empty path.
        String iconUrl = Utils.nullIfEmptyString(Utils.nullSafe(() -> item.second.icon.origin.cropUrl));

        Picasso.with(getContext())
                .load(iconUrl)
                .placeholder(R.drawable.placeholder_event)
                .fit().into(holder.icon);

        // All three badges are hidden first because rows are recycled, and a badge from the
        // previously bound event would otherwise stay visible.
        holder.checkinedImageView.setVisibility(View.GONE);
        holder.unlockedImageView.setVisibility(View.GONE);
        holder.eventbriteImageView.setVisibility(View.GONE);

        // The checked-in badge is shown only when the tuple's attendee reports checkedIn; false is
        // the nullSafe fallback.
        Boolean isCheckedIn = Utils.nullSafe(() -> item.first.attendee.checkedIn, false);
        holder.checkinedImageView.setVisibility(isCheckedIn ? View.VISIBLE : View.GONE);
    }

    /**
     * The matching ViewBinder fills these fields, and bindView reads them.
     */
    public static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView date;
        TextView location;
        View checkinedImageView;
        View unlockedImageView;
        View eventbriteImageView;
    }
}
