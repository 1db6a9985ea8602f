/*
 * Timeline row that shows a fixed thank-you layout for a poll and binds no per-item data.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.conference.R;

public class PollThanksTimeLineViewHolder extends TimelineViewHolder {

    /**
     * Key prefix, followed by a poll id, for the custom-store entry the question holder writes
     * with the vote time after a vote on a non-public poll.
     */
    public static final String PREFIX = "showCongratsFor:";

    protected PollThanksTimeLineViewHolder(BaseSocialContentAdapter baseSocialContentAdapter, ViewGroup parent) {
        super(baseSocialContentAdapter, createView(LayoutInflater.from(parent.getContext()), parent));
    }

    private static View createView(LayoutInflater inflater, ViewGroup parent) {
        ViewGroup frameLayout = inflateContainer(parent);
        return inflater.inflate(R.layout.timeline_poll_thanks, frameLayout, true);
    }

    /**
     * Left empty because the inflated layout needs no values from the item.
     */
    @Override
    protected void bindView(TimeLineItem item, Context context) {

    }
}
