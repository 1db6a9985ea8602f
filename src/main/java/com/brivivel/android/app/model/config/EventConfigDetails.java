package com.brivivel.android.app.model.config;

import com.brivivel.android.app.model.events.EventCard;

/**
 * Config of one event; card is the same card the events list shows.
 */
public class EventConfigDetails extends ConfigDetails {

    public EventCard card;

    @Override
    public AppStageType getType() {
        return AppStageType.event;
    }

    @Override
    public boolean hasEventbrite() {
        return card != null && card.hasEventbrite();
    }
}
