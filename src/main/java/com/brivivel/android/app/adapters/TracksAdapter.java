/*
 * Lists tracks as checkable filter rows on top of CheckableFilterAdapter, starting from the set of
 * checked track ids. Each row inflates adapter_item_track and lets the base class bind first. It
 * then sets the title and a single-colour track circle. getFilterKey gives the base class a
 * track's id as its key, and isHeader marks the "id_all" entry. OnTrackSelected turns the Action1
 * callback into a named onTrackClick method.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.adapters.base.CheckableFilterAdapter;
import com.brivivel.android.app.adapters.base.FilterViewHolder;
import com.brivivel.android.app.model.features.items.Track;
import com.brivivel.android.app.widget.TracksCirclesView;
import com.brivivel.confj9jxmu.R;

import java.util.Set;

import rx.functions.Action1;

public class TracksAdapter extends CheckableFilterAdapter<Track, TracksAdapter.TrackViewHolder> {

    public TracksAdapter(Context context, Set<String> checkedTracksIds) {
        super(context, checkedTracksIds);
    }

    @Override
    public TracksAdapter.TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TracksAdapter.TrackViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_track, parent, false));
    }

    @Override
    public void onBindViewHolder(TracksAdapter.TrackViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Track track = getItem(position);

        holder.setText(track.title);

        // "id_all" rows drop the circle from the layout. "id_none" rows keep its space but hide
        // it, so their titles line up with the coloured rows.
        if ("id_all".equals(track.id)) {
            holder.tracksView.setVisibility(View.GONE);
        } else if ("id_none".equals(track.id)) {
            holder.tracksView.setVisibility(View.INVISIBLE);
        } else {
            holder.tracksView.setVisibility(View.VISIBLE);
            // A regular track gets a one-element colour array holding its parsed colour.
            holder.tracksView.setTrackColors(new int[]{track.parseColor()});
        }

    }

    @Override
    protected String getFilterKey(Track item) {
        return item.id;
    }

    @Override
    protected boolean isHeader(Track item) {
        // Only the "id_all" track counts as the header entry.
        return "id_all".equals(item.id);
    }

    /**
     * Track click callback in the form the base adapter takes.
     */
    public abstract static class OnTrackSelected implements Action1<Track> {
        public abstract void onTrackClick(Track track);

        @Override
        public final void call(Track track) {
            onTrackClick(track);
        }
    }

    public static class TrackViewHolder extends FilterViewHolder {
        TracksCirclesView tracksView;

        public TrackViewHolder(View itemView) {
            super(itemView);
        }
    }
}
